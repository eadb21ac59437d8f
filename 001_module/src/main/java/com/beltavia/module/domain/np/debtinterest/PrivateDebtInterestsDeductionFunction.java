/*
 * Caps a natural person's private debt-interest amount at a fixed limit of 50000 plus the person's
 * gross revenue, as a named calculation function. The amount comes from parameter 2 and the
 * revenue from parameter 1, and the smaller of the amount and the limit is returned.
 * acceptsArgument decides which interface fields may be passed in: every globals field, but from
 * revenue only the debt-interest limit base. Arguments are checked against that rule before
 * evaluate reads them through getParam and createRevenueBridge.
 */
package com.beltavia.module.domain.np.debtinterest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;
import com.beltavia.utc.calc.core.RevenueInterface;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivateDebtInterestsDeductionFunction extends AbstractTaxFunction
{
	private static final Logger logger = LoggerFactory.getLogger(PrivateDebtInterestsDeductionFunction.class);

	public final static String FUNCTION_NAME = "privateDebtInterestsDeduction";
	
	//-----------------------------------
	
	private final static BigDecimal DEBT_INTEREST_LIMIT = new BigDecimal("50000");
	
	//-----------------------------------

	public String getFunctionName()
	{
		return FUNCTION_NAME;
	}

	//-----------------------------------

	@Override
	protected int getMaxParams()
	{
		// Four parameters at most and three mandatory, matching usage: the fourth, the canton
		// code, is optional.
		return 4;
	}
	
	@Override
	protected int getMandatoryParams()
	{
		return 3;
	}

	//-----------------------------------
	
	@Override
	protected Object evaluate(DomainContext context)
	{
		// A null amount means there is nothing to cap, so the whole result is null rather than
		// zero.
		BigDecimal debtInterestSum = (BigDecimal) getParam(2).eval(context);
		if (debtInterestSum == null) return null;
		
		// Rechengroesse Einkuenfte
		RevenueInterface revenue = createRevenueBridge(1, context);
		// Negative gross revenue is floored at zero, so a loss never lowers the ceiling below the
		// fixed limit.
		BigDecimal rGross = DecimalMath.max(revenue.getGrossRevenue(), BigDecimal.ZERO);
		
		// Hoechsbetrag an Schulzinsen
		BigDecimal maxAbzugAnSchuldzinsen = DecimalMath.add(DEBT_INTEREST_LIMIT, rGross);
		// Example: interest 70000 with gross revenue 10000 gives a ceiling of 60000, so 60000 is
		// returned; interest 30000 under the same ceiling is returned unchanged.
		BigDecimal abzugAnSchuldzinsen = DecimalMath.min(debtInterestSum, 
				DecimalMath.max(maxAbzugAnSchuldzinsen, BigDecimal.ZERO));
					
		return abzugAnSchuldzinsen;
	}

	//-----------------------------------

	/**
	 * Limitierende Basis fuer Abzug
	 */
	@Override
	protected boolean acceptsArgument(DomainContext context, Argument argDef)
	{
		// Any globals field is accepted; a revenue field is accepted only if it is
		// DebtInterestsLimitBase; fields of any other interface are rejected.
		InterfaceField calcIntf = resolveInterface(argDef.getInterfaceName(), argDef.getName());
		
		if (calcIntf instanceof GlobalsInterface.Field) {
			return true;
		}
		
		if (calcIntf instanceof RevenueInterface.Field) 
		{
			switch ((RevenueInterface.Field) calcIntf) 
			{
			case DebtInterestsLimitBase:
				return true;

			default:
				return false;
			}
		}

		return false;
	}

	//-----------------------------------
	
	public String usage()
	{
		return getFunctionName() + "(globalsIntf, revenueIntf, amount [, cantonCode])";
	}
}
