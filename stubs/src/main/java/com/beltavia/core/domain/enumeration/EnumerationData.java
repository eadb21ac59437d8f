// Stand-in for the maker's enumeration data, which is not available: the id and values of an enumeration.
package com.beltavia.core.domain.enumeration;

import java.util.List;

public interface EnumerationData {

    String getId();

    List<?> getValues();
}
