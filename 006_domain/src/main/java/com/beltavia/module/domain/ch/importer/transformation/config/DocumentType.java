/*
 * Kinds of input document that, together with a tax year, select an import configuration.
 */
package com.beltavia.module.domain.ch.importer.transformation.config;

public enum DocumentType {
    SALARY_DECLARATION,
    TAX_STATEMENT
}
