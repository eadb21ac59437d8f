// Stand-in for the maker's tax engine, which is not available: how the income of a household is split for the rate.
package com.beltavia.tax.common;

public enum SplittingMode {
    NoSplitting, Verheiratete, SingleMitKinder_VD
}
