/*
 * Keeps running statistics for two bank tax categories, each in its own CategoryStatistics, plus
 * the account currently being processed. Callers add revenue through addAmount and tax value
 * through addType. Readers fetch totals by category name: getAmount gives the tax value and
 * getSecondAmount the revenue. getStatistics returns one entry per category.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import static com.beltavia.module.domain.ch.importer.transformation.TaxCategory.BANK_CATEGORY_A;
import static com.beltavia.module.domain.ch.importer.transformation.TaxCategory.BANK_CATEGORY_B;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.BankAccountType;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BankAccountSummary {

    /**
     * Only BANK_CATEGORY_A and BANK_CATEGORY_B are present. addAmount or addType with another
     * category gets null here and throws NullPointerException. getAmount("CATEGORY_A") names a
     * real constant that is absent from this map, so it throws IllegalArgumentException.
     */
    private Map<TaxCategory, CategoryStatistics> statisticsByCategory = new EnumMap<>(TaxCategory.class);
    private BankAccountType bankAccountType;

    public BankAccountSummary() {
        statisticsByCategory.put(BANK_CATEGORY_A, new CategoryStatistics(BANK_CATEGORY_A));
        statisticsByCategory.put(BANK_CATEGORY_B, new CategoryStatistics(BANK_CATEGORY_B));
    }

    public void addAmount(final TaxCategory category, final BigDecimal amount, final BankAccountType type) {
        statisticsByCategory.get(category).addRevenue(amount, type);
    }

    public void addType(final TaxCategory category, final BankAccountType type) {
        statisticsByCategory.get(category).addTaxValue(type);
    }

    /**
     * A string that is not a TaxCategory name throws IllegalArgumentException from valueOf before
     * the null check is reached.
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
     * Holds only the latest account set; each new value replaces the previous one.
     */
    public void setBankAccountType(BankAccountType bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public BankAccountType getBankAccountType() {
        return bankAccountType;
    }

    public List<StatisticsEntry> getStatistics() {
        // EnumMap iterates in enum declaration order, so the entries come out in a stable order.
        return statisticsByCategory.values().stream().map(CategoryStatistics::getStatistics).collect(Collectors.toList());
    }
}
