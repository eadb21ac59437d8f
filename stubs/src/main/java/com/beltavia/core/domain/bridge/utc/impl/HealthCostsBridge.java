// Stand-in for the maker's health costs bridge, which is not available: the health costs read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.HealthCostsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;

public class HealthCostsBridge extends AbstractBridge implements HealthCostsInterface {

    private static final InterfaceField[] FIELDS = keys("diseaseAndAccidentCosts", "handicapCosts");

    public HealthCostsBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public BigDecimal getDiseaseAndAccidentCosts() {
        return getDecimalValue(new FieldKey("diseaseAndAccidentCosts"));
    }

    @Override
    public BigDecimal getHandicapCosts() {
        return getDecimalValue(new FieldKey("handicapCosts"));
    }
}
