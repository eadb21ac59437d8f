// Stand-in for the maker's tax engine, which is not available: the church taxes of the municipalities of a split.
package com.beltavia.tax.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ChurchTaxResult {

    private final List<ChurchTaxPart> parts = new ArrayList<>();

    public void add(ChurchTaxPart part) {
        parts.add(part);
    }

    public double getTotal() {
        return parts.stream().mapToDouble(ChurchTaxPart::getAmount).sum();
    }

    public List<ChurchTaxPart> getParts() {
        return parts;
    }

    public List<ChurchTaxPart> getPartsForMunicipality(int code) {
        return parts.stream().filter(p -> p.getCode() == code).collect(Collectors.toList());
    }
}
