// Stand-in for the maker's donations bridge, which is not available: the donations read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.DonationsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;

public class DonationsBridge extends AbstractBridge implements DonationsInterface {

    public DonationsBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, Field.values());
    }

    @Override
    public BigDecimal getCharity() {
        return getDecimalValue(Field.CHARITY);
    }

    @Override
    public BigDecimal getPolitical() {
        return getDecimalValue(Field.POLITICAL);
    }
}
