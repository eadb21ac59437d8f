// Stand-in for the maker's yearly tax data, which is not available: the tax data of one year, per canton.
package com.beltavia.tax.model;

import com.beltavia.tax.data.service.Canton;

import java.util.EnumMap;
import java.util.Map;

public class TaxDataSet {

    private final int year;
    private final Map<Canton, TaxData> cantons = new EnumMap<>(Canton.class);

    public TaxDataSet(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    /** The data of the canton; null where the year has none for it. */
    public TaxData forCanton(Canton canton) {
        return cantons.get(canton);
    }

    public TaxData getOrCreate(Canton canton) {
        return cantons.computeIfAbsent(canton, TaxData::new);
    }
}
