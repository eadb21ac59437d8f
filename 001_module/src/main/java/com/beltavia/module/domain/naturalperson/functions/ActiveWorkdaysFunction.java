/*
 * Expression function that counts workdays inside the globals' period that fall within given
 * start/end date ranges, with the arithmetic done by WorkdayCalculator. Parameter 0 is the globals
 * interface, and parameters 1 and 2 give the starts and ends, each as a single Date or a List of
 * dates. Optional parameters 3 to 5 set the active flag and the day-count bases for year and
 * month. acceptsArgument exposes only PeriodFrom and PeriodTo, the two globals fields that
 * evaluate reads.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.util.WorkdayCalculator;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.GlobalsInterface.Field;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculate the active workdays within the period of the globals.
 *
 *
 */
public class ActiveWorkdaysFunction extends AbstractTaxFunction
{
    private static final Logger logger = LoggerFactory.getLogger(ActiveWorkdaysFunction.class);

    /** function name */
    public static final String FUNCTION_NAME = "activeWorkdays";

    /**
     * Turns a parameter value into an array. A List is copied in order, and any other value
     * becomes a one-element array. A null value gives a single null entry, and a value that is
     * neither a List nor a Date throws ClassCastException.
     */
    private Date[] toDateArray(Object obj)
    {
        Date dates[];
        if (obj instanceof List)
        {
            @SuppressWarnings("unchecked") List<Date> dl = (List<Date>) obj;
            dates = new Date[dl.size()];
            for (int i = 0; i < dates.length; i++)
            {
                dates[i] = dl.get(i);
            }
        }
        else
        {
            dates = new Date[1];
            dates[0] = (Date) obj;
        }
        return dates;
    }


    /**
     * Evaluate the activeWorkdays function
     *
     * @param ctx domain context
     *
     * @return result of the workday calculation
     */
    protected final Object evaluate(DomainContext ctx)
    {
        // get globals, period from, period to from globals
        GlobalsInterface globals = this.<GlobalsInterface>createGlobalsInterface(ctx);

        // Starts and ends are evaluated separately and may differ in length, so pairing them is
        // left to WorkdayCalculator.
        Date starts[] = toDateArray(getParam(1).eval(ctx));
        Date ends[] = toDateArray(getParam(2).eval(ctx));
        // The flag defaults to true when only three parameters are given. Otherwise it stays true
        // only if the value is exactly Boolean.TRUE, so null or a non-Boolean gives false.
        boolean active = true;
        if (getParamCount() > 3)
        {
            active = Boolean.TRUE.equals(getParam(3).eval(ctx));
        }

        // When the optional parameters are absent, the bases stay null and are passed on as null.
        // A value that is present must be a BigDecimal, or the cast throws.
        BigDecimal daysInYear = null;
        if (getParamCount() > 4)
        {
            daysInYear = (BigDecimal) getParam(4).eval(ctx);
        }
        BigDecimal daysInMonth = null;
        if (getParamCount() > 5)
        {
            daysInMonth = (BigDecimal) getParam(5).eval(ctx);
        }

        WorkdayCalculator calc = new WorkdayCalculator(daysInYear, daysInMonth);

        // The period bounds always come from the globals, never from the parameters.
        return calc.calculate(globals.getPeriodFrom(), globals.getPeriodTo(), starts, ends, active);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFunctionName()
    {
        return FUNCTION_NAME;
    }

    /** {@inheritDoc} */
    public String usage()
    {
        return "activeWorkdays(globalsIntf, starts, ends [, active [, daysInYear [, daysInMonth]]])";
    }

    /** {@inheritDoc} */
    @Override
    public int getMandatoryParams()
    {
        // The three mandatory parameters are globals, starts and ends, and the maximum of six
        // allows all three optional ones.
        return 3;
    }

    /** {@inheritDoc} */
    @Override
    public int getMaxParams()
    {
        return 6;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean acceptsArgument(DomainContext domainCtx, Argument arg)
    {
        InterfaceField param = resolveInterface(arg.getInterfaceName(), arg.getName());
        // Only fields of the globals interface are considered, and fields from any other interface
        // are rejected.
        if (param instanceof Field)
        {
            Field prm = (Field) param;
            switch (prm)
            {
                case PeriodFrom:
                case PeriodTo:
                    return true;

                default:
                    return false;
            }
        }
        return false;
    }
}
