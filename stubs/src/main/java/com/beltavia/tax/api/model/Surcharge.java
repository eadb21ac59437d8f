// Stand-in for the maker's tax engine, which is not available: a surcharge of a taxable person.
package com.beltavia.tax.api.model;

public interface Surcharge {
}
