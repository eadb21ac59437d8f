// Stand-in for the maker's cantonal tax data, which is not available: municipalities, tax municipalities, church and school taxes and tax authorities of a canton.
package com.beltavia.tax.model;

import com.beltavia.tax.data.service.Canton;

import java.util.HashMap;
import java.util.Map;

public class TaxData {

    private final Canton canton;
    private final MunicipalityList municipalities = new MunicipalityList();
    private final TaxMunicipalityList taxMunicipalities = new TaxMunicipalityList();
    private final ChurchTaxList churchTaxes = new ChurchTaxList();
    private final SchoolTaxList schoolTaxes = new SchoolTaxList();
    private final MunicipalityRegistry municipalityRegistry = new MunicipalityRegistry();
    private final Map<Integer, TaxAuthorityAddress> addresses = new HashMap<>();
    private String taxSubtype;

    public TaxData(Canton canton) {
        this.canton = canton;
    }

    public Canton getCanton() {
        return canton;
    }

    /** Adds one record of the data file: its kind and its fields. */
    public void add(String kind, String[] f) {
        switch (kind) {
        case "municipality":
            municipalities.add(new Municipality(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                    Integer.parseInt(f[3]), f[4], f[5], f[6], Integer.parseInt(f[7]), f[8], addresses));
            break;
        case "taxMunicipality":
            taxMunicipalities.add(new TaxMunicipality(Integer.parseInt(f[0]), Integer.parseInt(f[1]),
                    Integer.parseInt(f[2]), f[3], f[4]));
            break;
        case "church":
            churchTaxes.add(new ChurchTax(Integer.parseInt(f[0]), f[1]));
            break;
        case "school":
            schoolTaxes.add(new SchoolTax(Integer.parseInt(f[0]), f[1]));
            break;
        case "fso":
            municipalityRegistry.add(new Municipality2(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], f[3],
                    Integer.parseInt(f[4])));
            break;
        case "authority":
            addresses.put(Integer.parseInt(f[0]), new TaxAuthorityAddress(f[1], f[2], f[3], f[4], f[5], f[6]));
            break;
        case "subtype":
            taxSubtype = f[0];
            break;
        default:
            throw new IllegalArgumentException("Unknown tax data record: " + kind);
        }
    }

    public MunicipalityList getMunicipalities() {
        return municipalities;
    }

    public TaxMunicipalityList getTaxMunicipalities() {
        return taxMunicipalities;
    }

    public ChurchTaxList getChurchTaxes() {
        return churchTaxes;
    }

    public SchoolTaxList getSchoolTaxes() {
        return schoolTaxes;
    }

    public TaxItems getTaxItems() {
        return new TaxItems(municipalities);
    }

    public MunicipalityRegistry getMunicipalityRegistry() {
        return municipalityRegistry;
    }

    public Map<Integer, TaxAuthorityAddress> getAddresses() {
        return addresses;
    }

    public String getTaxSubtype() {
        return taxSubtype;
    }
}
