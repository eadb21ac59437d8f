/*
 * Settings one transformation reads: stylesheet name, validator, whether to remove namespaces, and
 * string parameters.
 */
package com.beltavia.module.domain.ch.importer.transformation.config;

import com.beltavia.module.domain.ch.importer.transformation.Validator;

import java.util.Map;

public interface TransformationConfig {
    String getStylesheet();

    Validator getValidator();

    boolean isRemoveNS();

    Map<String, String> getTransformationParams();
}
