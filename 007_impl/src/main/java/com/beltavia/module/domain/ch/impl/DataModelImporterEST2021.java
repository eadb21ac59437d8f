/*
 * Imports an EST tax statement XML into the domain model under the source id est-2021. doImport
 * can first dump the raw bytes to a temp file, then decodes them as UTF-8, converts them with
 * TaxStatementTransformer, feeds the result to XmlDataImporter and collects the ids of the entries
 * under the taxStatement data id. Empty conversion output or a failed import throws
 * DomainException. An import that updates no entry returns a result marked unsuccessful instead.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.data.importing.xml.ImportParameters;
import com.beltavia.core.data.importing.xml.impl.XmlDataImporter;
import com.beltavia.core.datamodel.DataId;
import com.beltavia.core.datamodel.importer.config.jaxb.Config;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.context.instance.DataEntry;
import com.beltavia.core.io.IoUtils;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.api.DomainImporter;
import com.beltavia.module.domain.api.DomainException;
import com.beltavia.module.domain.api.ImportResult;
import com.beltavia.module.domain.ch.impl.saxon.TaxStatementTransformer;
import com.beltavia.module.domain.ch.importer.transformation.StringTransformer;
import com.beltavia.module.domain.ch.importer.transformation.config.ImportConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataModelImporterEST2021 implements DomainImporter {

    private static final Logger logger = LoggerFactory.getLogger(DataModelImporterEST2021.class);

    private static final String XML_PATH = "/taxStatements/taxStatement";

    /**
     * DataId name whose entries are counted as imported statements.
     */
    private static final String ROOT_ELEMENT = "taxStatement";

    private static final String SOURCE_ID = "est-2021";

    private StringTransformer transformationFacade;

    /**
     * When true, each input is written to a temp file before conversion so it can be inspected.
     */
    private boolean debugMode;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setTransformationFacade(StringTransformer transformationFacade) {
        this.transformationFacade = transformationFacade;
    }


    @Override
    public String getId(){
        return SOURCE_ID;
    }

    @Override
    public Collection<String> getSupportedImportSources(Domain scope, DomainContext modelContext,
        Map serviceParams) {
        // One fixed source, wrapped so callers cannot change the list.
        return Collections.unmodifiableList(Arrays.asList(SOURCE_ID));
    }

    @Override
    public ImportResult doImport(Domain scope, DomainContext modelContext, byte[] input,
        Map serviceParams) {
        var rv = new ImportResult();

        if (debugMode) {
            try {
                // An IOException while dumping is ignored and the import goes on.
                File tmpFile = Files.createTempFile("est2021", ".xml").toFile();
                IoUtils.writeBytes(input, tmpFile);
                logger.info("XML dumped into {}", tmpFile);
            } catch (IOException e) {}
        }

        // Converts with the 2021 tax statement validator, flag true and no extra parameters. Null
        // or empty output means the input was not taken as an EST statement.
        var res = new TaxStatementTransformer(ImportConfiguration.TAX_STATEMENT_2021.getValidator(), true,
            Collections.emptyMap()).convert(new String(input, StandardCharsets.UTF_8));

        if (StringUtil.isEmpty(res)) {
            throw new DomainException("Not an EST XML!");
        }

        // Encoded back to UTF-8 bytes because XmlDataImporter reads a stream.
        var data = new ByteArrayInputStream(res.getBytes(StandardCharsets.UTF_8));

        var module = new XmlDataImporter();
        var config = new Config();
        var params = new ImportParameters();

        // Runs with a default Config and default ImportParameters.
        var result = module.importData(data, scope, modelContext, config, params);
        if (!result.isSuccess()) {
            throw new DomainException("Failed to import data from EST", new Object[]{result.getErrorMessage()});
        }

        // A run that succeeded but updated nothing counts as failure without an exception.
        if (result.getChanges().getUpdatedEntries().isEmpty()) {
            logger.warn("Empty import: no dataIds updated");
            rv.setSuccess(false);
        } else {
            // The raw collections are cast to typed views. Only the taxStatement DataId
            // contributes ids, so when it is absent no ids are added, yet success is still true.
            for (DataId dataId : (Set<DataId>) (Set) result.getChanges().getDataIds()) {
                if (ROOT_ELEMENT.equals(dataId.getName())) {
                    List<String> importedIds = rv.getIds();
                    // The ids list is made on the first match and then reused.
                    if (importedIds == null) {
                        importedIds = new ArrayList<>();
                        rv.setIds(importedIds);
                    }
                    // Each entry id is added as its string, so a file with two statements yields
                    // two ids.
                    for(DataEntry data2020 : (List<DataEntry>) (List) result.getChanges().getEntries(dataId)) {
                        importedIds.add(data2020.getId().toString());
                    }
                }
            }

            rv.setSuccess(true);
        }

        return rv;
    }


}
