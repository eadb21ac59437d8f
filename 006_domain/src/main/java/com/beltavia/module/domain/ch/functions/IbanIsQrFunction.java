/*
 * Expression function that reports whether an IBAN is a QR-IBAN. It strips spaces, requires
 * exactly 21 characters, then reads the five characters after the country code and check digits as
 * an institution id and tests it against the QR range. It returns null for empty input, a wrong
 * length, or a non-numeric id.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

public class IbanIsQrFunction extends AbstractFunction {

    public static final String FUNCTION_NAME = "ibanIsQR";

    @Override
    public String getFunctionName() {
        return IbanIsQrFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(iban)";
    }

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {
        Object paramEval = getParam(0).eval(parameterizedContext);
        String iban = (String) paramEval;
        if (StringUtil.isEmpty(iban)) {
            return null;
        }

        // Grouped input such as "CH44 3199 9123 0008 8901 2" becomes 21 characters, and its
        // substring(4, 9) is "31999", which gives true.
        iban = iban.toUpperCase().replaceAll(" ", "");
        if (iban.length() != 21) {
            return null;
        }

        // QR-IBANs carry an institution id in the range 30000..31999
        String iidStr = iban.substring(4, 9);

        try {
            int iid = Integer.parseInt(iidStr);
            if (iid >= 30000 && iid <= 31999) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }
}
