// Stand-in for the maker's declaration value reader, which is not available: reads a value of a declaration by its path.
package com.beltavia.core.domain.context;

public interface ContextValueReader {

    Object getValue(String path, String separator);
}
