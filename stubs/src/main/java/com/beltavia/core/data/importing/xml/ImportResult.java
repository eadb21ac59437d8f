// Stand-in for the maker's import result, which is not available: whether an import succeeded, and why not.
package com.beltavia.core.data.importing.xml;

public class ImportResult {

    private final String errorMessage;

    public ImportResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
