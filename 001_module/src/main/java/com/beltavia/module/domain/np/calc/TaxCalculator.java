/*
 * Derives income and wealth rates by re-running the tax computation with the taxable amounts
 * raised by an allowance and comparing the result with the original. Each calculate method copies
 * the request, passes the relevant amount parameters through ParameterHelper.withAdjustedAmount
 * and all others unchanged, then computes the copy with the same settings. It divides the positive
 * increase in getTotalRate by the allowance and rounds the result to four decimals.
 * calculateWealthTax requires the original computation to already have a total tax;
 * calculateIncomeTax does not check that.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.core.util.DecimalMath;
import com.beltavia.tax.api.input.ParameterArrayList;
import com.beltavia.tax.param.api.Parameter;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TaxCalculator {
    /**
     * This is the baseline computation. Its request and totals are read here but it is never
     * recomputed.
     */
    private final TaxCalculator2.TaxComputation computation;


    public TaxCalculator(final TaxCalculator2.TaxComputation computation) {
        this.computation = computation;
    }

    public Double calculateIncomeTax() {
        Double result = null;
        final ParameterList params = computation.getRequest();
        // Nothing is computed, and null is returned, unless Bund or Staat taxable income is
        // positive.
        if (this.hasIncome(params)) {

            final ParameterList paramsCopy = new ParameterArrayList();
            final Double base = incomeBase(params);
            for (final Parameter<?> p : params) {
                switch (p.getType()) {
                    case SteuerbaresEinkommenStaat:
                    case SatzbestimmendesEinkommenStaat:
                    case SteuerbaresEinkommenBund:
                    case SatzbestimmendesEinkommenBund:
                        // All four income types get the same base added, so taxable and
                        // rate-determining incomes for both levels rise together.
                        paramsCopy.addParameter(ParameterHelper.withAdjustedAmount(p, base));
                        break;
                    default:
                        paramsCopy.addParameter(p);
                        break;
                }
            }
            paramsCopy.finish();

            final TaxCalculator2.TaxComputation copied = new TaxCalculator2.TaxComputation(paramsCopy, computation.getSettings());
            copied.compute();
            if (copied.hasTotalTax()) {
                // Example: a copied rate of 12400, an original of 12000 and a base of 4000 give
                // 400 / 4000 = 0.1. A decrease becomes 0 through positiveOrZero.
                final Double diff = NullSafeMath.subtract(copied.getTotalRate(), computation.getTotalRate());
                final Double pos = NullSafeMath.positiveOrZero(diff);
                final Double quota = NullSafeMath.divide(pos, base);
                final BigDecimal rounded = DecimalMath.round(
                    quota == null ? null : BigDecimal.valueOf(quota),
                    RoundingMode.HALF_UP, new BigDecimal("0.0001"));
                result = rounded == null ? null : new Double(rounded.doubleValue());
            }
        }
        return result;
    }

    private Double taxableWealthBase(final ParameterList params) {
        final Double amount = ParameterHelper.getAmount(params, ParameterType.SteuerbaresVermoegenStaat);
        // Only positive taxable wealth yields a base. Example: 2000000 gives max(4000, 20000) =
        // 20000 before flooring.
        if (amount != null && amount > 0) return new Double(allowance(amount));
        return null;
    }

    private boolean hasWealth(final ParameterList params) {
        final Double amount = ParameterHelper.getAmount(params, ParameterType.SteuerbaresVermoegenStaat);
        return amount != null && amount > 0;
    }

    private boolean hasIncome(final ParameterList params) {
        // compute only if the tax payer has any income
        final Double bundAmount = ParameterHelper.getAmount(params, ParameterType.SteuerbaresEinkommenBund);
        final Double statAmount = ParameterHelper.getAmount(params, ParameterType.SteuerbaresEinkommenStaat);
        return (bundAmount != null && bundAmount > 0) || (statAmount != null && statAmount > 0);
    }

    /**
     * Uses the larger of the two incomes, counting a missing one as 0. Example: Bund 90000 and
     * Staat 120000 give allowance(120000), which is 4000 because 1200 is below the minimum.
     */
    private Double incomeBase(final ParameterList params) {
        final Double bundAmount = ParameterHelper.getAmount(params, ParameterType.SteuerbaresEinkommenBund);
        final Double statAmount = ParameterHelper.getAmount(params, ParameterType.SteuerbaresEinkommenStaat);
        if ((bundAmount != null && bundAmount > 0) || (statAmount != null && statAmount > 0)) {
            double max = Math.max(bundAmount != null ? bundAmount : 0D, statAmount != null ? statAmount : 0D);
            return new Double(allowance(max));
        } else {
            return null;
        }
    }

    public Double calculateWealthTax() {
        // compute only if base tax was computed
        Double result = null;
        final ParameterList params = this.computation.getRequest();
        // Both checks guard the division below: a baseline total tax is needed for the comparison,
        // and positive wealth is needed for a non-null base.
        if (this.computation.hasTotalTax() && this.hasWealth(params)) {
            final ParameterList paramsCopy = new ParameterArrayList();
            final Double base = this.taxableWealthBase(params);
            for (final Parameter<?> p : params) {
                switch (p.getType()) {
                    case SteuerbaresVermoegenStaat:
                    case SatzbestimmendesVermoegenStaat:
                        paramsCopy.addParameter(ParameterHelper.withAdjustedAmount(p, base));
                        break;
                    default:
                        paramsCopy.addParameter(p);
                        break;
                }
            }
            paramsCopy.finish();
            final TaxCalculator2.TaxComputation copied = new TaxCalculator2.TaxComputation(paramsCopy, this.computation.getSettings());
            copied.compute();
            if (copied.hasTotalTax()) {
                final Double diff = NullSafeMath.subtract(copied.getTotalRate(), this.computation.getTotalRate());
                final Double pos = NullSafeMath.positiveOrZero(diff);
                final Double quota = NullSafeMath.divide(pos, base);
                final BigDecimal rounded = DecimalMath.round(
                    quota == null ? null : BigDecimal.valueOf(quota),
                    RoundingMode.HALF_UP, new BigDecimal("0.0001"));
                result = rounded == null ? null : new Double(rounded.doubleValue());
            }
        }
        return result;
    }

    // one percent of the taxable amount, at least 4000, rounded down
    private static double allowance(final double taxable) {
        // Example: taxable 250000 gives 2500, so 4000 is used; 1234567 gives 12345.67, which is
        // then floored to DecimalMath.ROUNDING_STEP.
        final BigDecimal d = BigDecimal.valueOf(Math.max(4000.0d, taxable * 0.01));
        return DecimalMath.round(d, RoundingMode.FLOOR,
                DecimalMath.ROUNDING_STEP).doubleValue();
    }
}
