/*
 * Describes one declaration: its date, label and final flag, a list of Locality items, the
 * taxpayer type, and one DataValues item per DeclarationField.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.module.domain.np.types.TaxType;

import java.util.Date;
import java.util.List;

public interface TaxDeclaration {

    Date getDate();

    void setDate(Date date);

    List<? extends Locality> getItems();

    TaxType getTaxpayer();

    void setTaxpayer(TaxType persistent);

    TaxSummary getSummary();

    String getLabel();

    Boolean isFinal();

    /**
     * The fields fall into income amounts, asset amounts, tax totals per levy, and rates. Each one
     * serves as a key for getDeclarationItem.
     */
    enum DeclarationField {
        IncomeGross,
        IncomeNet,
        IncomeNetAdjusted,
        IncomeNetRateDeterminating,
        IncomeRateDetermining,
        IncomeRegular,
        IncomeQualifiedPrivate,
        IncomeQualifiedBusiness,
        IncomeWealth,
        IncomePensionCapital,
        IncomeLottery,
        SimpleIncomeTaxReductionChildren,
        IncomeTaxReductionChildren,

        AssetRateDetermining,
        AssetRegular,
        AssetQualifiedPrivate,
        AssetQualifiedBusiness,

        TaxCantonal,
        TaxTotalMunicipal,
        TaxTotalReformed,
        TaxTotalRomanCatholic,
        TaxTotalChristianCatholic,
        TaxTotalIsraelic,
        TaxPersonal,
        TaxFireservice,
        TaxProperty,
        TaxOther,

        ProgressionRate,
        AverageRate,
        TaxReduction,
        TaxLottery,
        TaxTotalSchool
    }
    DataValues getDeclarationItem(final DeclarationField dataitem);
}
