// Stand-in for the maker's import parameters, which are not available: named values handed to an import (the
// stand-in importer merges the data as it is and reads none of them).
package com.beltavia.core.data.importing.xml;

import java.util.HashMap;
import java.util.Map;

public class ImportParameters {

    private final Map<String, Object> values = new HashMap<>();

    /** Hands a value (a lookup table, a function class) to the import's configuration under the name. */
    public void put(String name, Object value) {
        values.put(name, value);
    }
}
