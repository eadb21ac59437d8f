/*
 * Holds shared constants for the calculations: age limits as ints, and rates and thresholds as
 * BigDecimal values built from strings, so each keeps exactly the digits and scale written.
 */
package com.beltavia.module.domain.np.tax;

import java.math.BigDecimal;

/**
 * Hält Konstanten für die Berechnungen.
 */
public abstract class TaxConstants {

	/**
	 * Retirement age depends on sex: 65 here for men, 64 below for women.
	 */
	public static final int MALE_RETIREMENT_AGE = 65;

	public static final int FEMALE_RETIREMENT_AGE = 64;

	public static final int MINIMUM_AGE = 18;

	public static final BigDecimal RATE_4_35 = new BigDecimal("4.35");

	public static final BigDecimal RATE_0_70 = new BigDecimal("0.7");
	
	public static final BigDecimal RATE_0_25 = new BigDecimal("0.25");
	
	public static final BigDecimal RATE_1_10 = new BigDecimal("1.1");

	public static final BigDecimal THRESHOLD_21510 = new BigDecimal("21510");
	public static final BigDecimal THRESHOLD_21510_ALT = new BigDecimal("21510");

	public static final BigDecimal THRESHOLD_25095 = new BigDecimal("25095");
	
	public static final BigDecimal RATE_3_50 = new BigDecimal("3.5");

	public static final BigDecimal RATE_5_00 = new BigDecimal("5.0");
	
	public static final BigDecimal RATE_7_50 = new BigDecimal("7.5");
	
	public static final BigDecimal RATE_9_00 = new BigDecimal("9.0");

	public static final BigDecimal RATE_0_35 = new BigDecimal("0.35");

	/**
	 * The scale follows the string, so this value has scale 2 while RATE_0_70 has scale 1;
	 * equals() against a 0.6 of another scale is false even though compareTo() returns 0.
	 */
	public static final BigDecimal RATE_0_60 = new BigDecimal("0.60");

	public static final BigDecimal RATE_0_75 = new BigDecimal("0.75");
}
