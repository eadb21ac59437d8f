// Stand-in for the maker's tax engine, which is not available: the common work of its calculators: the tax parameters of the canton and year of the input, the tariffs and the inputs.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.input.TaxSettings;
import com.beltavia.tax.api.model.CivilStatus;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.api.parameters.CivilStatusParameter;
import com.beltavia.tax.api.parameters.DoubleParameter;
import com.beltavia.tax.api.parameters.TaxSettingsParameter;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.param.api.Parameter;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.types.AmountParameter;
import com.beltavia.tax.param.util.Rounder;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Tax = tariff: the income (or wealth) tariff of the canton's data ("tariff" records: from, marginal rate in percent)
 * gives the simple tax of the rate-determining amount, split by the canton's splitting divisor for a couple; the
 * taxable amount is taxed at that rate (the simple tax), times the multiplier (in percent) of the canton, municipality or
 * church.
 */
abstract class AbstractCalc {

    private static final int FIRST_YEAR = 1990;

    protected final TaxDataProvider data;

    protected AbstractCalc(TaxDataProvider data) {
        this.data = data;
    }

    /** The tax parameters of the input's canton and year. */
    protected com.beltavia.tax.data.TaxResult record(ParameterList p) throws TaxException {
        return record(p.getCanton(), p.getYear());
    }

    protected com.beltavia.tax.data.TaxResult record(Canton canton, int year) throws TaxException {
        TaxDataSet set = data.getTaxData(year);
        if (set == null) {
            throw new TaxException("No tax data for " + year);
        }
        return set.getTaxResult(canton);
    }

    /** The latest year with tax data: the rates of a calculation without input are that year's. */
    protected int latestYear() {
        for (int year = Calendar.getInstance().get(Calendar.YEAR) + 1; year >= FIRST_YEAR; year--) {
            if (data.getTaxData(year) != null) {
                return year;
            }
        }
        return FIRST_YEAR;
    }

    protected static double parameter(com.beltavia.tax.data.TaxResult record, String key) throws TaxException {
        BigDecimal value = record.getAmount(key);
        if (value == null) {
            throw new TaxException("No tax parameter '" + key + "'");
        }
        return value.doubleValue();
    }

    protected static double parameter(com.beltavia.tax.data.TaxResult record, String key, double otherwise) {
        BigDecimal value = record.getAmount(key);
        return value == null ? otherwise : value.doubleValue();
    }

    /** The tax of the amount by the progressive tariff. */
    protected static double tariff(com.beltavia.tax.data.TaxResult record, String name, double amount) throws TaxException {
        double[] brackets = record.getTariff(name);
        if (brackets == null) {
            throw new TaxException("No tariff '" + name + "'");
        }
        double tax = 0;
        for (int i = 0; i < brackets.length; i += 2) {
            double upper = i + 2 < brackets.length ? brackets[i + 2] : Double.MAX_VALUE;
            if (amount > brackets[i]) {
                tax += (Math.min(amount, upper) - brackets[i]) * brackets[i + 1] / 100;
            }
        }
        return tax;
    }

    /** The simple tax's rate in percent of the rate-determining amount, with the splitting divisor for a couple. */
    protected static double simpleRate(com.beltavia.tax.data.TaxResult record, String name, double rateAmount, boolean couple)
            throws TaxException {
        if (rateAmount <= 0) {
            return 0;
        }
        double divisor = couple ? parameter(record, "splittingDivisor", 1) : 1;
        return tariff(record, name, rateAmount / divisor) * divisor / rateAmount * 100;
    }

    protected static double amount(ParameterList p, ParameterType type) {
        AmountParameter parameter = (AmountParameter) p.find(type, AmountParameter.class);
        return parameter == null || parameter.getAmount() == null ? 0 : parameter.getAmount();
    }

    /** The rate-determining amount; the taxable one where there is none. */
    protected static double rateAmount(ParameterList p, ParameterType rateType, double taxable) {
        double rate = amount(p, rateType);
        return rate > 0 ? rate : taxable;
    }

    protected static double factor(ParameterList p, ParameterType type) {
        Parameter<?> parameter = p.find(type, DoubleParameter.class);
        return parameter == null || parameter.getValue() == null ? 0 : (Double) parameter.getValue();
    }

    protected static boolean isCouple(ParameterList p) {
        Parameter<?> parameter = p.find(ParameterType.CivilStatus, CivilStatusParameter.class);
        return parameter != null && (parameter.getValue() == CivilStatus.verheiratet
                || parameter.getValue() == CivilStatus.eingetragene_Partnerschaft);
    }

    protected static boolean hasChildren(ParameterList p) {
        return factor(p, ParameterType.ElternTarifAbzugFaktorEingabe) > 0
                || factor(p, ParameterType.KinderAbzugFaktorKantonalEingabe) > 0;
    }

    protected static TaxSettings persons(ParameterList p) {
        Parameter<?> parameter = p.find(ParameterType.TaxSettings, TaxSettingsParameter.class);
        return parameter == null ? null : (TaxSettings) parameter.getValue();
    }

    protected static double round(double amount) {
        return Rounder.round(amount);
    }

    protected static <T> TaxResult<T> failed(TaxException ex) {
        return TaxResult.failed(ex.getMessage());
    }
}
