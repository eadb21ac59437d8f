// Stand-in for the maker's tax engine, which is not available: the properties of a property-tax calculation.
package com.beltavia.tax.api.input;

import java.util.ArrayList;

public class PropertyTaxList extends ArrayList<PropertyTaxEntry> {
}
