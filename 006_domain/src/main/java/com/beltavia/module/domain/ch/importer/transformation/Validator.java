package com.beltavia.module.domain.ch.importer.transformation;

/**
 * Validation interface for documents.
 *
 */
public interface Validator {
    boolean isValid(String data);
}
