// Stand-in for the maker's Kursliste payment, which is not available: a payment of a security with its date and value in CHF.
package com.beltavia.kursliste.model;

import java.math.BigDecimal;
import java.time.LocalDate;

public abstract class Revenue {

    private final LocalDate paymentDate;
    private final LocalDate exDate;
    private final BigDecimal paymentValueChf;
    private final boolean withholdingTax;
    private final String revenueCode;
    private final String sign;
    private final Boolean gratis;
    private final Boolean bonusShare;

    /** The fields of a {@code payment} record of kursliste.csv. */
    protected Revenue(String[] f) {
        this.paymentDate = SecurityInfo.date(f, 4);
        this.exDate = SecurityInfo.date(f, 5);
        this.paymentValueChf = SecurityInfo.decimal(f, 6);
        this.withholdingTax = Boolean.parseBoolean(SecurityInfo.text(f, 7));
        this.revenueCode = SecurityInfo.text(f, 8);
        this.sign = SecurityInfo.text(f, 9);
        this.gratis = SecurityInfo.flag(f, 10);
        this.bonusShare = SecurityInfo.flag(f, 11);
    }

    public LocalDate getPaymentDate() {
        return paymentDate;
    }

    public BigDecimal getPaymentValueChf() {
        return paymentValueChf;
    }

    public boolean isWithholdingTax() {
        return withholdingTax;
    }

    public String getRevenueCode() {
        return revenueCode;
    }

    public LocalDate getExDate() {
        return exDate;
    }

    public String getSign() {
        return sign;
    }

    public Boolean isGratis() {
        return gratis;
    }

    public Boolean getBonusShare() {
        return bonusShare;
    }
}
