/*
 * Mutable outcome of an import, returned by DomainImporter.doImport: a success flag, error
 * messages, a report text and a list of ids. Nothing is initialised, so success starts false and
 * the lists and report start null until set. The lists are stored and returned by reference.
 */
package com.beltavia.module.domain.api;

import java.util.List;

public class ImportResult {

    private boolean success;
    private List<String> errors;
    private String report;
    private List<String> ids;

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
