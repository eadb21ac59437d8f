// Stand-in for the maker's import parameters, which are not available: named values handed to an import.
package com.beltavia.core.data.importing.xml;

public class ImportParameters {
}
