// Stand-in helper for the maker's calculation services, which are not available: a service reading its tax-law parameters.
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;

public abstract class ParameterService {

    private final ServiceParameters parameters;

    protected ParameterService(ServiceParameters parameters) {
        this.parameters = parameters;
    }

    protected BigDecimal parameter(String key) {
        return parameters.get(key);
    }
}
