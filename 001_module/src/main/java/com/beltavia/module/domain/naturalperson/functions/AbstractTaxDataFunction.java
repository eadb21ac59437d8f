package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.np.tax.TaxDateUtils;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.api.data.TaxSubjectType;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.data.TaxResult;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.GlobalsInterface.Field;

import java.math.BigDecimal;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for tax data related functions
 *
 */
public abstract class AbstractTaxDataFunction extends AbstractTaxFunction
{
	/** logger */
	private static final Logger logger = LoggerFactory.getLogger(AbstractTaxDataFunction.class);
	
	/** tax data source */
	private TaxDataProvider taxDataProvider;

    /** {@inheritDoc} */
	@Override
    public void setDomainContext(Domain domainContext, ExpressionContext expressionContext)
    {
	    // The provider must be stored under "taxDataProvider"; failing fast here means later
	    // lookups never meet a null provider.
	    super.setDomainContext(domainContext, expressionContext);
	    Object obj = domainContext.getAttribute("taxDataProvider");
	    if (obj instanceof TaxDataProvider)
	    {
	    	taxDataProvider = (TaxDataProvider)obj;
	    }
	    else
	    {
	    	throw new IllegalStateException("TaxDataProvider is missing");
	    }
    }

	/**
	 * Calculate the amount for the period of the globals.
	 * 
	 * @param amount
	 * @param globals
	 * @param cantonCode
	 * @return amount for the period or null if tax data is missing.
	 */
	protected BigDecimal calculateTax(BigDecimal amount, GlobalsInterface globals, String cantonCode)
	{
		// get tax year from globals
		int taxId = globals.getTaxYear();
		// A tax year of 0 counts as unset, so the method returns null before any provider lookup.
		if (taxId == 0)
		{
			// invalid data
			return null;
		}

		// retrieve tax data
		TaxDataSet tds = getTaxDataById(taxId);
		if (tds == null)
		{
			// failed to find tax data
			return null;
		}

		// get period from globals
		Date periodFrom = globals.getPeriodFrom();
		Date periodTo = globals.getPeriodTo();

		// get canton if available
		Canton c = null;
		// "CH" is checked before the null and generic branches so it means the default canton
		// (null) instead of being looked up as a code; the match ignores case.
		if ("CH".equalsIgnoreCase(cantonCode))
		{
			// ignore canton -> use default canton
			c = null;		
		}
		else if ("CH_BL".equalsIgnoreCase(cantonCode))
		{
            // use canton BL for CH_BL
            c = cantonFromCode("BL");               
		}
		else if (cantonCode == null)
		{
			// resolve canton from globals -> may be null
			c =  resolveCantonOf(globals);
		}
		else 
		{
			// calculate canton from canton code -> may be null
			c = cantonFromCode(cantonCode);
		}
		
		// apply the period to the amount
		return DecimalMath.multiply(amount, TaxDateUtils.yearFraction(periodFrom, periodTo, tds.getTaxDaysInYear(c, TaxSubjectType.NP)));
	}

	/**
	 * Determine the right canton to be used inside the calculation.
	 * 
	 * @param globals globals with module code
	 * @return Canton enum of null if no canton was set, or invalid 
	 */
	protected Canton resolveCantonOf(GlobalsInterface globals) 
	{		
	    return cantonFromCode(globals.getModuleCode());
	}
	
	public static Canton cantonFromCode(String cantonCodeStr) 
	{
		Canton c = null;
		// Ordinal 0 of the expression canton enum becomes null, the default canton; any other
		// ordinal is passed to Canton.fromId, so both enums must keep the same order.
		int id = com.beltavia.core.domain.expression.canton.Canton.fromCode(cantonCodeStr).ordinal(); 
		if (id > 0)
		{
			c = Canton.fromId(id);
		}
		return c;
	}

	/**
	 * Retrieve tax data set by id.
	 * 
	 * @param taxId
	 * @return TaxDataSet or null if not available
	 */
	protected TaxDataSet getTaxDataById(int taxId)
	{
		return taxDataProvider.getTaxData(taxId);
	}

	/**
	 * Retrieve tax data set for globals.
	 * 
	 * @param globals globals
	 * @return TaxDataSet or null if not available
	 */
	protected TaxDataSet getTaxDataFor(GlobalsInterface globals)
	{
		return taxDataProvider.getTaxData(globals.getTaxYear());
	}

	/**
	 * Get default tax result for connected tax data
	 * 
	 * @param globals globals
	 * @return default TaxResult or null if tax data is missing
	 */
	protected TaxResult getDefaultTaxResult(GlobalsInterface globals)
	{
		// Same zero-year guard as calculateTax, giving null instead of a provider lookup.
		TaxDataSet tds = globals.getTaxYear() == 0 ? null : getTaxDataFor(globals);
		if (tds == null)
		{
			// invalid data or failed to find tax data
			return null;
		}
		return tds.getDefaultTaxResult();
	}

	
	/**
	 * Get tax result for connected tax data and canton code; the canton
	 * is resolved from the globals if no canton code was set.
	 *
	 * @param globals globals
	 * @param cantonCode canton code
	 * @return TaxResult or null if tax data is missing
	 */
	protected TaxResult getTaxResultFor(GlobalsInterface globals, String cantonCode)
	{
		Canton c = null;
		// Only a null code falls back to the module code of the globals; an unknown code is not
		// replaced by it.
		if (cantonCode == null)
		{
			c = resolveCantonOf(globals);
		}
		else
		{
			c = cantonFromCode(cantonCode);
		}
		
		TaxDataSet tds = getTaxDataFor(globals);
		if (tds == null)
		{
			// failed to find tax data
			return null;
		}
		return tds.getTaxResult(c);
	}
	
	/**
	 * Check if cantonCode is CH and return default tax result, else use
	 * {@link #getTaxResultFor(GlobalsInterface, String)}.
	 * 
	 * @param globals
	 * @param cantonCode
	 * @return
	 */
	protected TaxResult getTaxResultOrDefault(GlobalsInterface globals, String cantonCode)
	{
		// "CH" takes the default tax result here, so it never reaches cantonFromCode in
		// getTaxResultFor.
		if ("CH".equalsIgnoreCase(cantonCode))
		{
			return getDefaultTaxResult(globals);
		}
		
		return getTaxResultFor(globals, cantonCode);
	} 

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean acceptsArgument(DomainContext domainCtx, Argument arg)
    {
        InterfaceField param = resolveInterface(arg.getInterfaceName(), arg.getName());
        // Only the four period-related globals fields are accepted; other fields and non-Field
        // interfaces are rejected.
        if (param instanceof Field)
        {
            Field prm = (Field) param;
            switch (prm)
            {
                case TaxYear:
                case ModuleType:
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
