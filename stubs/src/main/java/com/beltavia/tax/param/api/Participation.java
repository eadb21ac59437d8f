// Stand-in for the maker's tax engine, which is not available: a qualified participation.
package com.beltavia.tax.param.api;

public interface Participation {

    ParticipationType getType();

    double getValue();

    double getQualifiedValue();

    String getName();

    Double getQuota();

    Double getNominalValue();

    Double getMarketValue();

    Double getIncome();

    String getRemark();
}
