// Stand-in for the maker's self-employed business bridge, which is not available: the self-employed business read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.BusinessInterface;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;

public class BusinessBridge extends AbstractBridge implements BusinessInterface {

    private static final InterfaceField[] FIELDS = keys("income", "partner");

    public BusinessBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public BigDecimal getIncome() {
        return getDecimalValue(new FieldKey("income"));
    }

    @Override
    public boolean isPartner() {
        return getBooleanValue(new FieldKey("partner"));
    }
}
