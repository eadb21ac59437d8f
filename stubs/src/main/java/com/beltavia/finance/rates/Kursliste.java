// Stand-in for the maker's price list (Kursliste), which is not available: the years of the stand-ins' data file kursliste.csv.
package com.beltavia.finance.rates;

import com.beltavia.core.util.CsvRecords;

import java.util.HashMap;
import java.util.Map;

/**
 * One line per record: {@code year;currency;code;countries;unit;yearEndRate;averageRate}; # starts a comment.
 */
public class Kursliste {

    public static final String RESOURCE = "/com/beltavia/finance/rates/kursliste.csv";

    private final Map<Integer, KurslisteYear> years = new HashMap<>();

    public Kursliste() {
        for (String[] f : CsvRecords.read(RESOURCE)) {
            if ("currency".equals(f[1])) {
                years.computeIfAbsent(Integer.parseInt(f[0]), y -> new KurslisteYear()).add(new CurrencyRate(f[2], f[3],
                        Integer.parseInt(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6])));
            }
        }
    }

    /** The list of the year; null where there is none. */
    public KurslisteYear getYear(int year) {
        return years.get(year);
    }
}
