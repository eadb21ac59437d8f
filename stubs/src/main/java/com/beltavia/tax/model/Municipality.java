// Stand-in for the maker's tax municipality record, which is not available: a municipality with its numbers, place and tax authority.
package com.beltavia.tax.model;

import com.beltavia.tax.api.input.MunicipalitySplit;
import com.beltavia.tax.api.model.SplitDefinition;

import java.util.Map;

public class Municipality implements Addressable {

    private final int id;
    private final int number;
    private final int bfsNumber;
    private final int gmdNumber;
    private final String name;
    private final String zip;
    private final String city;
    private final int addressId;
    private final String region;
    private final Map<Integer, TaxAuthorityAddress> addresses;

    public Municipality(int id, int number, int bfsNumber, int gmdNumber, String name, String zip, String city, int addressId,
            String region, Map<Integer, TaxAuthorityAddress> addresses) {
        this.id = id;
        this.number = number;
        this.bfsNumber = bfsNumber;
        this.gmdNumber = gmdNumber;
        this.name = name;
        this.zip = zip;
        this.city = city;
        this.addressId = addressId;
        this.region = region;
        this.addresses = addresses;
    }

    public int getId() {
        return id;
    }

    /** The municipality's share of a tax: all of it, as the stand-in data know no municipality split in parts. */
    public SplitDefinition getTaxSplit() {
        return new MunicipalitySplit(id, this);
    }

    public int getNumber() {
        return number;
    }

    public int getBfsNumber() {
        return bfsNumber;
    }

    public int getGmdNumber() {
        return gmdNumber;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getZip() {
        return zip;
    }

    @Override
    public String getCity() {
        return city;
    }

    public int getAddressId() {
        return addressId;
    }

    public String getRegion() {
        return region;
    }

    /** The lines of the municipality's tax office address above the postal code and city; none where it has none. */
    public String getAddressLine1() {
        TaxAuthorityAddress address = addresses.get(addressId);
        return address == null ? null : address.getLine1();
    }

    public String getAddressLine2() {
        TaxAuthorityAddress address = addresses.get(addressId);
        return address == null ? null : address.getLine2();
    }

    public String getAddressLine3() {
        TaxAuthorityAddress address = addresses.get(addressId);
        return address == null ? null : address.getLine3();
    }
}
