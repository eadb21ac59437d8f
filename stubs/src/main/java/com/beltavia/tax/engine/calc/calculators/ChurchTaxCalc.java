// Stand-in for the maker's tax engine, which is not available: the church tax, per municipality of the split and religion of the taxable persons.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.input.PersonInfo;
import com.beltavia.tax.api.input.TaxSettings;
import com.beltavia.tax.api.model.ChurchTaxPart;
import com.beltavia.tax.api.model.ChurchTaxResult;
import com.beltavia.tax.api.model.Religion;
import com.beltavia.tax.api.model.SplitDefinition;
import com.beltavia.tax.api.model.TaxBase;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;

/**
 * A religion's church tax is the simple tax times the church's multiplier ("churchMultiplier.religion code"), for the
 * share of the taxable persons of that religion.
 */
public class ChurchTaxCalc extends AbstractCalc {

    public ChurchTaxCalc(TaxDataProvider data) {
        super(data);
    }

    public TaxResult<ChurchTaxResult> calculate(ParameterList p) {
        ChurchTaxResult result = new ChurchTaxResult();
        try {
            TaxSettings settings = persons(p);
            if (settings == null || settings.getPersons().isEmpty()) {
                throw new TaxException("No taxable person");
            }
            compute(result, p, settings, false);
            compute(result, p, settings, true);
            return new TaxResult<>(result);
        } catch (TaxException ex) {
            return failed(ex);
        }
    }

    private void compute(ChurchTaxResult result, ParameterList p, TaxSettings settings, boolean wealth)
            throws TaxException {
        com.beltavia.tax.data.TaxResult record = record(p);
        double simpleRate = wealth ? CantonalCalc.simpleWealthRate(record, p) : CantonalCalc.simpleIncomeRate(record, p);
        double taxable = amount(p, wealth ? ParameterType.SteuerbaresVermoegenStaat : ParameterType.SteuerbaresEinkommenStaat);
        SplitDefinition split = MunicipalityCalc.split(p,
                wealth ? ParameterType.VGemeindeSplitVermoegen : ParameterType.VGemeindeSplitEinkommen);
        for (Religion religion : Religion.values()) {
            double multiplier = parameter(record, "churchMultiplier." + religion.getCode(), 0);
            long members = settings.getPersons().stream().map(PersonInfo::getReligion).filter(r -> r == religion).count();
            if (multiplier == 0 || members == 0) {
                continue;
            }
            double share = (double) members / settings.getPersons().size();
            for (int i = 0; i < split.getEntryCount(); i++) {
                SplitDefinition.Entry entry = split.getEntry(i);
                double amount = round(taxable * entry.getRatio() * share * simpleRate / 100 * multiplier / 100);
                result.add(new ChurchTaxPart(entry.getCode(), entry.getReference(), religion.getCode(),
                        wealth ? TaxBase.Vermoegen : TaxBase.Einkommen, multiplier, amount));
            }
        }
    }
}
