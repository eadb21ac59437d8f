/*
 * Anything that exposes a string key.
 */
package com.beltavia.module.domain.api;

public interface NamedEntity {

    String getKey();
}
