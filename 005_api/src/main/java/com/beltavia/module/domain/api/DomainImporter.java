package com.beltavia.module.domain.api;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.model.DataModel;

import java.util.Collection;
import java.util.Map;

public interface DomainImporter {

    public String getId();

    public Collection<String> getSupportedImportSources(Domain domain, DataModel dataModel, Map properties);

    public ImportResult doImport(Domain domain, DataModel dataModel, byte[] data, Map importSettings);
}
