/*
 * Validates a Swiss IBAN and then checks its bank clearing number against
 * CodeRegistry.BANK_CLEARING_NUMBERS. evaluate normalizes the input and rejects it for a bad
 * character, a length other than 21, a non-CH prefix or a failed ISO 13616 mod-97 check. Only
 * after all of these pass does it look up the clearing number; toNumericString does the
 * letter-to-digit expansion the checksum needs.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks against a list of bank clearing numbers whether an IBAN is valid.
 */
public class IsBankClearingNrValidFunction extends AbstractFunction {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(IsBankClearingNrValidFunction.class);
	
	public static final String FUNCTION_NAME = "isBankClearingNrValid";

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected int getMaxParams() {
		return 1;
	}
	
	@Override
	protected int getMandatoryParams() {
		return 1;
	}

	@Override
	protected Object evaluate(DomainContext runtimeContext) {
		// An empty value, as judged by StringUtil.isEmpty, yields null rather than false, so
		// callers can tell "no IBAN" from "invalid IBAN".
		String iban = (String) getParam(0).eval(runtimeContext);
		if (StringUtil.isEmpty(iban))
			return null;
		
		// Uppercasing first lets lowercase letters pass the A-Z test. Only plain spaces are
		// removed, so tabs or dashes make the character check fail.
		iban = iban.toUpperCase().replace(" ", "");
		for(char c : iban.toCharArray()) {
			if ((c < '0' || c > '9') &&
				(c < 'A' || c > 'Z'))
				return false;
		}
		
		if (iban.length() != 21)
			return false;
		
		if (!iban.startsWith("CH"))
			return false;
			
		// A valid IBAN leaves remainder 1 when its rearranged digit string is divided by 97.
		if (toNumericString(iban).mod(new BigInteger("97")).intValue() != 1)
			return false;
		
		// Characters 4 to 8 follow the country code and check digits. Parsing drops leading zeros,
		// so "00762" becomes 762, and the registry lookup is by that integer value.
		Integer clearingNr = Integer.valueOf(iban.substring(4, 9));
		if (!CodeRegistry.BANK_CLEARING_NUMBERS.contains(clearingNr))
			return false;
		
		return true;
	}
	
	
	private static BigInteger toNumericString(String iban) {
		// Moves the first four characters to the end, then maps 0-9 to themselves and A-Z to
		// 10-35. For example, C becomes 12 and H becomes 17, so the trailing "CH" turns into
		// "1217". A BigInteger is needed because the expanded string can be longer than a long can
		// hold.
		String stripped = iban.substring(4) + iban.substring(0, 4);
		StringBuilder sb = new StringBuilder(100);
		for(char c : stripped.toCharArray()) {
			int digit = 0;
			if (c >= '0' && c <= '9') {
				digit = c - '0';
			} else if (c >= 'A' && c <= 'Z') {
				digit = (c - 'A') + 10;
			} else {
				LOG.warn("unexpected character: '" + c + "' ('" + iban + "')");
			}
			sb.append(digit);
		}
		return new BigInteger(sb.toString());
	}

	@Override
	public String usage() {
		return getFunctionName() + "(iban)";
	}
}
