// Stand-in for the maker's insurance expenses bridge, which is not available: the insurance expenses read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InsuranceExpensesInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;

public class InsuranceExpensesBridge extends AbstractBridge implements InsuranceExpensesInterface {

    private static final InterfaceField[] FIELDS = keys("premiums", "savingsInterest");

    public InsuranceExpensesBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public BigDecimal getPremiums() {
        return getDecimalValue(new FieldKey("premiums"));
    }

    @Override
    public BigDecimal getSavingsInterest() {
        return getDecimalValue(new FieldKey("savingsInterest"));
    }
}
