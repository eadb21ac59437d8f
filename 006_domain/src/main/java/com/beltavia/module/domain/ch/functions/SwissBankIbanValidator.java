package com.beltavia.module.domain.ch.functions;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class SwissBankIbanValidator {

    /**
     * Returns true for a valid Swiss IBAN whose bank clearing number (BC-Nummer)
     * lies between 80000 and 81500, excluding 80808; otherwise null.
     */
    public static Boolean validateSwissBankIban(String iban) {
        if(!Boolean.TRUE.equals(IbanValidFunction.isValidIban(iban))) {
            return null;
        }

        String normalizedIban =  StringUtils.deleteWhitespace(iban).toUpperCase();

        if(Pattern.matches("^CH\\d{7}.*", normalizedIban)) {
            int bankIdNumber = Integer.parseInt(normalizedIban.substring(4,9));
            if(bankIdNumber >= 80000 && bankIdNumber <=81500 && bankIdNumber != 80808) {
                return true;
            }
        }

        return null;
    }
}
