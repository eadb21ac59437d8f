// Stand-in for the maker's globals bridge, which is not available: the calculation globals read from the declaration.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;
import java.util.Date;

public class GlobalsBridge extends AbstractBridge implements GlobalsInterface {

    public GlobalsBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, Field.values());
    }

    @Override
    public int getTaxYear() {
        BigDecimal year = getDecimalValue(Field.TaxYear);
        return year == null ? 0 : year.intValue();
    }

    @Override
    public String getModuleCode() {
        return getStringValue(Field.ModuleType);
    }

    @Override
    public Date getPeriodFrom() {
        return getDateValue(Field.PeriodFrom);
    }

    @Override
    public Date getPeriodTo() {
        return getDateValue(Field.PeriodTo);
    }

    @Override
    public boolean isCouple() {
        return getBooleanValue(Field.IsCouple);
    }
}
