package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.RuntimeContext;
import com.beltavia.core.domain.event.ChangeEvent;
import com.beltavia.module.domain.np.base.security.SecurityFunction;
import com.beltavia.utc.calc.core.PropertyKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Security origin code for the canton SZ.
 *
 */
public class SecurityCodeSzFunction extends SecurityFunction {

	private static final Logger LOG = LoggerFactory
			.getLogger(SecurityCodeSzFunction.class);

	public static final String FUNCTION_NAME = "securityCodeSZ";

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(securityDetailIntf)";
	}

	@Override
	protected boolean isRelevant(RuntimeContext runtimeContext, ChangeEvent details) {

		PropertyKey q = this.resolveProperty(details.getSource(), details.getPropertyName());

		if (q instanceof SecurityFunction.SecurityDetail.Key) {

			switch ((SecurityFunction.SecurityDetail.Key) q) {
			case ORIGIN:
				// fall thru
			case KIND:
				return true;
			default:
			}
		}

		return false;
	}

    @Override
    protected Object evaluate(RuntimeContext runtimeContext) {
		SecurityFunction.SecurityDetail sd = getSecurityDetail(0, runtimeContext);

		String entitlementType = sd.getEntitlementType();
		String owner = sd.getOwner();
		String code = null;

        if ("new-inheritance".equals(entitlementType) || "new-present".equals(entitlementType)) {
			code = "S";
        } else if ("usufruct".equals(entitlementType)) {
			code = "N";
        } else if ("new-undistributed-inheritance".equals(entitlementType)) {
			code = "U";
		}

        if ("business".equals(owner)){
			code = "G";
        }
        else if (code == null) {
            // general - default
            return "P";
        }
        return code;
    }

	@Override
	protected int getMaxParams() {
		return 1;
	}

	@Override
	protected int getMandatoryParams() {
		return 1;
	}

}
