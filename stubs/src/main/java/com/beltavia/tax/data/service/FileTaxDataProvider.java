// Stand-in for the maker's tax data service, which is not available: reads the tax data of the stand-ins' data file (taxdata.csv).
package com.beltavia.tax.data.service;

import com.beltavia.core.util.CsvRecords;
import com.beltavia.tax.model.BundesParam2;
import com.beltavia.tax.model.TaxDataSet;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One line per record: {@code year;canton;kind;fields...} (canton CH: federal parameters); # starts a comment.
 */
public class FileTaxDataProvider implements TaxDataProvider {

    public static final String RESOURCE = "/com/beltavia/tax/data/taxdata.csv";

    private final Map<Integer, TaxDataSet> years = new HashMap<>();

    public FileTaxDataProvider() {
        for (String[] f : CsvRecords.read(RESOURCE)) {
            TaxDataSet set = years.computeIfAbsent(Integer.parseInt(f[0]), TaxDataSet::new);
            Canton canton = Canton.fromCode(f[1]);
            if ("param".equals(f[2])) {
                set.getTaxResult(canton).put(f[3], new BigDecimal(f[4]));
            } else if ("tariff".equals(f[2])) {
                set.getTaxResult(canton).putTariff(f[3], Arrays.stream(f, 4, f.length).mapToDouble(Double::parseDouble).toArray());
            } else if ("federalRate".equals(f[2])) {
                ((BundesParam2) set.getTaxRates()).put(Integer.parseInt(f[3]), new BigDecimal(f[4]));
            } else {
                set.getOrCreate(canton).add(f[2], Arrays.copyOfRange(f, 3, f.length));
            }
        }
    }

    @Override
    public TaxDataSet getTaxData(int year) {
        return years.get(year);
    }
}
