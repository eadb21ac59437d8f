// Stand-in for the maker's tax engine, which is not available: the cantonal tax on a capital payment from pension funds: the income tariff of the payment alone, times its share of the ordinary tax ("pensionCapitalShare") and the cantonal multiplier.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;

public class PensionCapitalCalc extends AbstractCalc {

    public PensionCapitalCalc(TaxDataProvider data) {
        super(data);
    }

    public TaxResult<CantonalTaxResult> calculate(ParameterList p) {
        try {
            com.beltavia.tax.data.TaxResult record = record(p);
            double base = amount(p, ParameterType.KapitalleistungenAusVorsorge_Partner1);
            double tax = tariff(record, CantonalCalc.INCOME, base) * parameter(record, "pensionCapitalShare")
                    * parameter(record, "cantonMultiplier") / 100;
            CantonalTaxResult result = new CantonalTaxResult();
            Share share = new Share(AttributeType.Staatssteuer, base, base == 0 ? 0 : tax / base * 100, round(tax));
            result.add(share);
            result.setTotal(share.getAmount());
            return new TaxResult<>(result);
        } catch (TaxException ex) {
            return failed(ex);
        }
    }
}
