/*
 * Describes one model: its id, its attribute, dependency and child names, a translate operation on
 * names, and a TaxCalculator.
 */
package com.beltavia.module.domain.api;

import java.util.Collection;

public interface ModelDefinition {

    public String getId();

    public Collection<String> getAttributeNames();

    public Collection<String> getDependencyNames();

    public String translate(String name);

    public Collection<String> getChildNames();

    public TaxCalculator getCalculator();
}
