// Stand-in for the maker's function type registry, which is not available: keeps the registered sets of function types.
package com.beltavia.core.functype.impl;

import com.beltavia.core.functype.api.IFuncTypeRegistry;

import java.util.ArrayList;
import java.util.List;

public class FuncTypeRegistry implements IFuncTypeRegistry {

    private final List<DefaultFuncTypes> types = new ArrayList<>();

    public void register(DefaultFuncTypes funcTypes) {
        types.add(funcTypes);
    }
}
