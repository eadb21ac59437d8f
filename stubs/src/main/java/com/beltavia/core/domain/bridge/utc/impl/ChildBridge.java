// Stand-in for the maker's child bridge, which is not available: the child read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.FieldKey;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import java.math.BigDecimal;
import java.util.Date;

public class ChildBridge extends AbstractBridge implements ChildInterface {

    private static final InterfaceField[] FIELDS = keys("dateOfBirth", "inEducation", "inHousehold", "share", "externalCareCosts", "educationCosts", "supportPaid");

    public ChildBridge(InterfaceDefinition definition, DomainContext ctx, int index) {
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
    public boolean isInEducation() {
        return getBooleanValue(new FieldKey("inEducation"));
    }

    @Override
    public boolean isInHousehold() {
        return getBooleanValue(new FieldKey("inHousehold"));
    }

    @Override
    public BigDecimal getShare() {
        return getDecimalValue(new FieldKey("share"));
    }

    @Override
    public BigDecimal getExternalCareCosts() {
        return getDecimalValue(new FieldKey("externalCareCosts"));
    }

    @Override
    public BigDecimal getEducationCosts() {
        return getDecimalValue(new FieldKey("educationCosts"));
    }

    @Override
    public BigDecimal getSupportPaid() {
        return getDecimalValue(new FieldKey("supportPaid"));
    }
}
