/*
 * Builds up a balance year by year from a start year through endYear and returns it. Each year the
 * balance first earns that year's rate from rateForYear, rounded half up, and then grows by that
 * year's entry in maxContributions. The start year is yearOfBirth plus 25, but never earlier than
 * BASE_YEAR. Both tables must cover every year in the loop, and a gap is only logged. Null comes
 * back when either parameter is null or when the start year falls after endYear.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaxPension3aAsset extends AbstractFunction {

	private final static Logger log = LoggerFactory.getLogger(MaxPension3aAsset.class);

	public final static String FUNCTION_NAME = "maxPension3aAsset";
	
	/**
	 * BASE_YEAR is both the earliest year the loop may start and the first key in
	 * maxContributions.
	 */
	private final static BigDecimal BASE_YEAR = BigDecimal.valueOf(1987);

	/**
	 * Returns the yearly rate as a fraction, so 0.0400 means 4 %. Null comes back for a null year,
	 * a year before 1985, or any year after 2019, since the switch has no case for those years.
	 */
	private BigDecimal rateForYear(BigDecimal year) {
		if ((year == null) || (year.intValue() < 1985)) {
			return null;
		}
		if (year.intValue() >= 1985 && year.intValue() <= 2002) {
			return new BigDecimal("0.0400");
		}
		switch (year.intValue()) {
		case 2003:
			return new BigDecimal("0.0325");
		case 2004:
			return new BigDecimal("0.0225");
		case 2005:
		case 2006:
		case 2007:
			return new BigDecimal("0.0250");
		case 2008:
			return new BigDecimal("0.0275");
		case 2009:
		case 2010:
		case 2011:
			return new BigDecimal("0.0200");
		case 2012:
		case 2013:
			return new BigDecimal("0.0150");
		case 2014:
		case 2015:
			return new BigDecimal("0.0175");
		case 2016:
			return new BigDecimal("0.0125");
		case 2017:
		case 2018:
		case 2019:
			return new BigDecimal("0.0100");
		}
		return null;
	}
	
	/**
	 * The instance initializer fills this map for 1987 to 2019. Keys are built with
	 * BigDecimal.valueOf(long), which gives scale 0. BigDecimal.equals compares scale, so lookups
	 * must use keys built the same way; evaluate does this with BigDecimal.valueOf(i).
	 */
	final HashMap<BigDecimal, BigDecimal> maxContributions = new HashMap<BigDecimal, BigDecimal>();
	{
		//init contributions
		  maxContributions.put(BASE_YEAR,BigDecimal.valueOf(4147));
		  maxContributions.put(BigDecimal.valueOf(1988),BigDecimal.valueOf(4320));
          maxContributions.put(BigDecimal.valueOf(1989),BigDecimal.valueOf(4320));
          maxContributions.put(BigDecimal.valueOf(1990),BigDecimal.valueOf(4608));
          maxContributions.put(BigDecimal.valueOf(1991),BigDecimal.valueOf(4608));
          maxContributions.put(BigDecimal.valueOf(1992),BigDecimal.valueOf(5184));
          maxContributions.put(BigDecimal.valueOf(1993),BigDecimal.valueOf(5414));
          maxContributions.put(BigDecimal.valueOf(1994),BigDecimal.valueOf(5414));
          maxContributions.put(BigDecimal.valueOf(1995),BigDecimal.valueOf(5587));
          maxContributions.put(BigDecimal.valueOf(1996),BigDecimal.valueOf(5587));
          maxContributions.put(BigDecimal.valueOf(1997),BigDecimal.valueOf(5731));
          maxContributions.put(BigDecimal.valueOf(1998),BigDecimal.valueOf(5731));
          maxContributions.put(BigDecimal.valueOf(1999),BigDecimal.valueOf(5789));
          maxContributions.put(BigDecimal.valueOf(2000),BigDecimal.valueOf(5789));
          maxContributions.put(BigDecimal.valueOf(2001),BigDecimal.valueOf(5933));
          maxContributions.put(BigDecimal.valueOf(2002),BigDecimal.valueOf(5933));
          maxContributions.put(BigDecimal.valueOf(2003),BigDecimal.valueOf(6077));
          maxContributions.put(BigDecimal.valueOf(2004),BigDecimal.valueOf(6077));
          maxContributions.put(BigDecimal.valueOf(2005),BigDecimal.valueOf(6192));
          maxContributions.put(BigDecimal.valueOf(2006),BigDecimal.valueOf(6192));
          maxContributions.put(BigDecimal.valueOf(2007),BigDecimal.valueOf(6365));
          maxContributions.put(BigDecimal.valueOf(2008),BigDecimal.valueOf(6365));
          maxContributions.put(BigDecimal.valueOf(2009),BigDecimal.valueOf(6566));
          maxContributions.put(BigDecimal.valueOf(2010),BigDecimal.valueOf(6566));
          maxContributions.put(BigDecimal.valueOf(2011),BigDecimal.valueOf(6682));
          maxContributions.put(BigDecimal.valueOf(2012),BigDecimal.valueOf(6682));
          maxContributions.put(BigDecimal.valueOf(2013),BigDecimal.valueOf(6739));
          maxContributions.put(BigDecimal.valueOf(2014),BigDecimal.valueOf(6739));
          maxContributions.put(BigDecimal.valueOf(2015),BigDecimal.valueOf(6768));
          maxContributions.put(BigDecimal.valueOf(2016),BigDecimal.valueOf(6768));
          maxContributions.put(BigDecimal.valueOf(2017),BigDecimal.valueOf(6768));
          maxContributions.put(BigDecimal.valueOf(2018),BigDecimal.valueOf(6768));
          maxContributions.put(BigDecimal.valueOf(2019),BigDecimal.valueOf(6826));
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + " (yearOfBirth, endYear)";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		// Both parameters are cast to BigDecimal, so a parameter that evaluates to another Number
		// type throws ClassCastException.
		BigDecimal yearOfBirth = (BigDecimal) getParam(0).eval(context);
	    BigDecimal endYear= (BigDecimal) getParam(1).eval(context);
		if (yearOfBirth == null || endYear == null) {
			return null;
		}
		
		//Start Jahr Aufgrund des Geburtsdatums
		BigDecimal startYear = DecimalMath.add(yearOfBirth, BigDecimal.valueOf(25));
		//Startjahr kann nicht vor 1987 liegen
		if(DecimalMath.compare(startYear, BASE_YEAR) < 0){
			// Example: yearOfBirth 1950 gives 1975, which is clamped to 1987.
			startYear = BASE_YEAR;
		}
		// Example: yearOfBirth 1990 gives start year 2015, so an endYear of 2010 returns null.
		if (DecimalMath.compare(startYear, endYear) > 0 ) {
			//Startjahr darf nicht nach Endjahr liegen
			return null;
		}
		BigDecimal total = BigDecimal.ZERO;
		// Both bounds are truncated by intValue, and endYear is inclusive.
		for (int i = startYear.intValue(); i <= endYear.intValue(); i++) {
			BigDecimal currentYear = BigDecimal.valueOf(i);
			BigDecimal yearRate = rateForYear(currentYear);
			// Interest is taken on the balance before this year's contribution is added, so a
			// contribution earns nothing in its own year. Example: start 2018, end 2019. In 2018,
			// 0 earns 0 and the balance becomes 6768. In 2019, 6768 × 0.0100 = 67.68 is rounded to
			// ROUNDING_STEP and added, then 6826 is added.
			BigDecimal interests = DecimalMath.round(DecimalMath.multiply(total, yearRate), RoundingMode.HALF_UP, DecimalMath.ROUNDING_STEP);
			total = DecimalMath.add(total, interests);
			
			BigDecimal contribution = maxContributions.get(currentYear);
			total =  DecimalMath.add(total, contribution);
			// The check runs only after the values have been used, and the loop goes on for the
			// remaining years, so the returned total then depends on how DecimalMath handles a
			// null operand.
			if (yearRate == null || contribution==null) {
				log.warn("Interest rate or/and max contribution not exists for year " + currentYear);
			}
		}
		return total;
	}

	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	@Override
	protected int getMaxParams() {
		return 2;
	}
}
