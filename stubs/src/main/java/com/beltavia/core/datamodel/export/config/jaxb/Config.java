// Stand-in for the maker's export configuration, which is not available: the id of an export <config> and whether list indexes are written.
package com.beltavia.core.datamodel.export.config.jaxb;

public class Config {

    private String id;
    private Boolean exportDynamicIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getExportDynamicIndex() {
        return exportDynamicIndex;
    }

    public void setExportDynamicIndex(Boolean exportDynamicIndex) {
        this.exportDynamicIndex = exportDynamicIndex;
    }
}
