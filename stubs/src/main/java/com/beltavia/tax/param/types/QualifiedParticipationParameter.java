// Stand-in for the maker's tax engine, which is not available: the qualified participations input.
package com.beltavia.tax.param.types;

import com.beltavia.tax.param.api.Parameter;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.Participation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QualifiedParticipationParameter implements Parameter<List<Participation>> {

    private final ParameterType type;
    private final List<Participation> participations;

    public QualifiedParticipationParameter(ParameterType type, Participation[] participations) {
        this(type, Arrays.asList(participations));
    }

    public QualifiedParticipationParameter(ParameterType type, List<Participation> participations) {
        this.type = type;
        this.participations = new ArrayList<>(participations);
    }

    @Override
    public ParameterType getType() {
        return type;
    }

    @Override
    public List<Participation> getValue() {
        return participations;
    }

    public List<Participation> getParticipations() {
        return participations;
    }
}
