/*
 * Provides one DataValues item per SectionKind, read and write access to the taxpayer type, and a
 * TaxSummary.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.module.domain.np.types.TaxType;

public interface Section {

    enum SectionKind {
        IncomeRateDetermining,
        IncomeTotal,
        IncomeRegular,
        IncomeQualifiedPrivate,
        IncomeQualifiedBusiness,
        TaxReductionChildren,
        TaxTotal
    }
    DataValues getSectionItem(SectionKind sectionKind);

    TaxType getTaxpayer();

    void setTaxpayer(TaxType c);

    TaxSummary getSummary();
}
