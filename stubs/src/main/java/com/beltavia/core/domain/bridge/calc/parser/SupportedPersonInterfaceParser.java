// Stand-in for the maker's SupportedPerson interface parser, which is not available: the field of the interface a dependency names.
package com.beltavia.core.domain.bridge.calc.parser;

import com.beltavia.core.domain.bridge.utc.impl.SupportedPersonBridge;
import com.beltavia.utc.calc.core.InterfaceField;

public final class SupportedPersonInterfaceParser {

    private SupportedPersonInterfaceParser() {
    }

    public static InterfaceField parse(String name) {
        return SupportedPersonBridge.getParameter(name);
    }
}
