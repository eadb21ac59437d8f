// Stand-in for the maker's tax engine, which is not available: the head tax ("personalTax", the amount per person as its rate) of each taxable person that is not exempt.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.api.input.TaxSettings;

public class PersonalCalc extends AbstractCalc {

    public PersonalCalc(TaxDataProvider data) {
        super(data);
    }

    public TaxResult<CantonalTaxResult> calculate(ParameterList p) {
        try {
            com.beltavia.tax.data.TaxResult record = record(p);
            TaxSettings settings = persons(p);
            double base = settings == null ? 0 : settings.getPersons().stream().filter(x -> !x.isPartial()).count();
            double perPerson = parameter(record, "personalTax", 0);
            CantonalTaxResult result = new CantonalTaxResult();
            Share share = new Share(AttributeType.Personalsteuer, base, perPerson, round(base * perPerson));
            result.add(share);
            result.setTotal(share.getAmount());
            return new TaxResult<>(result);
        } catch (TaxException ex) {
            return failed(ex);
        }
    }
}
