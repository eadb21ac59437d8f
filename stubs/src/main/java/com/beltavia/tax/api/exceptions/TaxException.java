// Stand-in for the maker's tax engine, which is not available: a calculation that lacks its input.
package com.beltavia.tax.api.exceptions;

public class TaxException extends Exception {

    public TaxException(String message) {
        super(message);
    }
}
