/*
 * Returns the number of tax days in the tax year for a natural person, as the tax data of that
 * year defines it for a canton. setParameters keeps the globals reference and its interface
 * definition, and setDomainContext keeps the taxDataProvider. evaluate reads the year and module
 * type from the globals model before asking the year's data set. An explicit second argument
 * replaces the module type.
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
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.api.data.TaxSubjectType;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameters:<br/>
 * globals - Reference to root model which must be naturalperson model<br/>
 * canton  - 2-letter canton code.
 * Will use "moduleType" of tax globals if absent.<br/>
 *
 * This function must not be used oustide a callable from an expression!<br/>
 */
public class TaxDaysInYearFunction extends AbstractFunction {

    final private static Logger log = LoggerFactory
            .getLogger(TaxDaysInYearFunction.class);
    public static final String FUNCTION_NAME = "taxDaysInYear";

    private TaxDataProvider taxDataProvider;
    private ReferenceExpression globals = null;
    private InterfaceDefinition globalsInterface = null;

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(globals [, canton])";
    }

    /**
     * Throws IllegalStateException unless the domain attribute "taxDataProvider" holds a
     * TaxDataProvider, so evaluate can use the field without a check.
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
     * The first argument must reference an interface definition; any other expression type turns
     * the ClassCastException into IllegalArgumentException.
     */
    @Override
    public void setParameters(Expression... p_paramArray) throws IllegalArgumentException {
        super.setParameters(p_paramArray);

        try {
            globals = (ReferenceExpression) getParam(0);
            globalsInterface = (InterfaceDefinition) globals.getTarget();
        } catch (final ClassCastException e) {
            throw new IllegalArgumentException(
                    "First param must be reference to globals interface");
        }
    }

    @Override
    protected final Object evaluate(final DomainContext p_context) {
        // Reads from the first model that the reference resolves to.
        ModelRef globalsIndex = globals.getModelRefs(p_context).get(0);

        // access globals
        DomainContext globalsContext = p_context.getChild(globalsIndex);
        BigDecimal year = (BigDecimal) globalsInterface.getValue(GlobalsInterface.Field.TaxYear.getName(), globalsContext);
        // Without a tax year there is no data set to ask, so null is returned.
        if (year == null) {
            return null;
        }

        String moduleType = (String) globalsInterface.getValue(GlobalsInterface.Field.ModuleType.getName(), globalsContext);

        // module type
        if (getParamCount() > 1) {
            moduleType = (String) getParam(1).eval(p_context);
        }

        // Exceptions from the provider, the canton conversion or the lookup are not caught here
        // and reach the caller, unlike in taxDays.
        return BigDecimal.valueOf(taxDataProvider.getTaxData(year.intValue()).getTaxDaysInYear(
                AbstractTaxDataFunction.cantonFromCode(moduleType), TaxSubjectType.NP));
    }

    /**
     * One or two arguments are allowed.
     */
    protected int getMandatoryParams() {
        return 1;
    }

    protected int getMaxParams() {
        return 2;
    }
}
