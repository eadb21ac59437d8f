/*
 * Collects one tax category's totals: tax value, revenue and negative revenue, each kept as a
 * BigDecimal. Each running sum starts as null and is built up with DecimalMath.add. The getters
 * return zero for a sum that was never added to. The security overloads also pass the security to
 * a StatisticsEntry, which keeps the identifiers of the positions behind each sum. The bank
 * account overloads only change the sums.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.BankAccountType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import java.math.BigDecimal;

/**
 * Holds the statistics for a tax category.
 */
public class CategoryStatistics {
    /**
     * Null until the first addTaxValue call whose type carries a tax value; getTaxValue then reads
     * zero.
     */
    private BigDecimal taxValue;
    private BigDecimal revenue;
    private BigDecimal negativeRevenue;
    /**
     * Created once in the constructor for the same category and handed out by getStatistics, so
     * callers share this one entry.
     */
    private StatisticsEntry statistics;

    public <T extends TaxCategory> CategoryStatistics(T category) {
        statistics = new StatisticsEntry<>(category);
    }

    public BigDecimal getTaxValue() {
        return taxValue == null ? BigDecimal.ZERO : taxValue;
    }

    public BigDecimal getRevenue() {
        return revenue == null ? BigDecimal.ZERO : revenue;
    }

    public BigDecimal getNegativeRevenue() {
        return negativeRevenue == null ? BigDecimal.ZERO : negativeRevenue;
    }

    /**
     * The identifier is recorded even when the security has no tax value, so a position can appear
     * in the statistics without changing the sum.
     */
    public void addTaxValue(SecuritySecurityType securityType) {
        if (securityType.getTaxValue() != null) {
            taxValue = DecimalMath.add(taxValue, securityType.getTaxValue().getValue());
        }
        statistics.addTaxValueId(securityType);
    }

    /**
     * Unlike the security overload, this records nothing in the statistics; an account without a
     * tax value leaves the sum unchanged.
     */
    public void addTaxValue(BankAccountType bankAccountType) {
        if (bankAccountType.getTaxValue() != null) {
            taxValue = DecimalMath.add(taxValue, bankAccountType.getTaxValue().getValue());
        }
    }

    /**
     * The amount is added whatever its sign, and each call adds one more count for this security's
     * identifier.
     */
    public void addRevenue(BigDecimal amount, SecuritySecurityType securityType) {
        revenue = DecimalMath.add(revenue, amount);
        statistics.addRevenueId(securityType);
    }

    public void addRevenue(BigDecimal amount, BankAccountType bankAccountType) {
        revenue = DecimalMath.add(revenue, amount);
    }

    public void addNegativeRevenue(BigDecimal amount, SecuritySecurityType securityType) {
        negativeRevenue = DecimalMath.add(negativeRevenue, amount);
        statistics.addNegativeRevenueId(securityType);
    }

    public StatisticsEntry getStatistics() {
        return statistics;
    }
}
