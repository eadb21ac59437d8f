/*
 * Describes a summary that holds TaxDeclaration objects, found by index or by label. It also
 * carries a Section, income, tax, asset and other totals, index bounds and counts, the current and
 * previous TaxPeriod, and per-Religion amounts.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.module.domain.np.types.Religion;
import com.beltavia.tax.model.SchoolTax;

import java.util.List;

public interface TaxSummary {

    List<? extends TaxDeclaration> getDeclarations();

    TaxDeclaration findDeclaration(final String label);

    TaxDeclaration getDeclarationAt(int i);

    Section getSection();

    int countAttribute(Religion attribute);

    Double getIncomeTotal();

    Double getTaxTotal();

    Double getAssetTotal();

    Double getOtherTotal();

    int getStartIndex();

    int getEndIndex();

    int getCount();

    int getSequence();

    TaxPeriod getPeriod();

    TaxPeriod getPreviousPeriod();

    List<TaxpayerInfo> getInfos();

    /**
     * Amounts are read and written per Religion value through this pair.
     */
    Double getAmount(final Religion attribute);

    void setAmount(final Religion attribute, final Double amount);

    Double getTaxRate();

    Double getAverageRate();

    void recalculate();

    boolean isComplete();

    Boolean isValid();

    boolean isClosed();

    SchoolTax getRules();

    int getSize();

    int getRank();

    Double getLimit();

    Double getMinimum();

    Boolean isTaxable();

}
