/*
 * Reports true only when the system property test-tool equals true, ignoring case.
 */
package com.beltavia.module.domain.ch.tax;

public class TestToolSupport {
  public final static boolean isTestTool() {
    return Boolean.parseBoolean(System.getProperty("test-tool"));
  }
}
