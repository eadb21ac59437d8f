// Stand-in for the maker's decimal helper, which is not available: null-tolerant BigDecimal arithmetic and rounding.
package com.beltavia.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DecimalMath {

    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    public static final int DEFAULT_SCALE = 2;
    /** Turns a percentage into a fraction. */
    public static final BigDecimal PERCENT_FACTOR = new BigDecimal("0.01");
    /** Whole francs. */
    public static final BigDecimal DEFAULT_ROUNDING_STEP = BigDecimal.ONE;
    /** Taxable income is rounded to full hundreds. */
    public static final BigDecimal INCOME_ROUNDING_STEP = BigDecimal.valueOf(100);
    /** Five centimes. */
    public static final BigDecimal ROUNDING_STEP = new BigDecimal("0.05");
    private static final int DIVISION_SCALE = 10;

    private DecimalMath() {
    }

    /** Adds; an absent operand counts as zero, two absent operands give none. */
    public static BigDecimal add(BigDecimal a, BigDecimal b) {
        if (a == null) {
            return b;
        }
        return b == null ? a : a.add(b);
    }

    public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
        if (b == null) {
            return a;
        }
        return a == null ? b.negate() : a.subtract(b);
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return a == null || b == null ? null : a.multiply(b);
    }

    /** Divides; none where an operand is absent or the divisor is zero. */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (a == null || b == null || b.signum() == 0) {
            return null;
        }
        return a.divide(b, DIVISION_SCALE, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** Compares; an absent value is smaller than any present one. */
    public static int compare(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    public static BigDecimal max(BigDecimal a, BigDecimal b) {
        return compare(a, b) >= 0 ? a : b;
    }

    public static BigDecimal min(BigDecimal a, BigDecimal b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        return a.compareTo(b) <= 0 ? a : b;
    }

    /** Rounds to a multiple of the step (0.01 where no step is given). */
    public static BigDecimal round(BigDecimal value, RoundingMode mode, BigDecimal step) {
        if (value == null) {
            return null;
        }
        BigDecimal unit = step == null || step.signum() == 0 ? BigDecimal.ONE.movePointLeft(DEFAULT_SCALE) : step;
        return value.divide(unit, 0, mode).multiply(unit).setScale(Math.max(unit.stripTrailingZeros().scale(), 0), mode);
    }

    public static BigDecimal defaultIfNull(BigDecimal value, BigDecimal defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** Scales an amount of a part of the year up to the whole year; none where the amount or the part is absent or empty. */
    public static BigDecimal scale(BigDecimal value, BigDecimal yearFraction) {
        if (value == null || yearFraction == null || yearFraction.signum() == 0) {
            return null;
        }
        return value.divide(yearFraction, 2, RoundingMode.HALF_UP);
    }

    public static BigDecimal round(BigDecimal value, int scale) {
        return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }
}
