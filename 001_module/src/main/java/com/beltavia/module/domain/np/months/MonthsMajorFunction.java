/*
 * Counts the months in a date range that fall after the birth month, using only calendar month
 * numbers 1 to 12. Years and days are ignored, so the dates are in effect taken to lie in the same
 * year. A null date in any of the three parameters gives null.
 */
package com.beltavia.module.domain.np.months;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonthsMajorFunction extends AbstractFunction
{
	private static final Logger logger = LoggerFactory.getLogger(MonthsMajorFunction.class);
	
	public final static String FUNCTION_NAME = "monthsMajor";
	
	//-----------------------------------
	
	@Override
	public String getFunctionName()
	{
		return FUNCTION_NAME;
	}
	
	@Override
	public String usage()
	{
		return getFunctionName() + "(dateFrom, dateTo, birthDate)";
	}

	//-----------------------------------
	
	@Override
	protected int getMandatoryParams()
	{
		return 3;
	}

	@Override
	protected int getMaxParams()
	{
		return 3;
	}
	
	//-----------------------------------
	
	@Override
	protected Object evaluate(DomainContext context)
	{
		Date fromDate = (Date) getParam(0).eval(context);
		Date toDate = (Date) getParam(1).eval(context);
		Date birthDate = (Date) getParam(2).eval(context);

		if (fromDate == null || toDate == null || birthDate == null) {
			return null;
		}
		
		int fromMonth = monthOf(fromDate);
		int toMonth = monthOf(toDate);
		int birthMonth = monthOf(birthDate);
		
		// If dateTo's month is not after the birth month, no month qualifies and zero is returned.
		if (toMonth <= birthMonth) return BigDecimal.valueOf(0);
		
		// months from the later of dateFrom and the month after birthDate up to dateTo, inclusive
		int retMonths = toMonth - Math.max(birthMonth, fromMonth);
		// Example: birth month 5 and dateTo month 12. With dateFrom month 1 the result is 12-5 = 7
		// (June to December). With dateFrom month 8 it is 12-8+1 = 5 (August to December,
		// inclusive of the start month).
		if (fromMonth > birthMonth) {
			retMonths++;
		}

		return BigDecimal.valueOf(retMonths);
	}
	
	//-----------------------------------
	
	private int monthOf(Date date) {
		// Uses the default time zone, so the month read depends on the JVM settings.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH is zero-based; adding 1 gives January as 1.
		return cal.get(Calendar.MONTH) + 1;
	}
}
