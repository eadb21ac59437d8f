/*
 * Keeps, for one tax category, which security positions added to its tax value, revenue and
 * negative revenue. Each position is keyed by a text identifier built from its name, ISIN and
 * valor number, or from its position id. Tax value identifiers go into a set, and a position that
 * is added twice only causes a warning. Revenue and negative revenue identifiers are counted, so
 * repeats add to the count with no warning. toString prints the category and all three collections
 * for the debug output.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.module.domain.ch.importer.transformation.TaxCategory;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsEntry<T extends TaxCategory> {
    private static final Logger logger = LoggerFactory.getLogger(StatisticsEntry.class);
    private static final String MULTIPLE_SELECTION_MESSAGE = "Security with ISIN_valor [{}] was selected multiple times";
    private final T category;
    /**
     * A set because one tax value per position is expected; add returning false is what triggers
     * the duplicate warning.
     */
    private Set<String> taxValueIds = new HashSet<>();
    /**
     * Maps identifier to the number of revenue additions, so a position with three revenue
     * payments ends at 3.
     */
    private Map<String, Integer> revenueIds = new ConcurrentHashMap<>();
    private Map<String, Integer> negativeRevenueIds = new ConcurrentHashMap<>();

    StatisticsEntry(T category) {
        this.category = category;
    }

    public void addTaxValueId(SecuritySecurityType securityType) {
        addIdentifier(securityType, taxValueIds);
    }

    public void addRevenueId(SecuritySecurityType securityType) {
        // merge puts in 1 for a new identifier and otherwise adds 1 to the count already stored.
        revenueIds.merge(identifierOf(securityType), 1, Integer::sum);
    }

    public void addNegativeRevenueId(SecuritySecurityType securityType) {
        negativeRevenueIds.merge(identifierOf(securityType), 1, Integer::sum);
    }

    private String identifierOf(SecuritySecurityType securityType) {
        // Security name and ISIN, then "_" and the valor number;
        // falls back to the position id when all of them are empty.

        StringBuilder identifier = new StringBuilder(securityType.getSecurityName());
        // Example: name "ABC", ISIN "X1" and valor 42 give "ABCX1_42"; an empty name with a null
        // ISIN and valor 42 gives just "42", because the underscore is only added after text.
        if (securityType.getIsin() != null) {
            identifier.append(securityType.getIsin());
        }

        if (identifier.length() > 0) {
            identifier.append("_");
        }
        if (securityType.getValorNumber() != null) {
            identifier.append(securityType.getValorNumber());
        }

        if (identifier.length() > 0) {
            return identifier.toString();
        }

        // Reached only when name, ISIN and valor together are empty, for example position id 7
        // gives "Position_7".
        return "Position_" + securityType.getPositionId();
    }

    private void addIdentifier(SecuritySecurityType securityType, Set<String> identifiers) {
        String identifier = identifierOf(securityType);
        if (StringUtils.isBlank(identifier)) {
            logger.debug("Security with both empty valor number and ISIN has been found.");
        }
        // Only the set for tax value identifiers comes through here; the revenue maps count
        // repeats instead of warning.
        if (!identifiers.add(identifier)) {
            logger.warn(MULTIPLE_SELECTION_MESSAGE, identifier);
        }
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("category", category).append("taxValueIds", taxValueIds)
                .append("revenueIds", revenueIds).append("negativeRevenueIds", negativeRevenueIds).toString();
    }
}
