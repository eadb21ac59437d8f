// Stand-in for the maker's tax engine, which is not available: the property tax: per mille ("propertyTaxRate") of the value of each taxable property, by the canton of the property.
package com.beltavia.tax.engine.calc.calculators;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.api.input.PropertyTaxEntry;
import com.beltavia.tax.api.parameters.PropertyTaxParameter;

public class PropertyCalc extends AbstractCalc {

    public PropertyCalc(TaxDataProvider data) {
        super(data);
    }

    public TaxResult<CantonalTaxResult> calculate(ParameterList p) {
        try {
            com.beltavia.tax.data.TaxResult record = record(p);
            PropertyTaxParameter properties = (PropertyTaxParameter) p.find(ParameterType.PropertyTax, PropertyTaxParameter.class);
            double base = 0;
            double tax = 0;
            if (properties != null) {
                for (PropertyTaxEntry entry : properties.getValue()) {
                    if (entry.isTaxable()) {
                        base += entry.getValue();
                        tax += entry.getValue() * parameter(record(entry.getCanton(), p.getYear()), "propertyTaxRate", 0) / 1000;
                    }
                }
            }
            CantonalTaxResult result = new CantonalTaxResult();
            Share share = new Share(AttributeType.Liegenschaftssteuer, base, base == 0 ? 0 : tax / base * 100, round(tax));
            result.add(share);
            result.setTotal(share.getAmount());
            return new TaxResult<>(result);
        } catch (TaxException ex) {
            return failed(ex);
        }
    }
}
