/*
 * Looks up a DomainImporter by its name.
 */
package com.beltavia.module.domain.api;

public interface ImporterRegistry {

    public DomainImporter getImporter(String name);

}
