// Stand-in for the maker's tax authority address, which is not available: the address lines of a tax office.
package com.beltavia.tax.model;

public class TaxAuthorityAddress {

    private final String line1;
    private final String line2;
    private final String line3;
    private final String line4;
    private final String postalCode;
    private final String city;

    public TaxAuthorityAddress(String line1, String line2, String line3, String line4, String postalCode, String city) {
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.postalCode = postalCode;
        this.city = city;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getLine3() {
        return line3;
    }

    public String getLine4() {
        return line4;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }
}
