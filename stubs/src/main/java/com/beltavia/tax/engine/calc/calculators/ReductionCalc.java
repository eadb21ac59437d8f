// Stand-in for the maker's tax engine, which is not available: the total tax burden: cantonal, municipal, church and federal tax (the stand-in knows no tax reductions).
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.ChurchTaxResult;
import com.beltavia.tax.api.model.MunicipalityTaxResult;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.param.api.ParameterList;

public class ReductionCalc extends AbstractCalc {

    public ReductionCalc(TaxDataProvider data) {
        super(data);
    }

    public TaxResult<CantonalTaxResult> calculate(ParameterList p) {
        TaxResult<CantonalTaxResult> cantonal = new CantonalCalc(data).calculateAssetTotal(p);
        TaxResult<MunicipalityTaxResult> municipal = new MunicipalityCalc(data).calculate(p);
        TaxResult<ChurchTaxResult> church = new ChurchTaxCalc(data).calculate(p);
        TaxResult<CantonalTaxResult> federal = new FederalCalc(data).calculateIncome(p);
        if (!cantonal.isSuccessful()) {
            return cantonal;
        }
        CantonalTaxResult result = new CantonalTaxResult();
        result.add(new Share(AttributeType.Staatssteuer, 0, 0, cantonal.getResult().getTotal()));
        if (municipal.isSuccessful()) {
            result.add(new Share(AttributeType.GemeindeEinkommenssteuer, 0, 0, municipal.getResult().getTotal()));
        }
        if (church.isSuccessful()) {
            result.add(new Share(AttributeType.KirchensteuerGemeinde, 0, 0, church.getResult().getTotal()));
        }
        if (federal.isSuccessful()) {
            result.add(new Share(AttributeType.EinkommenssteuerBund, 0, 0, federal.getResult().getTotal()));
        }
        result.setTotal(result.getShares().stream().mapToDouble(Share::getAmount).sum());
        return new TaxResult<>(result);
    }
}
