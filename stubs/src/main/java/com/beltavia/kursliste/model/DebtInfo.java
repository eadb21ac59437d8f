// Stand-in for the maker's Kursliste bond, which is not available: a bond of the price list with its term and interest payments.
package com.beltavia.kursliste.model;

import java.time.LocalDate;
import java.util.List;

public class DebtInfo extends SecurityInfo {

    private final LocalDate issueDate;
    private final LocalDate redemptionDate;
    private final LocalDate redemptionDateEarly;

    public DebtInfo(String[] f, List<Revenue> payments) {
        super(f, payments);
        this.issueDate = date(f, 17);
        this.redemptionDate = date(f, 18);
        this.redemptionDateEarly = date(f, 19);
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

    @SuppressWarnings("unchecked")
    @Override
    public List<DebtPayment> getPayments() {
        return (List<DebtPayment>) super.getPayments();
    }
}
