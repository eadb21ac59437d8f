// Stand-in for the maker's tax engine, which is not available: the fire-service levy: a rate of the taxable income ("fireLevyRate", percent) up to a maximum ("fireLevyMax").
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;

public class FireserviceCalc extends AbstractCalc {

    public FireserviceCalc(TaxDataProvider data) {
        super(data);
    }

    public TaxResult<CantonalTaxResult> calculate(ParameterList p) {
        try {
            com.beltavia.tax.data.TaxResult record = record(p);
            double base = amount(p, ParameterType.SteuerbaresEinkommenStaat);
            double tax = Math.min(base * parameter(record, "fireLevyRate", 0) / 100, parameter(record, "fireLevyMax", 0));
            CantonalTaxResult result = new CantonalTaxResult();
            Share share = new Share(AttributeType.Feuerwehr, base, base == 0 ? 0 : tax / base * 100, round(tax));
            result.add(share);
            result.setTotal(share.getAmount());
            return new TaxResult<>(result);
        } catch (TaxException ex) {
            return failed(ex);
        }
    }
}
