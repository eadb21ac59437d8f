/*
 * Expression function that removes every character that is neither a letter nor a digit from its
 * string argument; null input gives null.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LettersOrDigitsFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory.getLogger(LettersOrDigitsFunction.class);

    public static final String FUNCTION_NAME = "lettersOrDigits";

    @Override
    public String getFunctionName() {
        return LettersOrDigitsFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(string)";
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }

    @Override
    protected Object evaluate(DomainContext parameterizedContext) {
        return keepLettersAndDigits(getParamString(parameterizedContext, 0, null));
    }

    /**
     * Character.isLetterOrDigit is Unicode-aware, so accented letters and non-Latin digits are
     * kept. "CH-12 ab" becomes "CH12ab", and input with nothing to keep gives "".
     */
    public static String keepLettersAndDigits(String inputString) {
        if (inputString == null) {
            return null;
        }
        String outputString = "";
        for (char currentCharacter : inputString.toCharArray()) {
            if (Character.isLetterOrDigit(currentCharacter)) {
                outputString = outputString + currentCharacter;
            }
        }
        return outputString;
    }
}
