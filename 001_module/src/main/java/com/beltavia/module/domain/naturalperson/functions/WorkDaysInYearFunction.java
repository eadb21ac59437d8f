/*
 * Expression function that returns, as a BigDecimal, the workdays-in-year figure from the tax
 * result of the canton that matches the resolved module type, for the globals' tax year.
 * setDomainContext must run first, because it takes the TaxDataProvider from the "taxDataProvider"
 * domain attribute and throws when it is absent. evaluate gets the module type through
 * resolveModuleType and returns null when either that or the year's tax data set is missing.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.data.TaxResult;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.ModuleType;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns the number of work days in the year for the canton of the ModuleType.
 *
 */
public class WorkDaysInYearFunction extends AbstractTaxFunction
{
	private static final Logger logger = LoggerFactory.getLogger(WorkDaysInYearFunction.class);

	public static final String FUNCTION_NAME = "workDaysInYear";

	private TaxDataProvider taxDataProvider;

    /** {@inheritDoc} */
	@Override
	public String getFunctionName()
	{
		return FUNCTION_NAME;
	}

	/** {@inheritDoc} */
	@Override
	public String usage()
	{
		return getFunctionName() +"(globalsIntf [, canton])";
	}

    /** {@inheritDoc} */
	@Override
    public void setDomainContext(Domain domainContext, ExpressionContext expressionContext)
    {
	    super.setDomainContext(domainContext, expressionContext);

	    Object obj = domainContext.getAttribute("taxDataProvider");
	    // A missing attribute or one of the wrong type fails at setup, instead of showing up later
	    // as a null provider in evaluate.
	    if (obj instanceof TaxDataProvider)
	    {
	    	taxDataProvider = (TaxDataProvider)obj;
	    }
	    else
	    {
	    	throw new IllegalStateException("taxDataProvider is missing");
	    }
    }

    /** {@inheritDoc} */
    @Override
    protected boolean acceptsArgument(DomainContext domainCtx, Argument arg)
    {
    	// Every argument is accepted, without checking its interface or field.
    	return true;
    }

    /**
     * Evaluate the workDaysInYear function.
     */
    protected final Object evaluate(DomainContext ctx)
    {
        GlobalsInterface globals = this.<GlobalsInterface>createGlobalsInterface(ctx);
    	ModuleType module = resolveModuleType(globals, ctx);
    	TaxDataSet tds = taxDataProvider.getTaxData(globals.getTaxYear());
       	// Both checks run after the data fetch, so the provider is queried even when no module
       	// type resolves.
       	if (module == null || tds == null)
       	{
    		return null;
    	}
    	// The module type's string form is used as the canton code. tr is not checked for null, so
    	// a canton with no tax result throws NullPointerException here instead of returning null.
    	TaxResult tr = tds.getTaxResult(Canton.fromCode(module.toString()));
    	return BigDecimal.valueOf(tr.getWorkDaysInYear());
    }

	/** {@inheritDoc} */
	@Override
	protected int getMandatoryParams()
	{
		// Only the globals are mandatory, and the optional second parameter is the canton from the
		// usage string. evaluate does not read it directly.
		return 1;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getMaxParams()
    {
    	return 2;
    }
}
