/*
 * Keeps running statistics for five security tax categories, plus the security type and
 * description currently being processed. Callers add revenue through addAmount and tax value
 * through addType. getAmount returns the tax value and getSecondAmount the revenue, each looked up
 * by category name. getCategoryAValue returns the negative revenue, for CATEGORY_A only.
 * getStatistics returns one entry per category in enum order.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import static com.beltavia.module.domain.ch.importer.transformation.TaxCategory.CATEGORY_A;
import static com.beltavia.module.domain.ch.importer.transformation.TaxCategory.CATEGORY_B;
import static com.beltavia.module.domain.ch.importer.transformation.TaxCategory.FLAT_RATE;
import static com.beltavia.module.domain.ch.importer.transformation.TaxCategory.RETROCESSION;
import static com.beltavia.module.domain.ch.importer.transformation.TaxCategory.TAX_SECURE_US;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SecuritiesSummary {
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Holds exactly these five categories. addAmount or addType with another category, such as
     * BANK_CATEGORY_A, gets null and throws NullPointerException. getAmount with that name throws
     * IllegalArgumentException instead.
     */
    private Map<TaxCategory, CategoryStatistics> statisticsByCategory = new EnumMap<>(TaxCategory.class);
    /**
     * The current security's type and description. Only the latest values set are kept.
     */
    private SecuritySecurityType securityType;
    private String description;

    public SecuritiesSummary() {
        statisticsByCategory.put(CATEGORY_A, new CategoryStatistics(CATEGORY_A));
        statisticsByCategory.put(CATEGORY_B, new CategoryStatistics(CATEGORY_B));
        statisticsByCategory.put(TAX_SECURE_US, new CategoryStatistics(TAX_SECURE_US));
        statisticsByCategory.put(FLAT_RATE, new CategoryStatistics(FLAT_RATE));
        statisticsByCategory.put(RETROCESSION, new CategoryStatistics(RETROCESSION));
    }

    public void addAmount(final TaxCategory category, final BigDecimal amount, final SecuritySecurityType securityType) {
        statisticsByCategory.get(category).addRevenue(amount, securityType);
    }

    public void addType(final TaxCategory category, final SecuritySecurityType securityType) {
        statisticsByCategory.get(category).addTaxValue(securityType);
    }

    /**
     * Returns the live statistics object, so changes made through it show up in later totals.
     * Returns null for a category not in the map.
     */
    public CategoryStatistics getCategory(TaxCategory category) {
        return statisticsByCategory.get(category);
    }

    /**
     * A string that is not a TaxCategory name throws from valueOf before the map lookup.
     */
    public BigDecimal getAmount(final String category) {
        final CategoryStatistics statistics = statisticsByCategory.get(TaxCategory.valueOf(category));
        if (statistics != null) {
            return statistics.getTaxValue();
        }
        throw new IllegalArgumentException("Unknown type " + category);
    }

    public BigDecimal getSecondAmount(final String category) {
        final CategoryStatistics statistics = statisticsByCategory.get(TaxCategory.valueOf(category));
        if (statistics != null) {
            return statistics.getRevenue();
        }
        throw new IllegalArgumentException("Unknown type " + category);
    }

    /**
     * Accepts only "CATEGORY_A". "CATEGORY_B" is a valid name but still throws, and a string that
     * is not a name fails earlier in valueOf. Both cases raise IllegalArgumentException.
     */
    public BigDecimal getCategoryAValue(final String category) {
        if (TaxCategory.valueOf(category) == CATEGORY_A) {
            return statisticsByCategory.get(CATEGORY_A).getNegativeRevenue();
        }
        throw new IllegalArgumentException("Unknown type " + category);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SecuritySecurityType getSecurityType() {
        return securityType;
    }

    public void setSecurityType(SecuritySecurityType securityType) {
        this.securityType = securityType;
    }

    /**
     * Entries follow enum declaration order, because EnumMap iterates that way.
     */
    public List<StatisticsEntry> getStatistics() {
        return statisticsByCategory.values().stream().map(CategoryStatistics::getStatistics).collect(Collectors.toList());
    }
}
