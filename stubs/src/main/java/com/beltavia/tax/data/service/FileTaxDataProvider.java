// Stand-in for the maker's tax data service, which is not available: reads the tax data of the stand-ins' data file (taxdata.csv).
package com.beltavia.tax.data.service;

import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.TaxDataSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One line per record: {@code year;canton;kind;fields...}; lines starting with # are comments.
 */
public class FileTaxDataProvider implements TaxDataProvider {

    public static final String RESOURCE = "/com/beltavia/tax/data/taxdata.csv";

    private final Map<Integer, TaxDataSet> years = new HashMap<>();

    public FileTaxDataProvider() {
        try (InputStream in = FileTaxDataProvider.class.getResourceAsStream(RESOURCE);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(";", -1);
                int year = Integer.parseInt(f[0]);
                TaxData data = years.computeIfAbsent(year, TaxDataSet::new).getOrCreate(Canton.fromCode(f[1]));
                data.add(f[2], java.util.Arrays.copyOfRange(f, 3, f.length));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public TaxDataSet getTaxData(int year) {
        return years.get(year);
    }
}
