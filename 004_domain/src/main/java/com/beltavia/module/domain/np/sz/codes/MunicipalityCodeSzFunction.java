/*
 * Maps a tax municipality ID to a two-digit municipality code for canton SZ. Both parameters are
 * read as strings, and a missing value or any canton other than SZ (compared case-insensitively)
 * gives null. The ID is then parsed as an int and looked up in a fixed switch, where several IDs
 * can share one code.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Municipality code for the canton SZ.
 */
public class MunicipalityCodeSzFunction extends AbstractFunction {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(MunicipalityCodeSzFunction.class);
	
	public static final String FUNCTION_NAME = "municipalityCodeSZ";

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	protected int getMaxParams() {
		return 2;
	}
	
	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	@Override
	protected Object evaluate(DomainContext runtimeContext) {
		try {
			String id = getParamString(runtimeContext, 0, null);
			String canton = getParamString(runtimeContext, 1, null);
			// Returning null for other cantons lets callers invoke the function without checking
			// the canton first; "sz" also matches.
			if (id == null || canton == null || !canton.equalsIgnoreCase("SZ"))
				return null;
	
			// A non-numeric ID makes parseInt throw. The catch below logs it and the method
			// returns null, just as it does for an unknown ID after the default-branch warning.
			switch (Integer.parseInt(id)) {
			case 1115:
				return "01";
			case 1095:
			case 3067:
				return "02";
			case 1097:
				return "03";
			case 1100:
				return "04";
			case 1116:
				return "05";
			case 1114:
				return "06";
			case 1113:
				return "07";
			case 1111:
				return "08";
			case 1118:
			case 3039:
				return "09";
			case 1098:
				return "10";
			case 1117:
				return "11";
			case 1099:
				return "12";
			case 1094:
				return "13";
			case 1096:
				return "14";
			case 1112:
				return "15";
			case 511:
				return "16";
			case 519:
				return "17";
			case 516:
			case 3414:
				return "18";
			case 517:
			case 3036:
				return "19";
			case 1092:
				return "20";
			case 518:
				return "21";
			// Up to three IDs share a code: 1090, 3037 and 3038 all yield "22", and 1095 and 3067
			// both yield "02".
			case 1090:
			case 3037:
			case 3038:
				return "22";
			case 1091:
				return "23";
			case 1093:
			case 3040:
			case 3041:
				return "24";
			case 520:
				return "25";
			case 499:
				return "26";
			case 515:
			case 3025:
			case 3026:
				return "27";
			case 514:
			case 3421:
				return "28";
			case 513:
				return "29";
			case 512:
			case 3035:
				return "30";
			default:
				LOG.warn("Could not found taxmunicipality ID please check:"+id);
				break;
			}
		} catch (Exception ex) {
			LOG.warn("unexpected", ex);
		}
		return null;
	}
	
	@Override
	public String usage() {
		return getFunctionName() + "(taxMunicipalityId, canton)";
	}
}
