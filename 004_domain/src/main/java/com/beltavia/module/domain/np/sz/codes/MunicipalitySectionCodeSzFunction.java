/*
 * Returns a two-digit section code for canton SZ tax municipality IDs, with the same parameter and
 * canton handling as municipalityCodeSZ. Only IDs grouped under "01", "02" or "03" get a code. The
 * IDs in the last group are known but have no section and return null; they differ from an unknown
 * ID only in that no warning is logged.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * municipalitySectionCode für General autres communes SZ
 */
public class MunicipalitySectionCodeSzFunction extends AbstractFunction {
	
	private static final Logger LOG = LoggerFactory
			.getLogger(MunicipalitySectionCodeSzFunction.class);
	
	public static final String FUNCTION_NAME = "municipalitySectionCodeSZ";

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
			if (id == null || canton == null || !canton.equalsIgnoreCase("SZ"))
				return null;
	
			switch (Integer.parseInt(id)) {
			case 512:
			case 514:
			case 515:
			case 517:
			case 1090:
			case 1093:
			case 1095:
			case 1118:
				return "01";
			case 3026:
			case 3035:
			case 3036:
			case 3038:
			case 3039:
			case 3040:
			case 3067:
			case 3421:
				return "02";
			case 3025:
			case 3037:
			case 3041:
				return "03";

			// Listing these IDs explicitly keeps them out of the default branch, so they return
			// null silently. An ID added to municipalityCodeSZ belongs in one of these groups too,
			// or it will trigger the warning.
			case 499:
			case 511:
			case 513:
			case 516:
			case 518:
			case 519:
			case 520:
			case 1091:
			case 1092:
			case 1094:
			case 1096:
			case 1097:
			case 1098:
			case 1099:
			case 1100:
			case 1111:
			case 1112:
			case 1113:
			case 1114:
			case 1115:
			case 1116:
			case 1117:
			case 3414:
				return null;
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
