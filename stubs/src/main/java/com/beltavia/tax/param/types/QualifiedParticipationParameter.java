// Stand-in for the maker's tax engine, which is not available: the qualified participations input.
package com.beltavia.tax.param.types;

import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.Participation;
import com.beltavia.tax.param.api.TypedParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QualifiedParticipationParameter extends TypedParameter<List<Participation>> {

    public QualifiedParticipationParameter(ParameterType type, Participation[] participations) {
        this(type, Arrays.asList(participations));
    }

    public QualifiedParticipationParameter(ParameterType type, List<Participation> participations) {
        super(type, new ArrayList<>(participations));
    }

    public List<Participation> getParticipations() {
        return getValue();
    }
}
