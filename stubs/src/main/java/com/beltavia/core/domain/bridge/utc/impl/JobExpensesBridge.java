// Stand-in for the maker's job expenses bridge, which is not available: the job expenses read from the declaration element a reference points at.
package com.beltavia.core.domain.bridge.utc.impl;

import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.expenses.job.JobExpenses;

import java.math.BigDecimal;

public class JobExpensesBridge extends AbstractBridge implements JobExpenses {

    private static final InterfaceField[] FIELDS = keys("distance", "vehicle", "bike", "publicTransportCosts", "canteen", "mealDays", "shiftDays", "weekdayStayDays", "accommodationCosts", "weekdayStayTransportCosts", "qualificationCosts", "reentryCosts", "sidelineCosts", "associationFees", "furtherCosts");

    public JobExpensesBridge(InterfaceDefinition definition, DomainContext ctx) {
        super(definition, ctx);
    }

    public static InterfaceField getParameter(String name) {
        return field(name, FIELDS);
    }

    @Override
    public BigDecimal getDistance() {
        return getDecimalValue(FIELDS[0]);
    }

    @Override
    public String getVehicle() {
        return getStringValue(FIELDS[1]);
    }

    @Override
    public boolean isBike() {
        return getBooleanValue(FIELDS[2]);
    }

    @Override
    public BigDecimal getPublicTransportCosts() {
        return getDecimalValue(FIELDS[3]);
    }

    @Override
    public boolean isCanteen() {
        return getBooleanValue(FIELDS[4]);
    }

    @Override
    public BigDecimal getMealDays() {
        return getDecimalValue(FIELDS[5]);
    }

    @Override
    public BigDecimal getShiftDays() {
        return getDecimalValue(FIELDS[6]);
    }

    @Override
    public BigDecimal getWeekdayStayDays() {
        return getDecimalValue(FIELDS[7]);
    }

    @Override
    public BigDecimal getAccommodationCosts() {
        return getDecimalValue(FIELDS[8]);
    }

    @Override
    public BigDecimal getWeekdayStayTransportCosts() {
        return getDecimalValue(FIELDS[9]);
    }

    @Override
    public BigDecimal getQualificationCosts() {
        return getDecimalValue(FIELDS[10]);
    }

    @Override
    public BigDecimal getReentryCosts() {
        return getDecimalValue(FIELDS[11]);
    }

    @Override
    public BigDecimal getSidelineCosts() {
        return getDecimalValue(FIELDS[12]);
    }

    @Override
    public BigDecimal getAssociationFees() {
        return getDecimalValue(FIELDS[13]);
    }

    @Override
    public BigDecimal getFurtherCosts() {
        return getDecimalValue(FIELDS[14]);
    }
}
