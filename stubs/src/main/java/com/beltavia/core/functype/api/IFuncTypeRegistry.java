// Stand-in for the maker's function type registry contract, which is not available: handed to the domain as a user value.
package com.beltavia.core.functype.api;

public interface IFuncTypeRegistry {
}
