/*
 * Provides static arithmetic helpers on boxed numbers that treat null as a missing operand instead
 * of failing. Operands are typed Object and cast to Number; a failed cast or any other exception
 * is logged as a warning and becomes null. When one side is null, add, subtract, difference, min
 * and max fall back to the other side, while multiply and divide return null. The IfPresent
 * variants return null whenever the first operand is missing. Several results pass through
 * normalizeZero, so a negative zero comes back as positive zero.
 */
package com.beltavia.module.domain.np.calc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NullSafeMath {

    private static final Logger log = LoggerFactory.getLogger(NullSafeMath.class);

    /**
     * A missing factor gives null rather than 0, so the absence carries through. A product such as
     * -3 * 0 is turned from -0.0 into 0.0.
     */
    public static Double multiply(final Object o1, final Object o2) {
        try {
            if (o1 == null || o2 == null) {
                return null;
            }
            final double d = ((Number) o1).doubleValue() * ((Number) o2).doubleValue();
            return normalizeZero(new Double(d));
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * A single present operand is returned as its double value, so add(null, 5) gives 5.0 and
     * add(null, null) gives null.
     */
    public static Double add(final Object o1, final Object o2) {
        try {
            if (o1 == null) {
                if (o2 == null) {
                    return null;
                } else {
                    return normalizeZero(Double.valueOf(((Number) o2).doubleValue()));
                }
            } else {
                if (o2 == null) {
                    return normalizeZero(Double.valueOf(((Number) o1).doubleValue()));
                } else {
                    final double d = ((Number) o1).doubleValue() + ((Number) o2).doubleValue();
                    return normalizeZero(Double.valueOf(d));
                }
            }
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * Starting from add(null, reportAmount) keeps the result null until the first non-null value.
     * Example: sum(null, null, 3, 4) gives 7.0, and sum(null) with no further values gives null.
     */
    public static Double sum(final Object reportAmount, final Object... dbPeriodBased) {
        Double d = add(null, reportAmount);
        for (final Object i : dbPeriodBased) {
            d = NullSafeMath.add(d, i);
        }
        return d;
    }

    /**
     * Adding 0.0 to base first makes the result at least 0.0 even when every operand is null,
     * unlike sum. Example: addAll(null) gives 0.0 and addAll(2, 3) gives 5.0.
     */
    public static Double addAll(final Object base, final Object... addings) {
        Double d = NullSafeMath.add(base, new Double(0.0D));
        for (final Object i : addings) {
            d = NullSafeMath.add(d, i);
        }
        return d;
    }

    public static Double divide(final Object o1, final Object o2) {
        try {
            if (o1 == null || o2 == null) {
                return null;
            }
            final double d2 = ((Number) o2).doubleValue();
            // A zero divisor returns null instead of infinity or NaN, so callers see it the same
            // way as a missing operand. Example: divide(10, 4) gives 2.5 and divide(10, 0) gives
            // null.
            if (d2 == 0) {
                return null;
            }
            final double d = ((Number) o1).doubleValue() / d2;
            return normalizeZero(new Double(d));
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * Only the case with both operands present goes through normalizeZero; a lone o2 is negated
     * directly. Example: subtract(null, 5) gives -5.0 and subtract(8, null) gives 8.0.
     */
    public static Double subtract(final Object o1, final Object o2) {
        try {
            if (o1 == null) {
                if (o2 == null) {
                    return null;
                } else {
                    return new Double(-((Number) o2).doubleValue());
                }
            } else {
                if (o2 == null) {
                    return new Double(((Number) o1).doubleValue());
                } else {
                    final double d = ((Number) o1).doubleValue() - ((Number) o2).doubleValue();
                    return normalizeZero(new Double(d));
                }
            }
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * Returns the same values as subtract, except that every branch goes through normalizeZero.
     * Example: difference(null, 5) gives -5.0 and difference(3, 3) gives 0.0.
     */
    public static Double difference(final Object o1, final Object o2) {
        try {
            if (o1 == null) {
                if (o2 == null) {
                    return null;
                } else {
                    return normalizeZero(new Double(((Number) o2).doubleValue() * -1d));
                }
            } else {
                if (o2 == null) {
                    return normalizeZero(new Double(((Number) o1).doubleValue()));
                } else {
                    final double d = ((Number) o1).doubleValue() - ((Number) o2).doubleValue();
                    return normalizeZero(new Double(d));
                }
            }
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * The == test is numeric and 0.0 == -0.0 is true, so every zero, positive or negative, is
     * replaced by a new positive 0.0. Other values pass through unchanged.
     */
    private static Double normalizeZero(final Double d) {
        if (d != null && d.doubleValue() == -0d) {
            return new Double(0d);
        } else {
            return d;
        }
    }

    /**
     * Zero and negative values map to 0.0, positive values pass through and null stays null.
     * Example: -12.5 gives 0.0.
     */
    public static Double positiveOrZero(final Double d) {
        if (d != null) {
            return d > 0 ? d : Double.valueOf(0d);
        } else {
            return null;
        }
    }

    /**
     * Math.round on the unboxed value rounds halves towards positive infinity and returns a long
     * that is widened back. Example: 2.5 gives 3.0 and -2.5 gives -2.0.
     */
    public static Double round(final Double d) {
        if (d != null) {
            return new Double(Math.round(d));
        } else {
            return null;
        }
    }

    /**
     * A missing side makes the other side the result. Example: max(null, 7) and max(3, 7) both
     * give 7.0.
     */
    public static Double max(final Object o1, final Object o2) {
        try {
            if (o1 == null) {
                if (o2 == null) {
                    return null;
                } else {
                    return new Double(((Number) o2).doubleValue());
                }
            } else {
                if (o2 == null) {
                    return new Double(((Number) o1).doubleValue());
                } else {
                    final double d = Math.max(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
                    return new Double(d);
                }
            }
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * The first operand decides presence: a null o1 gives null even if o2 is set, while a null o2
     * just returns o1. Example: maxIfPresent(null, 7) gives null and maxIfPresent(3, null) gives
     * 3.0.
     */
    public static Double maxIfPresent(final Object o1, final Object o2) {
        try {
            if (o1 == null) {
                return null;
            } else {
                if (o2 == null) {
                    return new Double(((Number) o1).doubleValue());
                } else {
                    final double d = Math.max(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
                    return new Double(d);
                }
            }
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * Works like max but uses Math.min. Example: min(null, 7) gives 7.0 and min(3, 7) gives 3.0.
     */
    public static Double min(final Object o1, final Object o2) {
        try {
            if (o1 == null) {
                if (o2 == null) {
                    return null;
                } else {
                    return new Double(((Number) o2).doubleValue());
                }
            } else {
                if (o2 == null) {
                    return new Double(((Number) o1).doubleValue());
                } else {
                    final double d = Math.min(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
                    return new Double(d);
                }
            }
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }

    /**
     * Like maxIfPresent, this gives null when o1 is missing. Example: minIfPresent(9, 4) gives 4.0
     * and minIfPresent(null, 4) gives null.
     */
    public static Double minIfPresent(final Object o1, final Object o2) {
        try {
            if (o1 == null) {
                return null;
            } else {
                if (o2 == null) {
                    return new Double(((Number) o1).doubleValue());
                } else {
                    final double d = Math.min(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
                    return new Double(d);
                }
            }
        } catch (final Exception e) {
            log.warn("Unexpected ", e);
            return null;
        }
    }
}
