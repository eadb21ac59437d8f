// Stand-in for the maker's tax engine, which is not available: a period of a household with one religion.
package com.beltavia.tax.api.model;

public interface PeriodInfo {
}
