// Stand-in for the maker's data-model definition, which is not available: carried by the module API's model info only.
package com.beltavia.core.datamodel.definition;

public class DataModelDefinition {
}
