package com.beltavia.module.domain.ch.importer.transformation;

/**
 * Generic type transformer.
 *
 */
public interface Converter<S, T> {
    T convert(S source);
}
