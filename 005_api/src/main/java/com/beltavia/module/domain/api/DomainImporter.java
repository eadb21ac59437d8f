/*
 * Contract for an identified importer that reports which import sources it supports for a domain
 * and context, then imports raw bytes into an ImportResult.
 */
package com.beltavia.module.domain.api;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;

import java.util.Collection;
import java.util.Map;

public interface DomainImporter {

    public String getId();

    public Collection<String> getSupportedImportSources(Domain domain, DomainContext dataModel, Map properties);

    public ImportResult doImport(Domain domain, DomainContext dataModel, byte[] data, Map importSettings);
}
