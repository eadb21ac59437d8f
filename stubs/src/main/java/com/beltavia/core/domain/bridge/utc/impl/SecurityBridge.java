// Stand-in for the maker's security bridge, which is not available: the security read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.tax.securities.Security;

import java.math.BigDecimal;

public class SecurityBridge extends AbstractBridge implements Security {

    private static final InterfaceField[] FIELDS = keys("taxValue", "effectiveCosts", "lotteryGain");

    public SecurityBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public BigDecimal getTaxValue() {
        return getDecimalValue(FIELDS[0]);
    }

    @Override
    public boolean isEffectiveCosts() {
        return getBooleanValue(FIELDS[1]);
    }

    @Override
    public BigDecimal getLotteryGain() {
        return getDecimalValue(FIELDS[2]);
    }
}
