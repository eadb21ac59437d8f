// Stand-in for the maker's securities calculator, which is not available: the flat-rate administration costs, lottery gains
// and the partial taxation of qualified participations, from the securities and the canton's parameters.
package com.beltavia.utc.calc.tax.securities;

import com.beltavia.utc.calc.core.CalculationModel;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ParameterService;
import com.beltavia.utc.calc.core.ServiceParameters;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SecuritiesCalculator extends ParameterService implements CalculationService<CalculationModel> {

    public SecuritiesCalculator(ServiceParameters parameters) {
        super(parameters);
    }

    /** The tax value of the securities without effective administration costs. */
    public BigDecimal administrationCostTaxValueFlatBase(GlobalsInterface globals, Security[] securities) {
        BigDecimal base = BigDecimal.ZERO;
        for (Security security : securities) {
            if (!security.isEffectiveCosts()) {
                base = base.add(ServiceParameters.orZero(security.getTaxValue()));
            }
        }
        return base;
    }

    public BigDecimal adminCostFlatRateDeduction(GlobalsInterface globals, String mode, Security[] securities) {
        return adminCostFlatRateDeduction2(globals, administrationCostTaxValueFlatBase(globals, securities), mode);
    }

    /**
     * The flat rate of the base, up to the maximum; none where the canton has no flat rate. A mode selects the canton's
     * rate and maximum of that name ("adminCostRate.mode", "adminCostMax.mode").
     */
    public BigDecimal adminCostFlatRateDeduction2(GlobalsInterface globals, BigDecimal taxValueFlatBase, String mode) {
        if (!hasAdministrationCostFlatRateDeduction() || taxValueFlatBase == null) {
            return null;
        }
        String variant = mode == null || mode.isEmpty() ? "" : "." + mode;
        return taxValueFlatBase.multiply(parameter("adminCostRate" + variant)).min(parameter("adminCostMax" + variant))
                .setScale(0, RoundingMode.HALF_UP);
    }

    public Boolean hasAdministrationCostFlatRateDeduction() {
        return parameter("adminCostFlatRate").signum() != 0;
    }

    /** The lottery gains up to the tax-free threshold each. */
    public BigDecimal declaredTaxFreeLotteryIncome(GlobalsInterface globals, Security[] securities) {
        BigDecimal free = BigDecimal.ZERO;
        for (Security security : securities) {
            free = free.add(ServiceParameters.orZero(security.getLotteryGain()).min(parameter("lotteryTaxFreeThreshold")));
        }
        return free;
    }

    public BigDecimal getTaxFreeLotteryGain(GlobalsInterface globals, Security[] securities) {
        return declaredTaxFreeLotteryIncome(globals, securities);
    }

    /** The stake deduction on the taxable lottery gains: the cost rate of each gain, up to the maximum. */
    public BigDecimal lotteryIncomeCostsFlatDeduction(GlobalsInterface globals, Security[] securities) {
        BigDecimal deduction = BigDecimal.ZERO;
        for (Security security : securities) {
            BigDecimal gain = ServiceParameters.orZero(security.getLotteryGain());
            if (gain.compareTo(parameter("lotteryTaxFreeThreshold")) > 0) {
                deduction = deduction.add(gain.multiply(parameter("lotteryCostRate")).min(parameter("lotteryCostMax")));
            }
        }
        return deduction;
    }

    /** The part of a qualified participation's value that is not taxed. */
    public BigDecimal qualifiedGrossAssetPrivate(GlobalsInterface globals, BigDecimal asset) {
        return untaxed(asset, "qualifiedAssetTaxableShare");
    }

    public BigDecimal getQualifiedRevenuePrivateDeduction(GlobalsInterface globals, BigDecimal revenue) {
        return untaxed(revenue, "qualifiedPrivateTaxableShare");
    }

    public BigDecimal getQualifiedRevenueBusinessDeduction(GlobalsInterface globals, BigDecimal revenue) {
        return untaxed(revenue, "qualifiedBusinessTaxableShare");
    }

    /** The taxed part of qualified business revenue. */
    public BigDecimal getQualifiedGrossRevenueBusiness(GlobalsInterface globals, BigDecimal revenue) {
        return revenue == null ? null : revenue.multiply(parameter("qualifiedBusinessTaxableShare"));
    }

    /** The taxed part of qualified business revenue on the cantonal base. */
    public BigDecimal getQualifiedGrossRevenueBusiness2(GlobalsInterface globals, BigDecimal revenue) {
        return revenue == null ? null : revenue.multiply(parameter("qualifiedCantonalTaxableShare"));
    }

    private BigDecimal untaxed(BigDecimal amount, String taxableShare) {
        return amount == null ? null : amount.multiply(BigDecimal.ONE.subtract(parameter(taxableShare)));
    }
}
