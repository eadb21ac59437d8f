// Stand-in for the maker's tax data service, which is not available: reads the tax data of the stand-ins' data file (taxdata.csv).
package com.beltavia.tax.data.service;

import com.beltavia.core.util.CsvRecords;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.TaxDataSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One line per record: {@code year;canton;kind;fields...}; lines starting with # are comments.
 */
public class FileTaxDataProvider implements TaxDataProvider {

    public static final String RESOURCE = "/com/beltavia/tax/data/taxdata.csv";

    private final Map<Integer, TaxDataSet> years = new HashMap<>();

    public FileTaxDataProvider() {
        for (String[] f : CsvRecords.read(RESOURCE)) {
            TaxData data = years.computeIfAbsent(Integer.parseInt(f[0]), TaxDataSet::new).getOrCreate(Canton.fromCode(f[1]));
            data.add(f[2], Arrays.copyOfRange(f, 3, f.length));
        }
    }

    @Override
    public TaxDataSet getTaxData(int year) {
        return years.get(year);
    }
}
