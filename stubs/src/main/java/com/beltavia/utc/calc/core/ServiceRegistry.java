// Stand-in for the maker's service registry, which is not available: the calculation services of one year and module, by class.
package com.beltavia.utc.calc.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

    private final Map<Class<?>, Object> services = new HashMap<>();

    public ServiceRegistry(Collection<? extends CalculationService<?>> services) {
        for (CalculationService<?> service : services) {
            this.services.put(service.getClass(), service);
        }
    }

    /** The service of the class; null where none is registered. */
    public <S> S getService(Class<S> type) {
        return type.cast(services.get(type));
    }
}
