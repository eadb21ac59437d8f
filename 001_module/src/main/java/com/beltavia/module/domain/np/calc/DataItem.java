/*
 * Holds the values of one calculation item in a hash map and derives taxable amounts from them
 * through NullSafeMath, so a missing key acts as an absent operand rather than an error. Values
 * are untyped, so entries that are not Number instances give 0 or null from the numeric reads and
 * derived getters.
 */
package com.beltavia.module.domain.np.calc;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataItem implements DataValues {

    private static final Logger logger = LoggerFactory.getLogger(DataItem.class);

    /**
     * Holds one value per key. Setting a key again replaces the earlier value, and null may be
     * stored.
     */
    private final Map<ItemKey, Object> values = new HashMap<>();

    @Override
    public Object getValue(final ItemKey key) {
        return this.values.get(key);
    }

    @Override
    public double getNumber(final ItemKey key) {
        final Object o = this.getValue(key);
        // A missing key and a non-numeric value both read as 0, so callers cannot tell either
        // apart from a stored zero.
        if (o instanceof Number) return ((Number) o).doubleValue();
        return 0d;
    }

    @Override
    public void setValue(final ItemKey key, final Object o) {
        this.values.put(key, o);
    }

    @Override
    public void setNumber(final ItemKey key, final double d) {
        this.setValue(key, new Double(d));
    }

    @Override
    public double getNetTaxable() {
        // Example: TaxableLocal 1000 with no DeductedLocal gives 1000. With both missing, subtract
        // returns null and this returns 0.0.
        final Double d = NullSafeMath.subtract(this.getValue(ItemKey.TaxableLocal),
            this.getValue(ItemKey.DeductedLocal));
        if (d != null) return d.doubleValue();
        return 0.0;
    }

    @Override
    public Double getTaxableWithExempt() {
        // Returns null when all three keys are missing. Example: 1000 - (200 + 50) = 750.
        return NullSafeMath.subtract(this.getValue(ItemKey.TaxableLocal),
            NullSafeMath.add(this.getValue(ItemKey.NotTaxableLocal),
                this.getValue(ItemKey.DeductedLocal)));
    }

    @Override
    public String toString() {
        String s = "==DataItem== :";
        if (this.values != null && !this.values.isEmpty()) {
            s += "values:";
            final Set< Map.Entry< ItemKey, Object > > eit = this.values.entrySet();
            for (final Map.Entry<ItemKey, Object> entry : eit){
                s += entry.getKey() + "=" + entry.getValue() + ", ";
            }
        }
        s += "\n";
        return s;
    }
}
