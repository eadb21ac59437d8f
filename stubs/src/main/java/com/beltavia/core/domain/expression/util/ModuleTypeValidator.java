// Stand-in for the maker's module type check, which is not available: a module code is CH or a canton code.
package com.beltavia.core.domain.expression.util;

import com.beltavia.core.domain.expression.canton.Canton;

public final class ModuleTypeValidator {

    private ModuleTypeValidator() {
    }

    public static boolean isValid(String module) {
        return module != null && (Canton.fromCode(module) != Canton.CH || "CH".equalsIgnoreCase(module.trim()));
    }
}
