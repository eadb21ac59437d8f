/*
 * Bean pairing a label with a string-to-string attribute map, taken as input by
 * TaxCalculator.calculate and CalculationFactory.createResult. Both fields stay null until set,
 * and the map is kept by reference.
 */
package com.beltavia.module.domain.api;

import java.util.Map;

public class LabeledAttributes {

    private Map<String, String> attributes;
    private String label;

    public LabeledAttributes() {

    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

}
