// Stand-in for the maker's parents' tax reduction calculator, which is not available: a tax reduction per qualifying child.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;

public class ParentsTaxReductionCalculator extends ParameterService implements CalculationService<CalculationModel.Default> {

    private final ChildDeductionCalculator children;

    public ParentsTaxReductionCalculator(ServiceParameters parameters) {
        super(parameters);
        this.children = new ChildDeductionCalculator(parameters);
    }

    public BigDecimal getReduction(GlobalsInterface globals, ChildInterface[] childs) {
        return children.countChildren(ChildDeductionCalculator.Type.STANDARD, globals, childs)
                .multiply(parameter("parentReductionPerChild"));
    }
}
