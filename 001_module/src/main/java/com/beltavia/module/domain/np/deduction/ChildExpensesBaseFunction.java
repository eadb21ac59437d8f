/*
 * Base for functions that use an InsuranceDeductionCalculator and take four to five arguments. It
 * teaches the argument parser three interface names (child, supportedPerson and
 * insuranceExpensesIntf), each mapped to its own parser. Evaluation is left to subclasses.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.bridge.calc.parser.ChildInterfaceParser;
import com.beltavia.core.domain.bridge.calc.parser.InsuranceExpensesInterfaceParser;
import com.beltavia.core.domain.bridge.calc.parser.SupportedPersonInterfaceParser;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxRegistryFunction;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.socialdeduction.api.InsuranceDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ChildExpensesBaseFunction extends AbstractTaxRegistryFunction<InsuranceDeductionCalculator> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChildExpensesBaseFunction.class);

    @Override
    protected int getMandatoryParams() {
        return 4;
    }

    @Override
    protected int getMaxParams() {
        return 5;
    }

    @Override
    protected Class<InsuranceDeductionCalculator> getServiceClass() {
        return InsuranceDeductionCalculator.class;
    }

    /**
     * Names are matched exactly with equals, so case matters; any other name falls through to the
     * parent, which keeps the parent's own names available.
     */
    @Override
    protected InterfaceField resolveInterface(final String interfaceName, final String value) {
        if ("child".equals(interfaceName)) {
            return ChildInterfaceParser.parse(value);
        } else if ("supportedPerson".equals(interfaceName)) {
            return SupportedPersonInterfaceParser.parse(value);
        } else if ("insuranceExpensesIntf".equals(interfaceName)) {
            return InsuranceExpensesInterfaceParser.parse(value);
        } else {
            return super.resolveInterface(interfaceName, value);
        }
    }
}
