// Stand-in for the maker's Kursliste loan, which is not available: a loan of the price list with its rate, term, tax value and interest payments.
package com.beltavia.kursliste.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class LoanInfo extends SecurityInfo {

    private final BigDecimal interestRate;
    private final LocalDate issueDate;
    private final LocalDate redemptionDate;
    private final LocalDate redemptionDateEarly;
    private final BigDecimal taxValuePercent;
    private final BigDecimal taxValue;

    public LoanInfo(String[] f, List<Revenue> payments) {
        super(f, payments);
        this.interestRate = decimal(f, 16);
        this.issueDate = date(f, 17);
        this.redemptionDate = date(f, 18);
        this.redemptionDateEarly = date(f, 19);
        this.taxValuePercent = decimal(f, 20);
        this.taxValue = decimal(f, 21);
    }

    /** In percent. */
    public BigDecimal getInterestRate() {
        return interestRate;
    }

    public LocalDate getIssueDate() {
        return issueDate;
    }

    public LocalDate getRedemptionDate() {
        return redemptionDate;
    }

    public LocalDate getRedemptionDateEarly() {
        return redemptionDateEarly;
    }

    public BigDecimal getTaxValuePercent() {
        return taxValuePercent;
    }

    public BigDecimal getTaxValue() {
        return taxValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<LoanPayment> getPayments() {
        return (List<LoanPayment>) super.getPayments();
    }
}
