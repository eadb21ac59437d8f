// Stand-in for the maker's revenue bridge, which is not available: the revenue read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.RevenueInterface;

import java.math.BigDecimal;

public class RevenueBridge extends AbstractBridge implements RevenueInterface {

    public RevenueBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, Field.values());
    }

    @Override
    public BigDecimal getGrossRevenue() {
        return getDecimalValue(Field.GrossRevenue);
    }

    @Override
    public BigDecimal getNetIncome() {
        return getDecimalValue(Field.NetIncome);
    }

    @Override
    public BigDecimal getEarnedIncomeTaxpayer() {
        return getDecimalValue(Field.EarnedIncomeTaxpayer);
    }

    @Override
    public BigDecimal getEarnedIncomePartner() {
        return getDecimalValue(Field.EarnedIncomePartner);
    }
}
