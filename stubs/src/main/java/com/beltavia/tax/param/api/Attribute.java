// Stand-in for the maker's tax engine, which is not available: an attribute of a municipal split entry.
package com.beltavia.tax.param.api;

public enum Attribute {
    SteuerbarerReingewinnStaat, SteuerbaresEigenKapital
}
