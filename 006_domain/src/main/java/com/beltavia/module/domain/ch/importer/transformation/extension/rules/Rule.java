package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

/**
 * A rule condition and a corresponding action.
 * 
 * @param <C> The context the rule is applied to.
 */
public interface Rule<C> {
    /**
     * Applies the rule.
     * 
     * @param context .
     * @return True if no more rule executions.
     */
    boolean apply(C context);
}
