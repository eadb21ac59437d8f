package com.beltavia.module.domain.np.deduction;

import java.util.HashSet;
import java.util.Set;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildCareHomeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildCareHomeDeduction extends ChildBaseFunction<ChildCareHomeDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(ChildCareHomeDeduction.class);

    public static final String functionName = "childCareHomeDeduction";

    public ChildCareHomeDeduction() {
        allowedTypes.add(ChildCareHomeDeductionCalculator.Type.PARENTAL);
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final Set<ChildCareHomeDeductionCalculator.Type> allowedTypes = new HashSet<ChildCareHomeDeductionCalculator.Type>();

    @Override
    protected Class<ChildCareHomeDeductionCalculator> getServiceClass() {
        return ChildCareHomeDeductionCalculator.class;
    }

    @Override
    protected Object evaluate(final DomainContext context, final GlobalsInterface globalsIntf, final ChildInterface[] childInterfaces,
                               final ChildCareHomeDeductionCalculator deduction) {
        return deduction.calculate(allowedTypes, globalsIntf, childInterfaces);
    }
}
