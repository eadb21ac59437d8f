// Stand-in for the maker's calculation registry, which is not available: one service registry per year and module, built by the factories from the tax data (none for a year without).
package com.beltavia.utc.calc.core;

import com.beltavia.tax.data.service.TaxDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaxCalcRegistry implements TaxRegistry {

    private final TaxDataProvider data;
    private final Set<TaxCalcServiceFactory> factories = new LinkedHashSet<>();
    private final Map<String, ServiceRegistry> registries = new HashMap<>();

    public TaxCalcRegistry(TaxDataProvider data) {
        this.data = data;
    }

    @Override
    public void setServiceFactories(Set<TaxCalcServiceFactory> serviceFactories) {
        factories.addAll(serviceFactories);
        registries.clear();
    }

    @Override
    public ServiceRegistry getServiceRegistry(int taxYear, ModuleType module) {
        return registries.computeIfAbsent(taxYear + "/" + module, k -> {
            List<CalculationService<?>> services = new ArrayList<>();
            for (TaxCalcServiceFactory factory : factories) {
                if (data.getTaxData(taxYear) != null) {
                    services.addAll(factory.createServices(taxYear, module, data));
                }
            }
            return new ServiceRegistry(services);
        });
    }
}
