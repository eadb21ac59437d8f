package com.beltavia.module.domain.ch.importer.transformation;

import com.beltavia.module.domain.ch.importer.transformation.config.DocumentType;
import com.beltavia.module.domain.ch.importer.transformation.config.TaxYear;

/**
 * Transformer to transform string version of data into a string formatted one.
 */
public interface StringTransformer {
    String transform(String rawData, DocumentType docType, TaxYear year);
}
