// Stand-in for the maker's tax engine, which is not available: the multipliers of the main municipality (the first of the income split).
package com.beltavia.tax.engine.calc.calculators.municipal;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.engine.calc.calculators.MunicipalityCalc;
import com.beltavia.tax.param.api.ParameterList;

import java.util.Locale;

public class MunicipalityRateCalc {

    private final MunicipalityCalc calc;

    public MunicipalityRateCalc(TaxDataProvider data, Locale locale) {
        this.calc = new MunicipalityCalc(data);
    }

    /** The rates; 0 where the input has no municipality. */
    public Result calculateRates(ParameterList p) {
        try {
            double multiplier = calc.mainMultiplier(p);
            return new Result(multiplier / 100, multiplier);
        } catch (TaxException ex) {
            return new Result(0, 0);
        }
    }

    public static class Result {

        private final double incomeRate;
        private final double assetRate;

        Result(double incomeRate, double assetRate) {
            this.incomeRate = incomeRate;
            this.assetRate = assetRate;
        }

        /** The income multiplier as a factor. */
        public double getIncomeRate() {
            return incomeRate;
        }

        /** The wealth multiplier in percent. */
        public double getAssetRate() {
            return assetRate;
        }
    }
}
