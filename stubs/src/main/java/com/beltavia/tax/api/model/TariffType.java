// Stand-in for the maker's tax engine, which is not available: the tariff a tax is computed with.
package com.beltavia.tax.api.model;

public enum TariffType {
    EinkommenGrundtarif, EinkommenFamilientarif, VermoegenGrundtarif, VermoegenFamilientarif, KapitalauszahlungGrundtarif, KapitalauszahlungFamilientarif
}
