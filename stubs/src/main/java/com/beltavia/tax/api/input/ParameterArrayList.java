// Stand-in for the maker's tax engine, which is not available: the inputs of a tax calculation, for the canton and year it is made for.
package com.beltavia.tax.api.input;

import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.param.api.Parameter;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.ParameterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParameterArrayList implements ParameterList {

    private final List<Parameter<?>> parameters = new ArrayList<>();

    @Override
    public void addParameter(Parameter<?> parameter) {
        parameters.add(parameter);
    }

    /** Sets the canton and year as a parameter, so that a copy of the list keeps them. */
    public void setCantonAndYear(Canton canton, int year) {
        parameters.add(new CantonParameter(canton, year));
    }

    @Override
    public void finish() {
        Map<ParameterType, Parameter<?>> last = new LinkedHashMap<>();
        for (Parameter<?> parameter : parameters) {
            last.remove(parameter.getType());
            last.put(parameter.getType(), parameter);
        }
        parameters.clear();
        parameters.addAll(last.values());
    }

    @Override
    public Parameter<?> find(ParameterType type, Class<?> kind) {
        Parameter<?> found = null;
        for (Parameter<?> parameter : parameters) {
            if (parameter.getType() == type && kind.isInstance(parameter)) {
                found = parameter;
            }
        }
        return found;
    }

    private CantonParameter cantonParameter() throws TaxException {
        CantonParameter parameter = (CantonParameter) find(ParameterType.Kanton, CantonParameter.class);
        if (parameter == null || parameter.getValue() == null) {
            throw new TaxException("No canton");
        }
        return parameter;
    }

    @Override
    public Canton getCanton() throws TaxException {
        return cantonParameter().getValue();
    }

    @Override
    public int getYear() throws TaxException {
        return cantonParameter().getYear();
    }

    @Override
    public Iterator<Parameter<?>> iterator() {
        return parameters.iterator();
    }

    private static class CantonParameter implements Parameter<Canton> {

        private final Canton canton;
        private final int year;

        CantonParameter(Canton canton, int year) {
            this.canton = canton;
            this.year = year;
        }

        @Override
        public ParameterType getType() {
            return ParameterType.Kanton;
        }

        @Override
        public Canton getValue() {
            return canton;
        }

        int getYear() {
            return year;
        }
    }
}
