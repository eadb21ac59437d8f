// Stand-in for the maker's child asset deduction service, which is not available: the tax-free wealth per qualifying child.
package com.beltavia.utc.calc.socialdeduction.api;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;
import java.util.Set;

public class ChildAssetDeductionService extends ParameterService implements CalculationService<ChildAssetDeductionService.Type> {

    private final ChildDeductionCalculator children;

    public ChildAssetDeductionService(ServiceParameters parameters) {
        super(parameters);
        this.children = new ChildDeductionCalculator(parameters);
    }

    public BigDecimal calculateDeduction(Set<Type> types, GlobalsInterface globals, ChildInterface[] childs) {
        return children.countChildren(ChildDeductionCalculator.Type.STANDARD, globals, childs)
                .multiply(parameter("childAssetDeduction"));
    }

    public enum Type implements CalculationModel {
        STANDARD
    }
}
