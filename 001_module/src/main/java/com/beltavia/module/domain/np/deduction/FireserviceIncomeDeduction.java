/*
 * Exposes fireserviceIncomeDeduction. evaluate builds the globals and one personal revenue from
 * argument 1, looks up a FireserviceIncomeDeductionCalculator for those globals and returns its
 * result, or null when no calculator is found. Two arguments are required and an optional third,
 * shown in usage as targetCanton, is allowed.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.PersonalRevenue;
import com.beltavia.utc.calc.socialdeduction.api.FireserviceIncomeDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FireserviceIncomeDeduction extends AbstractTaxRegistryFunction<FireserviceIncomeDeductionCalculator> {
    private static final Logger log = LoggerFactory.getLogger(FireserviceIncomeDeduction.class);

    public static final String functionName = "fireserviceIncomeDeduction";

    @Override
    public String getFunctionName() {
        return functionName;
    }

    public String usage() {
        return getFunctionName() + "(" + "globalsIntf" + ", " + "personalRevenueIntf" + " [, " + "targetCanton" + "])";
    }

    protected final Object evaluate(final DomainContext context) {
        final GlobalsInterface globalsIntf = createGlobalsInterface(context);
        // The personal revenue comes from argument index 1, the second argument in the usage
        // order.
        final PersonalRevenue personalRevenueIntf = createPersonalRevenueBridge(1, context);

        final FireserviceIncomeDeductionCalculator deduction = getService(getServiceClass(), context, globalsIntf);

        if (deduction != null) {
            // The calculator takes an array, so the single personal revenue is wrapped in a
            // one-element array; exceptions are not caught here.
            return deduction.calculate(globalsIntf,
                    new PersonalRevenue[] { personalRevenueIntf });
        }
        return null;
    }

    @Override
    protected Class getServiceClass() {
        return FireserviceIncomeDeductionCalculator.class;
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }
}
