/*
 * Counts the tax days between two dates for a natural person. The days-in-year basis comes from
 * the tax data of the year and canton. setParameters fixes the globals reference and its interface
 * definition once. evaluate reads year, module type and tax period from the globals model, lets
 * explicit from/to and canton arguments override them, and passes the dates to
 * TaxDateUtils.daysBetween. setDomainContext must supply the taxDataProvider before evaluation,
 * and missing inputs, missing data or failures return null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.domain.expression.util.ModuleTypeValidator;
import com.beltavia.module.domain.np.tax.TaxDateUtils;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.api.data.TaxSubjectType;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameters:<br/>
 * globals - Reference to root model which must be naturalperson model<br/>
 * from    - Period start date. Will use "periodFrom" of tax globals if absent.<br/>
 * to      - Period end date. Will use "periodTo" of tax globals if absent.<br/>
 * canton  - 2-letter canton code.
 *           Will use "moduleType" of tax globals if absent.<br/>
 *
 * This function must not be used oustide a callable from an expression!<br/>
 */
public class TaxDaysFunction extends AbstractFunction {

    final private static Logger log = LoggerFactory
            .getLogger(TaxDaysFunction.class);

    public static final String FUNCTION_NAME = "taxDays";

    private TaxDataProvider taxDataProvider;
    /**
     * Set by setParameters from the first argument and reused by every evaluate call, together
     * with globalsInterface.
     */
    private ReferenceExpression globals = null;
    private InterfaceDefinition globalsInterface = null;

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globals [, from, to [, canton]])";
    }

    /**
     * Stores the provider from the domain attribute "taxDataProvider". Throws
     * IllegalStateException if that attribute is absent or of another type.
     */
    @Override
    public void setDomainContext(final Domain p_domainContext,
                                 final ExpressionContext p_expressionContext) {
        super.setDomainContext(p_domainContext, p_expressionContext);

        final Object provider = p_domainContext.getAttribute("taxDataProvider");
        if (provider instanceof TaxDataProvider) {
            taxDataProvider = (TaxDataProvider) provider;
        } else {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    /**
     * Accepts one, three or four arguments. The first must be a reference whose target is an
     * interface definition. Exactly two arguments are refused because from and to must be given
     * together.
     */
    @Override
    public void setParameters(Expression... p_paramArray) throws IllegalArgumentException {
        super.setParameters(p_paramArray);

        try {
            globals = (ReferenceExpression) getParam(0);
            globalsInterface = (InterfaceDefinition) globals.getTarget();
        } catch (final ClassCastException e) {
            throw new IllegalArgumentException(
                    "First param must be reference to globals interface.");
        }

        if (p_paramArray.length == 2) {
            throw new IllegalArgumentException(
                    "Tax period from and to dates must be provided/omitted together.");
        }
    }

    @Override
    protected final Object evaluate(final DomainContext p_context) {
        // Uses only the first model that the globals reference resolves to in this context.
        ModelRef globalsIndex = globals.getModelRefs(p_context).get(0);

        // access globals
        DomainContext globalsContext = p_context.getChild(globalsIndex);
        BigDecimal year = (BigDecimal) globalsInterface.getValue(GlobalsInterface.Field.TaxYear.getName(), globalsContext);
        if (year == null) {
            return null;
        }

        String moduleType = (String) globalsInterface.getValue(GlobalsInterface.Field.ModuleType.getName(), globalsContext);
        Date periodFrom = (Date) globalsInterface.getValue(GlobalsInterface.Field.PeriodFrom.getName(), globalsContext);
        Date periodTo = (Date) globalsInterface.getValue(GlobalsInterface.Field.PeriodTo.getName(), globalsContext);

        // start/end of calendar year
        Date yearStart = startOfYear(year);
        Date yearEnd = endOfYear(year);

        Date from = periodFrom;
        Date to = periodTo;

        // fix from and to depending on module globals
        if (getParamCount() > 2) {
            from = (Date) getParam(1).eval(p_context);
            to = (Date) getParam(2).eval(p_context);

            if (from == null || (yearStart != null && from.before(yearStart))) {
                from = periodFrom;
            }
            if (to == null || (yearEnd != null && to.after(yearEnd))) {
                to = periodTo;
            }
        }

        // If either date is still missing after the fallback, no period can be counted.
        if (from == null || to == null) {
            return null;
        }

        // module type
        if (getParamCount() > 3) {
            String module = (String) getParam(3).eval(p_context);
            if (module == null) {
                return null;
            }

            if (ModuleTypeValidator.isValid(module)) {
                moduleType = module;
            }
        }

        TaxDataSet dataSet = taxDataProvider.getTaxData(year.intValue());
        if (dataSet != null) {
            try {
                // The canton's tax days in the year for subject type NP are passed as the year
                // basis. A bad module code or any other failure is logged as a warning and gives
                // null.
                int days = TaxDateUtils.daysBetween(from, to,
                        dataSet.getTaxDaysInYear(AbstractTaxDataFunction.cantonFromCode(moduleType),
                        		TaxSubjectType.NP));

                return BigDecimal.valueOf(days);
            } catch (Exception e) {
                log.warn("unexpected", e);
                return null;
            }
        }

        // Reached only when the provider has no data set for the year.
        log.error("No tax data provider found for " + moduleType + "-" + year);
        return null;
    }

    /**
     * Only the globals reference is required; up to four arguments are allowed.
     */
    protected int getMandatoryParams() {
        return 1;
    }

    protected int getMaxParams() {
        return 4;
    }

    /**
     * Midnight at the start of January 1 of the year in the default time zone; clear() removes the
     * current time so the value is exact.
     */
    private Date startOfYear(final BigDecimal year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year.intValue(), Calendar.JANUARY, 1);
        return cal.getTime();
    }

    /**
     * Midnight at the start of December 31, not its end, so a to date later on that day counts as
     * after the year end and falls back to periodTo.
     */
    private Date endOfYear(final BigDecimal year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year.intValue(), Calendar.DECEMBER, 31);
        return cal.getTime();
    }

}
