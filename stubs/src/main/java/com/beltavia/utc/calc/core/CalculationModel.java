// Stand-in for the maker's calculation model marker, which is not available: the kind of result a service is asked for.
package com.beltavia.utc.calc.core;

public interface CalculationModel {

    /** The model of services that compute one thing only. */
    enum Default implements CalculationModel {
        DEFAULT
    }
}
