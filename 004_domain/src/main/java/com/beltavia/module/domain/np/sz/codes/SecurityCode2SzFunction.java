/*
 * Derives a two-letter security class code for canton SZ from one security detail argument.
 * acceptsArgument restricts that argument to the QUALIFIED, TYPE or SUBTYPE fields. evaluate
 * builds a SecurityDetailIntf bridge from parameter 0 and checks, in order, a set tax statement
 * ID, the qualified flag, the type string and finally the subtype. The first rule that matches
 * wins, so the order of these checks decides the code.
 */
package com.beltavia.module.domain.np.sz.codes;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.util.ValueUtil;
import com.beltavia.module.domain.np.b.taxcalc.SecurityDetailBase;
import com.beltavia.utc.calc.core.InterfaceField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Security class code for the canton SZ.
 */
public class SecurityCode2SzFunction extends SecurityDetailBase {

	private static final Logger LOG = LoggerFactory
			.getLogger(SecurityCode2SzFunction.class);

	public static final String FUNCTION_NAME = "securityCode2SZ";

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

		// resolveInterface turns the argument's interface and field name into a field key. Any key
		// that is not a SecurityDetailKey, and any SecurityDetailKey other than the three listed,
		// is rejected.
		InterfaceField q = this.resolveInterface(details.getInterfaceName(), details.getName());

		if (q instanceof SecurityDetailIntf.SecurityDetailKey) {

			switch ((SecurityDetailIntf.SecurityDetailKey) q) {
			case QUALIFIED:
				// fall thru
			case TYPE:
				// fall thru
			case SUBTYPE:
				return true;
			default:
			}
		}

		return false;
	}

    @Override
    protected Object evaluate(DomainContext runtimeContext) {

		SecurityDetailIntf sd = this.createSecurityBridge(0, runtimeContext);
		// Boolean.TRUE.equals treats a null qualified flag as false instead of failing on
		// unboxing.
		boolean qualified = Boolean.TRUE.equals(sd.getQualified());
		String category = sd.getSubtype();
		String type = sd.getType();

		// default voranmeldeverfahren
		if (ValueUtil.isSet(sd.getTaxStatementId())) {
			// A set tax statement ID yields DV before the qualified flag is examined, so a
			// qualified security with a statement ID still gets DV rather than TB.
			return "DV";
		}

		// qualifiziert
		if (qualified) {
			return "TB";
		}

		// alle nicht-qualifizierten wertschriften
        if ("Darlehen".equals(type)) {
			// Type strings are compared exactly and case-sensitively. Because the constant is on
			// the left of equals, a null type never matches and falls through to the subtype test.
			return "DA";
		} else if ("UebrigeGuthaben".equals(type)) {
			return "UE";
		} else if ("Festgeldanglage".equals(type)) {
			return "FG";
		} else if ("AnteileStWEG".equals(type)) {
			return "EG";
		} else if ("SteuerbewerteterDepotsauszug".equals(type)) {
			return "DV";

		} else if ("GmbhAnteilschein".equals(type)) {
			return "ST";

		} else if ("Kassenobligationen".equals(type)) {
			return "KO";

		} else if ("Postkonto".equals(type)) {
			return "PC";

		} else if ("Bankkonto".equals(type)) {
			return "PK";

		} else if ("Bankkonto".equals(type)) {
			return "PK";

		} else if ("Kontokorrent".equals(type)) {
			return "KK";

		} else if ("Genossenschaftsanteil".equals(type)) {
			return "AS";

		} else if ("Raiffeisenanteil".equals(type)) {
			return "AS";

		} else if ("Partizipationsscheine".equals(type)) {
			return "PS";

		} else if ("Optionsanleihen".equals(type)) {
			return "OP";

		} else if ("Ausschuettungsfonds".equals(type)
				|| "ImmobilienfondsMitDirektemGrundbesitz".equals(type)
				|| "Thesaurierungsfonds".equals(type)) {
			// Three fund types share AF, in the same way that Genossenschaftsanteil and
			// Raiffeisenanteil both give AS.
			return "AF";

		} else if ("Obligationen".equals(type)) {
			return "OB";

			// DF - Andere Anlagefondsähnliche Vermögen
		} else if ("AnlagefondsaehnlicheVermoegen".equals(type)
				|| "IndexUndBasketzertifikate".equals(type)
				|| "KombinierteProdukte".equals(type)) {
			return "DF";

		} else if ("Genussschein".equals(type)) {
			return "GS";

			// andere Wertschriften
		} else if ("share".equals(category)) {
			// The subtype is consulted only when no type string matched; a "share" subtype then
			// gives AK.
			return "AK";
		}
        // An unmatched type with any other subtype, including null, produces null.
        return null;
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
