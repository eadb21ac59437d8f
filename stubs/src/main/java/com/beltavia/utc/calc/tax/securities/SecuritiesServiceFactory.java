// Stand-in for the maker's securities services factory, which is not available: builds the securities calculator of a year and module.
package com.beltavia.utc.calc.tax.securities;

import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.utc.calc.core.CalculationService;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.ServiceParameters;
import com.beltavia.utc.calc.core.TaxCalcServiceFactory;

import java.util.Collection;
import java.util.List;

public class SecuritiesServiceFactory implements TaxCalcServiceFactory {

    @Override
    public Collection<? extends CalculationService<?>> createServices(int taxYear, ModuleType module, TaxDataProvider data) {
        return List.of(new SecuritiesCalculator(new ServiceParameters(taxYear, module, data)));
    }
}
