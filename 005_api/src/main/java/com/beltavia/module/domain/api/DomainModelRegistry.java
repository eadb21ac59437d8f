/*
 * Looks up model definitions by id and lists model names and the names related to an id.
 */
package com.beltavia.module.domain.api;

import java.util.Collection;

public interface DomainModelRegistry {

    public ModelDefinition getModel(String id);

    public Collection<String> getModelNames();

    public Collection<String> getRelatedNames(String id);
}
