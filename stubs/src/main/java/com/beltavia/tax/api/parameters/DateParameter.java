// Stand-in for the maker's tax engine, which is not available: a date input.
package com.beltavia.tax.api.parameters;

import java.util.Date;

import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.TypedParameter;

public class DateParameter extends TypedParameter<Date> {

    public DateParameter(ParameterType type, Date value) {
        super(type, value);
    }
}
