// Stand-in for the maker's addressable tax entry, which is not available: an entry with a zip and a place.
package com.beltavia.tax.model;

public interface Addressable {

    String getZip();

    String getCity();
}
