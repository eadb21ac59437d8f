// Stand-in for the maker's bank-name lookup, which is not available: bank names by clearing number from the stand-ins' banks.properties.
package com.beltavia.core.iban.lookup;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BankNameLookup {

    private final Map<String, String> namesByClearingNumber;

    public BankNameLookup() {
        Properties table = new Properties();
        try (Reader in = new InputStreamReader(BankNameLookup.class.getResourceAsStream("banks.properties"),
                StandardCharsets.UTF_8)) {
            table.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        namesByClearingNumber = new HashMap<>();
        table.forEach((k, v) -> namesByClearingNumber.put((String) k, (String) v));
    }

    /** The bank of a Swiss or Liechtenstein IBAN, read from its clearing number (positions 5 to 9, leading zeros aside). */
    public Object getBankName(String iban) {
        String compact = iban == null ? "" : iban.replace(" ", "").toUpperCase();
        if (compact.length() < 9 || !(compact.startsWith("CH") || compact.startsWith("LI"))) {
            return null;
        }
        return namesByClearingNumber.get(compact.substring(4, 9).replaceFirst("^0+", ""));
    }
}
