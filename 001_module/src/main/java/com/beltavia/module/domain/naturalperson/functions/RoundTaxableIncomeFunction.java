/*
 * Rounds a taxable income amount for a natural-person tax model. The rounding mode and step depend
 * on the module type that the globals resolve to. evaluate builds a globals view from the context
 * and evaluates the amount expression. It then asks resolveModuleType for the canton or federal
 * type and hands the amount, mode and step to DecimalMath.round. acceptsArgument tells the base
 * class which globals fields the function reads, and the parameter bounds allow two or three
 * arguments.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameters:<br/>
 * globals - Reference to root model which must be naturalperson model<br/>
 * taxableIncome - Taxable income or profit. Money amount.<br/>
 * moduleType   - OPTIONAL. 2-letter canton code or "CH" for tax type of natural person (only if canton code is not available.)<br/>
 */
public class RoundTaxableIncomeFunction extends AbstractTaxFunction {
    final private static Logger log = LoggerFactory
            .getLogger(RoundTaxableIncomeFunction.class);

    /**
     * Name by which expressions call the function; usage() builds its hint from it through
     * getFunctionName.
     */
    public static final String FUNCTION_NAME = "roundTaxableIncome";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globals, amount [, canton])";
    }

    /**
     * Returns the rounded amount, or zero when no module type can be resolved. An amount that is
     * not a BigDecimal fails the cast with ClassCastException.
     */
    @Override
    protected final Object evaluate(DomainContext p_context) {
        // globals
        GlobalsInterface p_moduleInterface = createGlobalsInterface(p_context);
        // Parameter 1 is the amount; parameter 0 is the globals reference that
        // createGlobalsInterface reads.
        BigDecimal income = (BigDecimal)getParam(1).eval(p_context);

        // resolveModuleType may return null; the switch is then skipped and result stays null.
        ModuleType moduleId = resolveModuleType(p_moduleInterface, p_context);
        BigDecimal result = null;
        if(moduleId != null) {
            // The cantons fall into two groups. AG, AI, BL, GE, NW, SO and VS round HALF_UP to
            // DEFAULT_ROUNDING_STEP. The other listed cantons, along with CH and CH_BE, round with
            // FLOOR to INCOME_ROUNDING_STEP.
            switch (moduleId)
            {
                case AG: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
                case AI: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
                // FLOOR, as RoundingMode defines it, rounds toward negative infinity, so a
                // positive amount never rises and a negative amount moves away from zero.
                case AR: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case BE: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case BL: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
                case BS: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case FR: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case GE: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
                case GL: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                // GR is the one FLOOR case that passes a null step, so its result depends on how
                // DecimalMath.round treats a missing step.
                case GR: result = DecimalMath.round(income, RoundingMode.FLOOR, null); break;
                case JU: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case LU: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case NE: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case NW: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
                case OW: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case SG: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case SH: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case SO: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
                case SZ: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case TG: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case TI: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case UR: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case VD: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case VS: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
                case ZG: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case ZH: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                // CH and CH_BE follow the same FLOOR rule as most cantons.
                case CH: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                case CH_BE: result = DecimalMath.round(income, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP); break;
                // Any module type not listed falls back to the HALF_UP rule, so a new enum
                // constant gets that rounding until it is added here.
                default: result = DecimalMath.round(income, RoundingMode.HALF_UP, DecimalMath.DEFAULT_ROUNDING_STEP); break;
            }
        }

        // With no resolvable module type result is null, and the ZERO fallback is returned rather
        // than the unrounded amount.
        return DecimalMath.defaultIfNull(result, BigDecimal.ZERO);
    }

    /**
     * Resolves the argument to an interface field and accepts it only if it is the TaxYear or
     * ModuleType field of the globals interface. Any other field, including fields of other
     * interfaces, is rejected.
     */
    @Override
    protected boolean acceptsArgument(final DomainContext p_context, final Argument p_parameter) {
        InterfaceField interface_ = resolveInterface( p_parameter.getInterfaceName(), p_parameter.getName() );

        if( interface_ instanceof GlobalsInterface.Field ) {
            GlobalsInterface.Field p_attributeName = (GlobalsInterface.Field) interface_;

            switch( p_attributeName ) {
                case TaxYear:
                case ModuleType:
                    return true;

                default:
                    return false;
            }
        }

        return false;
    }

    /**
     * Globals and amount are required; a third argument, the optional canton code from the class
     * comment, is allowed.
     */
    protected int getMandatoryParams() {
        return 2;
    }

    protected int getMaxParams() {
        return 3;
    }
}
