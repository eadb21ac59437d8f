// Stand-in for the maker's Child interface parser, which is not available: the field of the interface a dependency names.
package com.beltavia.core.domain.bridge.calc.parser;

import com.beltavia.core.domain.bridge.utc.impl.ChildBridge;
import com.beltavia.utc.calc.core.InterfaceField;

public final class ChildInterfaceParser {

    private ChildInterfaceParser() {
    }

    public static InterfaceField parse(String name) {
        return ChildBridge.getParameter(name);
    }
}
