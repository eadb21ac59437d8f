// Stand-in for the maker's InsuranceExpenses interface parser, which is not available: the field of the interface a dependency names.
package com.beltavia.core.domain.bridge.calc.parser;

import com.beltavia.core.domain.bridge.utc.impl.InsuranceExpensesBridge;
import com.beltavia.utc.calc.core.InterfaceField;

public final class InsuranceExpensesInterfaceParser {

    private InsuranceExpensesInterfaceParser() {
    }

    public static InterfaceField parse(String name) {
        return InsuranceExpensesBridge.getParameter(name);
    }
}
