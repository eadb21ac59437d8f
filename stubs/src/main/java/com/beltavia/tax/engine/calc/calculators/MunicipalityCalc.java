// Stand-in for the maker's tax engine, which is not available: the municipal income and wealth tax, per municipality of the split.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.MunicipalityTaxPart;
import com.beltavia.tax.api.model.MunicipalityTaxResult;
import com.beltavia.tax.api.model.SplitDefinition;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.api.parameters.SplitParameter;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;

public class MunicipalityCalc extends AbstractCalc {

    public MunicipalityCalc(TaxDataProvider data) {
        super(data);
    }

    /** The multiplier of the municipality in percent; the canton's common one where it has none. */
    static double multiplier(com.beltavia.tax.data.TaxResult record, int code) throws TaxException {
        return parameter(record, "municipalityMultiplier." + code, parameter(record, "municipalityMultiplier"));
    }

    static SplitDefinition split(ParameterList p, ParameterType type) throws TaxException {
        SplitParameter parameter = (SplitParameter) p.find(type, SplitParameter.class);
        if (parameter == null || parameter.getValue() == null) {
            throw new TaxException("No municipality");
        }
        return parameter.getValue();
    }

    private void compute(MunicipalityTaxResult result, ParameterList p, boolean wealth) throws TaxException {
        com.beltavia.tax.data.TaxResult record = record(p);
        double simpleRate = wealth ? CantonalCalc.simpleWealthRate(record, p) : CantonalCalc.simpleIncomeRate(record, p);
        double taxable = amount(p, wealth ? ParameterType.SteuerbaresVermoegenStaat : ParameterType.SteuerbaresEinkommenStaat);
        SplitDefinition split = split(p, wealth ? ParameterType.VGemeindeSplitVermoegen : ParameterType.VGemeindeSplitEinkommen);
        for (int i = 0; i < split.getEntryCount(); i++) {
            SplitDefinition.Entry entry = split.getEntry(i);
            double multiplier = multiplier(record, entry.getCode());
            double base = taxable * entry.getRatio();
            result.add(new MunicipalityTaxPart(entry.getCode(),
                    wealth ? AttributeType.GemeindeVermoegenssteuer : AttributeType.GemeindeEinkommenssteuer, base,
                    multiplier, round(base * simpleRate / 100 * multiplier / 100), entry.getRatio()));
        }
    }

    private TaxResult<MunicipalityTaxResult> calculate(ParameterList p, boolean income, boolean wealth) {
        MunicipalityTaxResult result = new MunicipalityTaxResult();
        try {
            if (income) {
                compute(result, p, false);
            }
            if (wealth) {
                compute(result, p, true);
            }
            return new TaxResult<>(result);
        } catch (TaxException ex) {
            return failed(ex);
        }
    }

    public TaxResult<MunicipalityTaxResult> calculateIncome(ParameterList p) {
        return calculate(p, true, false);
    }

    public TaxResult<MunicipalityTaxResult> calculateAssets(ParameterList p) {
        return calculate(p, false, true);
    }

    /** The income and wealth tax. */
    public TaxResult<MunicipalityTaxResult> calculate(ParameterList p) {
        return calculate(p, true, true);
    }

    /** The multiplier of the first municipality of the income split in percent. */
    public double mainMultiplier(ParameterList p) throws TaxException {
        return multiplier(record(p), split(p, ParameterType.VGemeindeSplitEinkommen).getEntry(0).getCode());
    }

    /** The municipal income tax of a single person on the amount, with the canton's common multiplier. */
    public double computeIncomeTax(double amount, Canton canton) {
        return compute(CantonalCalc.INCOME, amount, canton);
    }

    public double computeAssetTax(double amount, Canton canton) {
        return compute(CantonalCalc.WEALTH, amount, canton);
    }

    private double compute(String tariff, double amount, Canton canton) {
        try {
            com.beltavia.tax.data.TaxResult record = record(canton, latestYear());
            return round(tariff(record, tariff, amount) * parameter(record, "municipalityMultiplier") / 100);
        } catch (TaxException ex) {
            return 0;
        }
    }
}
