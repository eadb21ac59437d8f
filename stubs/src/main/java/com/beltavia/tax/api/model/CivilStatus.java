// Stand-in for the maker's tax engine, which is not available: the civil status of a tax calculation.
package com.beltavia.tax.api.model;

public enum CivilStatus {
    ledig, verheiratet, geschieden, getrennt, verwitwet, eingetragene_Partnerschaft, aufgeloeste_Partnerschaft, getrennt_Partnerschaft, ueberlebende_Partner
}
