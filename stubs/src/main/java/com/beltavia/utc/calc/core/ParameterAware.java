// Stand-in for the maker's parameter-aware service, which is not available: whether a service reads an interface field.
package com.beltavia.utc.calc.core;

public interface ParameterAware {

    boolean supports(InterfaceField field);
}
