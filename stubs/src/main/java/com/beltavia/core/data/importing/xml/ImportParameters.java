// Stand-in for the maker's import parameters, which are not available: named values handed to an import (lookup
// tables, function classes), which its configuration's rules call; the functions read them as "importParams".
package com.beltavia.core.data.importing.xml;

import java.util.HashMap;

public class ImportParameters extends HashMap<String, Object> {
}
