// Stand-in for the maker's Kursliste security, which is not available: a security of the price list with its tax value and payments.
package com.beltavia.kursliste.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

public abstract class SecurityInfo {

    private final String valorNumber;
    private final String isin;
    private final String securityType;
    private final String description;
    private final String securityName;
    private final String institutionName;
    private final String place;
    private final String country;
    private final String currency;
    private final BigDecimal nominalValue;
    private final String quotationType;
    private final BigDecimal taxValueChf;
    private final BigDecimal taxValueChfPerQuotation;
    private final List<Revenue> payments;

    /** The fields of a {@code security} record of kursliste.csv; the payments list is filled by its reader. */
    protected SecurityInfo(String[] f, List<Revenue> payments) {
        this.valorNumber = text(f, 3);
        this.isin = text(f, 4);
        this.securityType = text(f, 5);
        this.description = text(f, 6);
        this.securityName = text(f, 7);
        this.institutionName = text(f, 8);
        this.place = text(f, 9);
        this.country = text(f, 10);
        this.currency = text(f, 11);
        this.nominalValue = decimal(f, 12);
        this.quotationType = text(f, 13);
        this.taxValueChf = decimal(f, 14);
        this.taxValueChfPerQuotation = decimal(f, 15);
        this.payments = payments;
    }

    static String text(String[] f, int i) {
        return i < f.length && !f[i].isEmpty() ? f[i] : null;
    }

    static BigDecimal decimal(String[] f, int i) {
        String s = text(f, i);
        return s == null ? null : new BigDecimal(s);
    }

    static LocalDate date(String[] f, int i) {
        String s = text(f, i);
        return s == null ? null : LocalDate.parse(s);
    }

    static Boolean flag(String[] f, int i) {
        String s = text(f, i);
        return s == null ? null : Boolean.valueOf(s);
    }

    public String getValorNumber() {
        return valorNumber;
    }

    public String getIsin() {
        return isin;
    }

    public String getSecurityType() {
        return securityType;
    }

    public String getDescription() {
        return description;
    }

    public String getSecurityName() {
        return securityName;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getPlace() {
        return place;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getNominalValue() {
        return nominalValue;
    }

    /** PIECE or PERCENT. */
    public String getQuotationType() {
        return quotationType;
    }

    public BigDecimal getTaxValueChf() {
        return taxValueChf;
    }

    public BigDecimal getTaxValueChfPerQuotation() {
        return taxValueChfPerQuotation;
    }

    public List<? extends Revenue> getPayments() {
        return Collections.unmodifiableList(payments);
    }
}
