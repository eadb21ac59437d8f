/*
 * Holds one key and one value that callers can read and replace at any time through getters and
 * setters, with no validation of either.
 */
package com.beltavia.module.domain.ch.tax;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A mutable key/value pair.
 */
public class KeyValuePair<K, V> {
  private static final Logger logger = LoggerFactory.getLogger(KeyValuePair.class);
  
  private K key;
  private V value;
  
  public KeyValuePair(K key, V value) {
    this.key = key;
    this.value = value;
  }
  
  public K getKey() {
    return this.key;
  }
  
  public void setKey(K key) {
    this.key = key;
  }
  
  public V getValue() {
    return this.value;
  }
  
  public void setValue(V value) {
    this.value = value;
  }
  
  @Override
  public String toString() {
    // The text labels the fields m_key and m_value rather than key and value.
    return "KeyValuePair [m_key=" + key + ", m_value=" + value + "]";
  }
}
