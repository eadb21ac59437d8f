// Stand-in for the maker's supported person bridge, which is not available: the supported person read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceSupportedPerson;

import java.math.BigDecimal;

public class SupportedPersonBridge extends AbstractBridge implements InsuranceSupportedPerson {

    private static final InterfaceField[] FIELDS = keys("supportAmount", "inHousehold");

    public SupportedPersonBridge(InterfaceDefinition definition, DomainContext ctx, int index) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public BigDecimal getSupportAmount() {
        return getDecimalValue(new FieldKey("supportAmount"));
    }

    @Override
    public boolean isInHousehold() {
        return getBooleanValue(new FieldKey("inHousehold"));
    }
}
