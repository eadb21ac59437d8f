// Stand-in for the maker's calculation service marker, which is not available: a service of the calculation registry.
package com.beltavia.utc.calc.core;

public interface CalculationService<T extends CalculationModel> {
}
