/*
 * Holds an integer priority and a list of names; CalculationFactory.createResult returns this
 * type. The priority defaults to 0 and the names to null.
 */
package com.beltavia.module.domain.api;

import java.util.List;

public class ImportSettings {

    private int priority;
    private List<String> names;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
