// Stand-in for the maker's person in care bridge, which is not available: the person in care read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.socialdeduction.api.InCarePersonInterface;

import java.math.BigDecimal;

public class InCarePersonBridge extends AbstractBridge implements InCarePersonInterface {

    private static final InterfaceField[] FIELDS = keys("careCosts");

    public InCarePersonBridge(InterfaceDefinition definition, DomainContext ctx, int index) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public BigDecimal getCareCosts() {
        return getDecimalValue(new FieldKey("careCosts"));
    }
}
