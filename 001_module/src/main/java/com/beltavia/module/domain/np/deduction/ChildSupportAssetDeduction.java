/*
 * Exposes childSupportAssetDeduction, which passes the globals and child interfaces straight to
 * ChildSupportDeductionCalculator.calculateAssetDeduction and returns its result. No type filter
 * is applied and the context is not used.
 */
package com.beltavia.module.domain.np.deduction;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildInterface;
import com.beltavia.utc.calc.socialdeduction.api.ChildSupportDeductionCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildSupportAssetDeduction extends ChildBaseFunction<ChildSupportDeductionCalculator> {

    private static final Logger log = LoggerFactory.getLogger(ChildSupportAssetDeduction.class);

    public static final String functionName = "childSupportAssetDeduction";

    @Override
    public String getFunctionName() {
        return functionName;
    }

    @Override
    protected Class<ChildSupportDeductionCalculator> getServiceClass() {
        return ChildSupportDeductionCalculator.class;
    }

    @Override
    protected Object compute(DomainContext context, GlobalsInterface globalsIntf, ChildInterface[] childInterfaces, ChildSupportDeductionCalculator deduction) {
        // It shares its calculator class with childSupportCount; only the method called differs.
        return deduction.calculateAssetDeduction(globalsIntf, childInterfaces);
    }
}
