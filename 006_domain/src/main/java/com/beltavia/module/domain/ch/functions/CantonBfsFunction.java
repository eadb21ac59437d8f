/*
 * Maps one string argument, evaluated per row, to an integer. A fixed table of two-letter codes
 * gives 1 through 26, "AU" in any letter case gives 99, any other string gives -1, and null gives
 * null. The mandatory and maximum parameter counts both return 1, so exactly one argument is
 * required.
 */
package com.beltavia.module.domain.ch.functions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;

public class CantonBfsFunction extends com.beltavia.core.domain.expression.impl.AbstractFunction {

    private static final Logger log = LoggerFactory.getLogger(CantonBfsFunction.class);

    /**
     * Name under which expressions call this function; usage() builds its hint from it, giving
     * cantonBfs(canton).
     */
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(canton)";
    }

    @Override
    protected Object evaluate(DomainContext row) {
        // The cast throws ClassCastException if the argument evaluates to something other than a
        // String, such as a number.
        String canton = (String) getParam(0).eval(row);

        if(canton == null) {
            return null;
        }

        // Checked before the switch because this test ignores case while the switch matches
        // exactly, so "au" gives 99 but "zh" falls through to the default.
        if("AU".equalsIgnoreCase(canton)) {
            return 99;
        }

        switch (canton) {
            case "ZH":
                return 1;
            case "BE":
                return 2;
            case "LU":
                return 3;
            case "UR":
                return 4;
            case "SZ":
                return 5;
            case "OW":
                return 6;
            case "NW":
                return 7;
            case "GL":
                return 8;
            case "ZG":
                return 9;
            case "FR":
                return 10;
            case "SO":
                return 11;
            case "BS":
                return 12;
            case "BL":
                return 13;
            case "SH":
                return 14;
            case "AR":
                return 15;
            case "AI":
                return 16;
            case "SG":
                return 17;
            case "GR":
                return 18;
            case "AG":
                return 19;
            case "TG":
                return 20;
            case "TI":
                return 21;
            case "VD":
                return 22;
            case "VS":
                return 23;
            case "NE":
                return 24;
            case "GE":
                return 25;
            case "JU":
                return 26;
            // Unknown codes, the empty string and any code written in lower or mixed case all end
            // up here.
            default:
                return -1;
        }
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }

    public static final String FUNCTION_NAME = "cantonBfs";
}
