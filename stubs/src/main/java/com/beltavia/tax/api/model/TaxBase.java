// Stand-in for the maker's tax engine, which is not available: what a church tax part is levied on.
package com.beltavia.tax.api.model;

public enum TaxBase {
    Einkommen, Vermoegen, ReduktionOnTotal, PauschalKirchensteuer
}
