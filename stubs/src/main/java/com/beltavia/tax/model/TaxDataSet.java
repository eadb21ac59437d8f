// Stand-in for the maker's yearly tax data, which is not available: the tax data of one year, per canton.
package com.beltavia.tax.model;

import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.service.data.TaxDocumentType;

import java.util.EnumMap;
import java.util.Map;

public class TaxDataSet {

    private final int year;
    private final Map<Canton, TaxData> cantons = new EnumMap<>(Canton.class);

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

    public TaxData getOrCreate(Canton canton) {
        return cantons.computeIfAbsent(canton, TaxData::new);
    }
}
