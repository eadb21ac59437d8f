// Stand-in for the maker's price list (Kursliste), which is not available: the years of the stand-ins' data file kursliste.csv.
package com.beltavia.finance.rates;

import com.beltavia.core.util.CsvRecords;
import com.beltavia.kursliste.model.ConduitEarning;
import com.beltavia.kursliste.model.CurrencyInfo;
import com.beltavia.kursliste.model.DebtInfo;
import com.beltavia.kursliste.model.DebtPayment;
import com.beltavia.kursliste.model.ForeignConduitEarning;
import com.beltavia.kursliste.model.FundInfo;
import com.beltavia.kursliste.model.FundPayment;
import com.beltavia.kursliste.model.LoanInfo;
import com.beltavia.kursliste.model.LoanPayment;
import com.beltavia.kursliste.model.Revenue;
import com.beltavia.kursliste.model.SecurityInfo;
import com.beltavia.kursliste.model.ShareInfo;
import com.beltavia.kursliste.model.SharePayment;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One line per record: {@code year;kind;fields}, kind currency, timestamp, security or payment, the fields as described at the top
 * of kursliste.csv; # starts a comment. A payment follows the security of its valor number.
 */
public class Kursliste {

    public static final String RESOURCE = "/com/beltavia/finance/rates/kursliste.csv";

    private final Map<Integer, KurslisteYear> years = new HashMap<>();

    public Kursliste() {
        Map<String, List<Revenue>> payments = new HashMap<>();
        for (String[] f : CsvRecords.read(RESOURCE)) {
            KurslisteYear year = years.computeIfAbsent(Integer.parseInt(f[0]), y -> new KurslisteYear());
            switch (f[1]) {
                case "currency" -> year.add(new CurrencyRate(f[2], f[3], Integer.parseInt(f[4]), Double.parseDouble(f[5]),
                        Double.parseDouble(f[6])));
                case "timestamp" -> year.setTimestamp(LocalDateTime.parse(f[2]));
                case "security" -> year.add(security(f, payments.computeIfAbsent(f[0] + ";" + f[3], k -> new ArrayList<>())));
                case "payment" -> payments.get(f[0] + ";" + f[3]).add(payment(f));
                default -> throw new IllegalArgumentException("Unknown record kind in " + RESOURCE + ": " + f[1]);
            }
        }
    }

    private static SecurityInfo security(String[] f, List<Revenue> payments) {
        return switch (f[2]) {
            case "SHARE" -> new ShareInfo(f, payments);
            case "FUND" -> new FundInfo(f, payments);
            case "DEBT" -> new DebtInfo(f, payments);
            case "LOAN" -> new LoanInfo(f, payments);
            case "CURRENCY" -> new CurrencyInfo(f, payments);
            default -> throw new IllegalArgumentException("Unknown security class in " + RESOURCE + ": " + f[2]);
        };
    }

    private static Revenue payment(String[] f) {
        return switch (f[2]) {
            case "SHARE" -> new SharePayment(f);
            case "FUND" -> new FundPayment(f);
            case "DEBT" -> new DebtPayment(f);
            case "LOAN" -> new LoanPayment(f);
            case "CONDUIT" -> new ConduitEarning(f);
            case "FOREIGN_CONDUIT" -> new ForeignConduitEarning(f);
            default -> throw new IllegalArgumentException("Unknown payment class in " + RESOURCE + ": " + f[2]);
        };
    }

    /** The list of the year; null where there is none. */
    public KurslisteYear getYear(int year) {
        return years.get(year);
    }
}
