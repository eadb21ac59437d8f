// Stand-in for the maker's calculation registry contract, which is not available: the services per year and module.
package com.beltavia.utc.calc.core;

import java.util.Set;

public interface TaxRegistry {

    ServiceRegistry getServiceRegistry(int taxYear, ModuleType module);

    void setServiceFactories(Set<TaxCalcServiceFactory> factories);
}
