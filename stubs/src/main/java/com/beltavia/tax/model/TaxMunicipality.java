// Stand-in for the maker's tax municipality entry, which is not available: a municipality of the tax document with its subtype value.
package com.beltavia.tax.model;

public class TaxMunicipality implements Addressable {

    private final int id;
    private final int number;
    private final int subtypeValue;
    private final String zip;
    private final String city;

    public TaxMunicipality(int id, int number, int subtypeValue, String zip, String city) {
        this.id = id;
        this.number = number;
        this.subtypeValue = subtypeValue;
        this.zip = zip;
        this.city = city;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public int getSubtypeValue() {
        return subtypeValue;
    }

    @Override
    public String getZip() {
        return zip;
    }

    @Override
    public String getCity() {
        return city;
    }
}
