// Stand-in for the maker's taxable person bridge, which is not available: the taxable person read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.TaxablePersonInterface;

import java.util.Date;

public class TaxablePersonBridge extends AbstractBridge implements TaxablePersonInterface {

    private static final InterfaceField[] FIELDS = keys("dateOfBirth", "pillar2Insured");

    public TaxablePersonBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public Date getDateOfBirth() {
        return getDateValue(new FieldKey("dateOfBirth"));
    }

    @Override
    public boolean isPillar2Insured() {
        return getBooleanValue(new FieldKey("pillar2Insured"));
    }
}
