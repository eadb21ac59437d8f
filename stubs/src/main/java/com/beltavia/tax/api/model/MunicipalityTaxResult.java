// Stand-in for the maker's tax engine, which is not available: the municipal taxes of the municipalities of a split.
package com.beltavia.tax.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MunicipalityTaxResult {

    private final List<MunicipalityTaxPart> parts = new ArrayList<>();

    public void add(MunicipalityTaxPart part) {
        parts.add(part);
    }

    public double getTotal() {
        return parts.stream().mapToDouble(MunicipalityTaxPart::getAmount).sum();
    }

    public List<MunicipalityTaxPart> getParts() {
        return parts;
    }

    public List<MunicipalityTaxPart> getPartsForMunicipality(int code) {
        return parts.stream().filter(p -> p.getCode() == code).collect(Collectors.toList());
    }

    public List<MunicipalityTaxPart> getPartsByType(AttributeType type) {
        return parts.stream().filter(p -> p.getType() == type).collect(Collectors.toList());
    }
}
