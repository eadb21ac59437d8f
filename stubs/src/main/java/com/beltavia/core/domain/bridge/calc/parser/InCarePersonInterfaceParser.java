// Stand-in for the maker's InCarePerson interface parser, which is not available: the field of the interface a dependency names.
package com.beltavia.core.domain.bridge.calc.parser;

import com.beltavia.core.domain.bridge.utc.impl.InCarePersonBridge;
import com.beltavia.utc.calc.core.InterfaceField;

public final class InCarePersonInterfaceParser {

    private InCarePersonInterfaceParser() {
    }

    public static InterfaceField parse(String name) {
        return InCarePersonBridge.getParameter(name);
    }
}
