// Stand-in for the maker's tax engine, which is not available: the cantonal income and wealth tax.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.TariffType;
import com.beltavia.tax.api.model.TaxOptions;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.common.SplittingMode;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.Participation;
import com.beltavia.tax.param.types.QualifiedParticipationParameter;

public class CantonalCalc extends AbstractCalc {

    static final String INCOME = "income";
    static final String WEALTH = "wealth";

    public CantonalCalc(TaxDataProvider data) {
        super(data);
    }

    /** The simple (cantonal) income tax rate in percent of the input. */
    static double simpleIncomeRate(com.beltavia.tax.data.TaxResult record, ParameterList p) throws TaxException {
        double taxable = amount(p, ParameterType.SteuerbaresEinkommenStaat);
        return simpleRate(record, INCOME, rateAmount(p, ParameterType.SatzbestimmendesEinkommenStaat, taxable), isCouple(p));
    }

    static double simpleWealthRate(com.beltavia.tax.data.TaxResult record, ParameterList p) throws TaxException {
        double taxable = amount(p, ParameterType.SteuerbaresVermoegenStaat);
        return simpleRate(record, WEALTH, rateAmount(p, ParameterType.SatzbestimmendesVermoegenStaat, taxable), isCouple(p));
    }

    private CantonalTaxResult compute(ParameterList p, boolean income, boolean wealth, boolean participations,
            boolean simple) throws TaxException {
        com.beltavia.tax.data.TaxResult record = record(p);
        double multiplier = simple ? 100 : parameter(record, "cantonMultiplier");
        CantonalTaxResult result = new CantonalTaxResult();
        double simpleTax = 0;
        if (income) {
            double rate = simpleIncomeRate(record, p);
            double taxable = amount(p, ParameterType.SteuerbaresEinkommenStaat);
            Share share = new Share(AttributeType.StaatsEinkommenssteuer, taxable, rate, round(taxable * rate / 100));
            result.add(share);
            simpleTax += share.getAmount();
            if (participations) {
                addParticipations(result, p, AttributeType.BeteiligungReduktionSteuerbaresEinkommen, rate, false);
            }
        }
        if (wealth) {
            double rate = simpleWealthRate(record, p);
            double taxable = amount(p, ParameterType.SteuerbaresVermoegenStaat);
            Share share = new Share(AttributeType.StaatsVermoegenssteuer, taxable, rate, round(taxable * rate / 100));
            result.add(share);
            simpleTax += share.getAmount();
            if (participations) {
                addParticipations(result, p, AttributeType.BeteiligungReduktionSteuerbarerVermoegen, rate, true);
            }
        }
        result.setTotal(round(simpleTax * multiplier / 100));
        return result;
    }

    /** One share a participation: the part of the simple tax that falls on it. */
    private static void addParticipations(CantonalTaxResult result, ParameterList p, AttributeType type, double rate,
            boolean wealth) {
        QualifiedParticipationParameter parameter = (QualifiedParticipationParameter) p.find(
                ParameterType.QualifizierteBeteiligungenStaat, QualifiedParticipationParameter.class);
        if (parameter != null) {
            for (Participation participation : parameter.getParticipations()) {
                double value = wealth ? participation.getQualifiedValue() : participation.getValue();
                result.add(new Share(type, value, rate, round(value * rate / 100)));
            }
        }
    }

    private TaxResult<CantonalTaxResult> calculate(ParameterList p, boolean income, boolean wealth,
            boolean participations, boolean simple) {
        try {
            return new TaxResult<>(compute(p, income, wealth, participations, simple));
        } catch (TaxException ex) {
            return failed(ex);
        }
    }

    public TaxResult<CantonalTaxResult> calculateIncome(ParameterList p) {
        return calculate(p, true, false, true, false);
    }

    public TaxResult<CantonalTaxResult> calculateAssets(ParameterList p) {
        return calculate(p, false, true, true, false);
    }

    /** The income and wealth tax. */
    public TaxResult<CantonalTaxResult> calculateAssetTotal(ParameterList p) {
        return calculate(p, true, true, false, false);
    }

    /** The income and wealth tax with the shares of the qualified participations. */
    public TaxResult<CantonalTaxResult> calculateParticipationIncome(ParameterList p) {
        return calculate(p, true, true, true, false);
    }

    /** The simple tax: income and wealth tax without the cantonal multiplier. */
    public TaxResult<CantonalTaxResult> calculateBaseTax(ParameterList p) {
        return calculate(p, true, true, false, true);
    }

    public TaxResult<TariffType> calculateTariff(ParameterList p, boolean wealth) {
        try {
            p.getCanton();
        } catch (TaxException ex) {
            return failed(ex);
        }
        boolean family = isCouple(p) || hasChildren(p);
        if (wealth) {
            return new TaxResult<>(family ? TariffType.VermoegenFamilientarif : TariffType.VermoegenGrundtarif);
        }
        return new TaxResult<>(family ? TariffType.EinkommenFamilientarif : TariffType.EinkommenGrundtarif);
    }

    public SplittingMode calculateSplittingMode(ParameterList p, TaxOptions options) {
        try {
            com.beltavia.tax.data.TaxResult record = record(p);
            if (isCouple(p) && parameter(record, "splittingDivisor", 1) > 1) {
                return SplittingMode.Verheiratete;
            }
            if (!isCouple(p) && hasChildren(p) && p.getCanton() == Canton.VD) {
                return SplittingMode.SingleMitKinder_VD;
            }
        } catch (TaxException ex) {
            // no canton: no splitting
        }
        return SplittingMode.NoSplitting;
    }

    /** The cantonal multiplier in percent. */
    public Double calculateIncomeRate(ParameterList p, TaxOptions options) throws TaxException {
        return parameter(record(p), "cantonMultiplier");
    }

    /** The cantonal multiplier of the wealth tax in percent. */
    public Double calculateAssetRate(ParameterList p, TaxOptions options) throws TaxException {
        return parameter(record(p), "cantonMultiplier");
    }

    /** The cantonal income tax of a single person on the amount. */
    public double computeIncomeTax(double amount, Canton canton) {
        return compute(INCOME, amount, canton);
    }

    public double computeAssetTax(double amount, Canton canton) {
        return compute(WEALTH, amount, canton);
    }

    private double compute(String tariff, double amount, Canton canton) {
        try {
            com.beltavia.tax.data.TaxResult record = record(canton, latestYear());
            return round(tariff(record, tariff, amount) * parameter(record, "cantonMultiplier") / 100);
        } catch (TaxException ex) {
            return 0;
        }
    }
}
