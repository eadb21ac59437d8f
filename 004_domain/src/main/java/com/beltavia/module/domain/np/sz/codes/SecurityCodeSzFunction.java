/*
 * Derives a one-letter security origin code for canton SZ from one security detail argument, which
 * acceptsArgument limits to the ORIGIN or KIND fields. evaluate maps the origin string to S, N or
 * U. A "business" owner then overrides any origin with G, and the result falls back to P when
 * neither rule applies.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.module.domain.np.b.taxcalc.SecurityDetailBase;
import com.beltavia.utc.calc.core.InterfaceField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Security origin code for the canton SZ.
 *
 */
public class SecurityCodeSzFunction extends SecurityDetailBase {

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
	protected boolean acceptsArgument(DomainContext runtimeContext, Argument details) {

		InterfaceField q = this.resolveInterface(details.getInterfaceName(), details.getName());

		if (q instanceof SecurityDetailIntf.SecurityDetailKey) {

			switch ((SecurityDetailIntf.SecurityDetailKey) q) {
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
    protected Object evaluate(DomainContext runtimeContext) {
		SecurityDetailIntf sd = createSecurityBridge(0, runtimeContext);

		String entitlementType = sd.getOrigin();
		String owner = sd.getOwner();
		String code = null;

        // Both new-inheritance and new-present give S; an unmatched or null origin leaves code
        // null for the owner check below.
        if ("new-inheritance".equals(entitlementType) || "new-present".equals(entitlementType)) {
			code = "S";
        } else if ("usufruct".equals(entitlementType)) {
			code = "N";
        } else if ("new-undistributed-inheritance".equals(entitlementType)) {
			code = "U";
		}

        // The owner check runs after the origin mapping and takes precedence over it. A
        // business-owned usufruct gives G, not N, while a non-business owner with an unmatched
        // origin gives P.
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
