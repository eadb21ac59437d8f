// Stand-in for the maker's personal revenue bridge, which is not available: one person's revenue read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.PersonalRevenue;

import java.math.BigDecimal;

public class PersonalRevenueBridge extends RevenueBridge implements PersonalRevenue {

    private static final InterfaceField[] FIELDS = keys("netSalary", "sidelineIncome", "fireserviceIncome", "workDays");

    public PersonalRevenueBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        InterfaceField field = field(name, FIELDS);
        return field != null ? field : RevenueBridge.getParameter(name);
    }

    @Override
    public BigDecimal getNetSalary() {
        return getDecimalValue(new FieldKey("netSalary"));
    }

    @Override
    public BigDecimal getSidelineIncome() {
        return getDecimalValue(new FieldKey("sidelineIncome"));
    }

    @Override
    public BigDecimal getFireserviceIncome() {
        return getDecimalValue(new FieldKey("fireserviceIncome"));
    }

    @Override
    public BigDecimal getWorkDays() {
        return getDecimalValue(new FieldKey("workDays"));
    }
}
