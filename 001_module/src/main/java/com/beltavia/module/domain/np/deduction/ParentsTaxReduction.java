/*
 * Supplies ChildBaseFunction with the parent tax reduction calculator and the compute step.
 * compute hands the globals and child bridges to that calculator's getReduction and returns the
 * result unchanged.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.ParentsTaxReductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parent Tax Reduction Function<br>
 * Steuerermässigung für Eltern
 * 
 * @see ChildBaseFunction
 */
public class ParentsTaxReduction extends ChildBaseFunction<ParentsTaxReductionCalculator> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ParentsTaxReduction.class);

    public static final String FUNCTION_NAME = "parentsTaxReduction";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    protected Class<ParentsTaxReductionCalculator> getServiceClass() {
        return ParentsTaxReductionCalculator.class;
    }

    /**
     * The calculator arrives as the last argument, of the type named by getServiceClass. ctx is
     * accepted but not used in this computation.
     */
    @Override
    protected Object compute(DomainContext ctx, GlobalsInterface globals, ChildInterface[] children, ParentsTaxReductionCalculator reduction) {
        // parametrize and calculate result
        Object result = reduction.getReduction(globals, children);
        return result;
    }
}
