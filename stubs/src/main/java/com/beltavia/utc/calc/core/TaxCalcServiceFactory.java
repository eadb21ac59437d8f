// Stand-in for the maker's service factory contract, which is not available: builds the services of a year and module.
package com.beltavia.utc.calc.core;

import com.beltavia.tax.data.service.TaxDataProvider;

import java.util.Collection;

public interface TaxCalcServiceFactory {

    Collection<? extends CalculationService<?>> createServices(int taxYear, ModuleType module, TaxDataProvider data);
}
