// Stand-in for the maker's yearly tax data, which is not available: the tax data of one year, per canton.
package com.beltavia.tax.model;

import com.beltavia.tax.api.data.TaxSubjectType;
import com.beltavia.tax.data.TaxResult;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.service.data.TaxDocumentType;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.Map;

public class TaxDataSet {

    private final int year;
    private final Map<Canton, TaxData> cantons = new EnumMap<>(Canton.class);
    private final Map<Canton, TaxResult> results = new EnumMap<>(Canton.class);
    private final TaxResult defaultResult = new TaxResult(null);
    private final BundesParam2 taxRates = new BundesParam2();

    public TaxDataSet(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    /** The data of the canton; null where the year has none for it. */
    public TaxData forCanton(Canton canton) {
        return cantons.get(canton);
    }

    /** The document of the kind over all cantons of the year: their municipalities, or their tax municipalities. */
    public TaxDocument getDocument(TaxDocumentType type) {
        MunicipalityList municipalities = new MunicipalityList();
        TaxMunicipalityList taxMunicipalities = new TaxMunicipalityList();
        for (TaxData data : cantons.values()) {
            if (type == TaxDocumentType.MUNICIPALITIES) {
                data.getMunicipalities().getAll().forEach(municipalities::add);
            } else {
                data.getTaxMunicipalities().getAll().forEach(taxMunicipalities::add);
            }
        }
        return new TaxDocument(municipalities, taxMunicipalities);
    }

    /** The federal tax parameters. */
    public TaxResult getDefaultTaxResult() {
        return defaultResult;
    }

    /** The tax parameters of the canton; the federal ones where the canton is null. */
    public TaxResult getTaxResult(Canton canton) {
        return canton == null ? defaultResult : results.computeIfAbsent(canton, c -> new TaxResult(defaultResult));
    }

    /** The days a tax year counts for the canton (the federal count where the canton has none). */
    public int getTaxDaysInYear(Canton canton, TaxSubjectType subject) {
        return getTaxResult(canton).getAmount("taxDaysInYear").intValue();
    }

    public TaxRates getTaxRates() {
        return taxRates;
    }

    public TaxData getOrCreate(Canton canton) {
        return cantons.computeIfAbsent(canton, TaxData::new);
    }
}
