package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.tax.data.service.Canton;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieve canton code or au code.
 *
 */
public class CantonOrAuCodeFunction extends AbstractFunction
{
	private static final Logger logger = LoggerFactory.getLogger(CantonOrAuCodeFunction.class);

	/**
	 * function name
	 */
	public static final String FUNCTION_NAME = "cantonOrAuCode";
	
	private static final Set<String> CANTON_CODES = new HashSet<String>();
	
	public CantonOrAuCodeFunction()
	{
		for (Canton canton : Canton.values())
		{
			if (canton != Canton.FL)
			{
				CANTON_CODES.add(canton.name());
			}
		}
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
	@Override
	public String usage()
	{
		return getFunctionName() + "(cantonOrForeignCountryCode)";
	}

	/**
	 * Compare the given code with the known canton codes (FL excluded).
	 * 
	 * @param ctx domain context
	 * @return the canton code if it is a known canton, else the foreign country code "AU".
	 * Returns null, if the canton code is null or empty
	 */
	protected final Object evaluate(DomainContext ctx)
	{
		String cantonCode = (String)getParam(0).eval(ctx);
		if (cantonCode == null || cantonCode.trim().length() == 0)
		{
			return null;
		}
		
		return CANTON_CODES.contains(cantonCode) ? cantonCode : "AU";
	}

    /** {@inheritDoc} */
    @Override
	protected int getMandatoryParams()
	{
		return 1;
	}

    /** {@inheritDoc} */
	@Override
	protected int getMaxParams()
	{
		return 1;
	}
}
