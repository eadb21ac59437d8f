// Stand-in for the maker's tax engine, which is not available: the inputs of a tax calculation.
package com.beltavia.tax.param.api;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.data.service.Canton;

public interface ParameterList extends Iterable<Parameter<?>> {

    void addParameter(Parameter<?> parameter);

    /** Ends the input: a later parameter of a type replaces the earlier one. */
    void finish();

    /** The parameter of the type and class; null where there is none. */
    Parameter<?> find(ParameterType type, Class<?> kind);

    Canton getCanton() throws TaxException;

    int getYear() throws TaxException;
}
