// Stand-in for the maker's value source, which is not available: who caused a change (the model, the user, or a silent update).
package com.beltavia.core.domain;

public enum ValueSource {
    MODEL, USER, SILENT
}
