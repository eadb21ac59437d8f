/*
 * Expression function that finds the region of a named municipality in the tax data of a canton
 * for the globals' tax year. setDomainContext must run before evaluation, because it takes the
 * TaxDataProvider from the domain's "taxDataProvider" attribute and throws when it is missing.
 * evaluate uses the tax year as the tax data id, narrows the data to the canton code given as the
 * third parameter, and scans that canton's municipalities for a name match ignoring case. A blank
 * name, a missing data set, canton record or municipality list, no matching name, or any exception
 * during the lookup all give null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.MunicipalityList;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.GlobalsInterface.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Find the region of a municipality from Canton in TaxData
 *
 */
public class TaxMunicipalityPrRegionFunction extends AbstractTaxFunction
{
    private static final Logger logger = LoggerFactory.getLogger(TaxMunicipalityPrRegionFunction.class);

    public static final String FUNCTION_NAME = "taxMunicipalityPrRegion";

    private TaxDataProvider taxDataProvider;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFunctionName()
    {
        return FUNCTION_NAME;
    }

    /** {@inheritDoc} */
 	@Override
 	public String usage()
 	{
 		return getFunctionName() +"(globalsInterface, municipality, cantonCode)";
 	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDomainContext(Domain domainContext, ExpressionContext expressionContext)
    {
        super.setDomainContext(domainContext, expressionContext);
        // Anything other than a TaxDataProvider, including an absent attribute, stops setup with
        // IllegalStateException.
        Object obj = domainContext.getAttribute("taxDataProvider");
        if (obj instanceof TaxDataProvider)
        {
            taxDataProvider = (TaxDataProvider)obj;
        }
        else
        {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    /**
     * Evaluate the taxMunicipalityPrRegion function
     * @param ctx domain context
     * @return region of the municipality from Canton in TaxData, or null if not found
     */
    protected final Object evaluate(DomainContext ctx)
    {
        GlobalsInterface globalsInterface = this.<GlobalsInterface>createGlobalsInterface(ctx);
        // The tax year also serves as the id for selecting the tax data set.
        int taxDataId = globalsInterface.getTaxYear();
        String municipalityName = (String) getParam(1).eval(ctx);
        String cantonCode = (String) getParam(2).eval(ctx);
        // The canton argument is shortened to two characters by StringUtil.left before the lookup.
        cantonCode = StringUtil.left(cantonCode, 2);

        // A null or blank municipality name returns null before any tax data is fetched.
        if (municipalityName == null || municipalityName.trim().length() == 0)
        {
            return null;
        }

        TaxDataSet taxData = taxDataProvider.getTaxData(taxDataId);
        if (taxData != null)
        {
            try
            {
                // Any exception in this lookup chain is caught below and logged as a warning, and
                // the method then falls through to return null.
                Canton canton = Canton.valueOf(cantonCode);
                if (canton != null)
                {
                    TaxData rec = taxData.forCanton(canton);
                    if (rec != null)
                    {
                        MunicipalityList municipalities = rec.getMunicipalities();
                        if (municipalities != null)
                        {
                            for (Municipality m : municipalities.getAll())
                            {
                                // The first municipality whose name matches, ignoring case, wins.
                                // A municipality with a null name would throw here and end in the
                                // catch below.
                                if (m.getName().equalsIgnoreCase(municipalityName))
                                {
                                    return m.getRegion();
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                logger.warn("Can't find the module for canton code " + cantonCode + " in enum Module");
            }
        }

        return null;
    }

    /** {@inheritDoc} */
	@Override
	protected int getMandatoryParams()
	{
		// Exactly three parameters are allowed: globals, municipality name and canton code.
		return 3;
	}

    /** {@inheritDoc} */
	@Override
	protected int getMaxParams()
	{
		return 3;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    protected boolean acceptsArgument(DomainContext ctx, Argument arg)
    {
        InterfaceField param = resolveInterface(arg.getInterfaceName(), arg.getName());
        // Only the TaxYear and ModuleType globals fields are accepted, and other fields and
        // non-globals interfaces are rejected.
        if (param instanceof Field)
        {
            Field prm = (Field) param;
            switch (prm)
            {
                case TaxYear:
                case ModuleType:
                    return true;

                default:
                    return false;
            }
        }
        return false;
    }
}
