// Stand-in for the maker's import result, which is not available: whether an import succeeded, and what it changed.
package com.beltavia.core.data.importing.xml;

import com.beltavia.core.datamodel.DataId;
import com.beltavia.core.domain.context.instance.DataEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportResult {

    private final String errorMessage;
    private final Changes changes;

    public ImportResult(String errorMessage, Changes changes) {
        this.errorMessage = errorMessage;
        this.changes = changes;
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Changes getChanges() {
        return changes;
    }

    /** The values an import set, and the list entries it added per item. */
    public static class Changes {

        private final List<DataEntry> updatedEntries = new ArrayList<>();
        private final Map<DataId, List<DataEntry>> entries = new LinkedHashMap<>();

        public void updated(DataEntry entry) {
            updatedEntries.add(entry);
        }

        public void added(DataId id, DataEntry entry) {
            entries.computeIfAbsent(id, k -> new ArrayList<>()).add(entry);
        }

        public List<DataEntry> getUpdatedEntries() {
            return updatedEntries;
        }

        public Set<DataId> getDataIds() {
            return entries.keySet();
        }

        public List<DataEntry> getEntries(DataId id) {
            return entries.getOrDefault(id, List.of());
        }
    }
}
