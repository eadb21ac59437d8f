// Stand-in for the maker's Kursliste currency holding, which is not available: a currency or precious metal of the price list with its tax value.
package com.beltavia.kursliste.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class CurrencyInfo extends SecurityInfo {

    private final LocalDate issueDate;
    private final LocalDate redemptionDate;
    private final LocalDate redemptionDateEarly;
    private final BigDecimal taxValue;

    public CurrencyInfo(String[] f, List<Revenue> payments) {
        super(f, payments);
        this.issueDate = date(f, 17);
        this.redemptionDate = date(f, 18);
        this.redemptionDateEarly = date(f, 19);
        this.taxValue = decimal(f, 21);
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

    public BigDecimal getTaxValue() {
        return taxValue;
    }
}
