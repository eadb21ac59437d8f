// Stand-in for the maker's calculation interface field, which is not available: a field of a calculation interface, by its model key.
package com.beltavia.utc.calc.core;

public interface InterfaceField {

    String getKey();
}
