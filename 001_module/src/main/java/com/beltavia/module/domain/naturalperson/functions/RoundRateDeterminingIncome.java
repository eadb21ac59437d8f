/*
 * Rounds an amount by the module type resolved from the globals. The listed module types floor to
 * DecimalMath.INCOME_ROUNDING_STEP, GR floors with a null step, and every other type rounds half
 * up to DecimalMath.ROUNDING_STEP. The result is then raised to at least zero. acceptsArgument
 * limits the arguments this function takes to the tax year and the module type fields of the
 * globals interface.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoundRateDeterminingIncome extends AbstractTaxFunction {

    private final static Logger log = LoggerFactory.getLogger(RoundRateDeterminingIncome.class);

    public final static String FUNCTION_NAME = "roundRateDeterminingIncome";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globals, amount [, canton])";
    }

    @Override
    protected final Object evaluate(DomainContext context) {
        final GlobalsInterface globals = createGlobalsInterface(context);
        // The amount is not null-checked here, so a null amount goes straight into
        // DecimalMath.round.
        final BigDecimal amount = (BigDecimal) getParam(1).eval(context);
        // When no module type resolves, rounded stays null and that null is what reaches
        // DecimalMath.max.
        BigDecimal rounded = null;
        final ModuleType moduleType = resolveModuleType(globals, context);
        if (moduleType != null) {
            switch (moduleType) {
            case AR:
            case BE:
            case BS:
            case FR:
            case GL:
            case JU:
            case LU:
            case NE:
            case NW:
            case OW:
            case SG:
            case SH:
            case SZ:
            case TG:
            case TI:
            case UR:
            case VD:
            case ZG:
            case ZH:
            case CH:
            case CH_BE:
                // With RoundingMode.FLOOR, a positive amount never rounds up past its original
                // value.
                rounded = DecimalMath.round(amount, RoundingMode.FLOOR, DecimalMath.INCOME_ROUNDING_STEP);
                break;
            case GR:
                rounded = DecimalMath.round(amount, RoundingMode.FLOOR, null);
                break;
            default:
                rounded = DecimalMath.round(amount, RoundingMode.HALF_UP, DecimalMath.ROUNDING_STEP);
                break;
            }
        }
        // Clamps negative results to zero, so an amount that rounds to -150 returns 0.
        return DecimalMath.max(rounded, BigDecimal.ZERO);
    }


    // only the tax year and module type of the globals interface are accepted
    @Override
    protected boolean acceptsArgument(DomainContext context, Argument arg) {
        // The argument is resolved by interface name and field name, and anything that does not
        // resolve to a GlobalsInterface.Field is rejected.
        InterfaceField iface = resolveInterface(arg.getInterfaceName(), arg.getName());
        if (iface instanceof GlobalsInterface.Field) {
            switch ((GlobalsInterface.Field) iface) {
            case TaxYear: return true;
            case ModuleType: return true;
            default: return false;
            }
        }
        return false;
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }
}
