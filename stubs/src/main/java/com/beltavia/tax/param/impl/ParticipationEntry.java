// Stand-in for the maker's tax engine, which is not available: a qualified participation: its taxable income (value) and wealth (qualified value).
package com.beltavia.tax.param.impl;

import com.beltavia.tax.param.api.Participation;
import com.beltavia.tax.param.api.ParticipationType;

public class ParticipationEntry implements Participation {

    private ParticipationType type;
    private final double value;
    private final String name;
    private final Double quota;
    private final Double nominalValue;
    private final Double marketValue;
    private final double qualifiedValue;
    private final Double income;
    private final String remark;

    public ParticipationEntry(double incomeValue, double assetValue) {
        this(null, incomeValue, null, null, null, null, assetValue, null, null);
    }

    public ParticipationEntry(ParticipationType type, double value, String name, Double quota, Double nominalValue,
            Double marketValue, double qualifiedValue, Double income, String remark) {
        this.type = type;
        this.value = value;
        this.name = name;
        this.quota = quota;
        this.nominalValue = nominalValue;
        this.marketValue = marketValue;
        this.qualifiedValue = qualifiedValue;
        this.income = income;
        this.remark = remark;
    }

    @Override
    public ParticipationType getType() {
        return type;
    }

    public void setType(ParticipationType type) {
        this.type = type;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public double getQualifiedValue() {
        return qualifiedValue;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Double getQuota() {
        return quota;
    }

    @Override
    public Double getNominalValue() {
        return nominalValue;
    }

    @Override
    public Double getMarketValue() {
        return marketValue;
    }

    @Override
    public Double getIncome() {
        return income;
    }

    @Override
    public String getRemark() {
        return remark;
    }
}
