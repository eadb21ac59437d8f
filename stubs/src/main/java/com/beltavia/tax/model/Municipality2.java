// Stand-in for the maker's political municipality entry, which is not available: a municipality of the federal register and the tax municipality it belongs to.
package com.beltavia.tax.model;

public class Municipality2 {

    private final int id;
    private final int bfsNumber;
    private final String name;
    private final String zip;
    private final int municipalityId;

    public Municipality2(int id, int bfsNumber, String name, String zip, int municipalityId) {
        this.id = id;
        this.bfsNumber = bfsNumber;
        this.name = name;
        this.zip = zip;
        this.municipalityId = municipalityId;
    }

    public int getId() {
        return id;
    }

    public int getBfsNumber() {
        return bfsNumber;
    }

    public String getName() {
        return name;
    }

    public String getZip() {
        return zip;
    }

    public int getMunicipalityId() {
        return municipalityId;
    }
}
