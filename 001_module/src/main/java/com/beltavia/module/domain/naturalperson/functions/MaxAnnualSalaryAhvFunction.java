/*
 * Returns a fixed yearly maximum salary figure for a given year from a lookup table that each
 * instance holds. The constructor fills the map for every year from 1985 through 2021. evaluate
 * looks the year argument up by BigDecimal key. When the table has no entry for that key it logs a
 * warning and returns null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;

import java.math.BigDecimal;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaxAnnualSalaryAhvFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(MaxAnnualSalaryAhvFunction.class);
	public static final String FUNCTION_NAME = "maxAnnualSalaryAHV";

	/**
	 * Java runs field initializers before the constructor body, so maxSalaryByYear already exists
	 * here even though it is declared below. All keys have scale 0, and neighbouring years often
	 * share a figure, e.g. 2015 through 2018 all map to 84600.
	 */
	public MaxAnnualSalaryAhvFunction() {
		maxSalaryByYear.put(new BigDecimal(1985), new BigDecimal(49680));
		maxSalaryByYear.put(new BigDecimal(1986), new BigDecimal(51840));
		maxSalaryByYear.put(new BigDecimal(1987), new BigDecimal(51840));
		maxSalaryByYear.put(new BigDecimal(1988), new BigDecimal(54000));
		maxSalaryByYear.put(new BigDecimal(1989), new BigDecimal(54000));
		maxSalaryByYear.put(new BigDecimal(1990), new BigDecimal(57600));
		maxSalaryByYear.put(new BigDecimal(1991), new BigDecimal(57600));
		maxSalaryByYear.put(new BigDecimal(1992), new BigDecimal(64800));
		maxSalaryByYear.put(new BigDecimal(1993), new BigDecimal(67680));
		maxSalaryByYear.put(new BigDecimal(1994), new BigDecimal(67680));
		maxSalaryByYear.put(new BigDecimal(1995), new BigDecimal(69840));
		maxSalaryByYear.put(new BigDecimal(1996), new BigDecimal(69840));
		maxSalaryByYear.put(new BigDecimal(1997), new BigDecimal(71640));
		maxSalaryByYear.put(new BigDecimal(1998), new BigDecimal(71640));
		maxSalaryByYear.put(new BigDecimal(1999), new BigDecimal(72360));

		maxSalaryByYear.put(new BigDecimal(2000), new BigDecimal(72360));
		maxSalaryByYear.put(new BigDecimal(2001), new BigDecimal(74160));
		maxSalaryByYear.put(new BigDecimal(2002), new BigDecimal(74160));
		maxSalaryByYear.put(new BigDecimal(2003), new BigDecimal(75960));
		maxSalaryByYear.put(new BigDecimal(2004), new BigDecimal(75960));
		maxSalaryByYear.put(new BigDecimal(2005), new BigDecimal(77400));
		maxSalaryByYear.put(new BigDecimal(2006), new BigDecimal(77400));
		maxSalaryByYear.put(new BigDecimal(2007), new BigDecimal(79560));
		maxSalaryByYear.put(new BigDecimal(2008), new BigDecimal(79560));
		maxSalaryByYear.put(new BigDecimal(2009), new BigDecimal(82080));

		maxSalaryByYear.put(new BigDecimal(2010), new BigDecimal(82080));
		maxSalaryByYear.put(new BigDecimal(2011), new BigDecimal(83520));
		maxSalaryByYear.put(new BigDecimal(2012), new BigDecimal(83520));
		maxSalaryByYear.put(new BigDecimal(2013), new BigDecimal(84240));
		maxSalaryByYear.put(new BigDecimal(2014), new BigDecimal(84240));
		maxSalaryByYear.put(new BigDecimal(2015), new BigDecimal(84600));
		maxSalaryByYear.put(new BigDecimal(2016), new BigDecimal(84600));
		maxSalaryByYear.put(new BigDecimal(2017), new BigDecimal(84600));
		maxSalaryByYear.put(new BigDecimal(2018), new BigDecimal(84600));
		maxSalaryByYear.put(new BigDecimal(2019), new BigDecimal(85320));
		maxSalaryByYear.put(new BigDecimal(2020), new BigDecimal(85320));
		
		maxSalaryByYear.put(new BigDecimal(2021), new BigDecimal(86040));
	}

	/**
	 * HashMap matches BigDecimal keys with equals, which compares scale as well as value: a year
	 * of 2020 finds 85320, but 2020.0 finds nothing and leads to null. Each instance builds its
	 * own copy of the table.
	 */
	final HashMap<BigDecimal, BigDecimal> maxSalaryByYear = new HashMap<>();

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName() + " (year)";
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		BigDecimal year = (BigDecimal) getParam(0).eval(context);
		// A null year returns null without logging anything.
		if (year == null) {
			return null;
		}
		BigDecimal maxAnnualSalary = maxSalaryByYear.get(year);
		// Reached for years before 1985 or after 2021, and for keys whose scale is not zero; the
		// warning is logged and the null is still returned as the result.
		if (maxAnnualSalary == null) {
			logger.warn("max annual AHV salary not defined for year "+year);
		}
		return maxAnnualSalary;
	}

	@Override
	protected int getMandatoryParams() {
		// Exactly one argument, the year.
		return 1;
	}

	@Override
	protected int getMaxParams() {
		return 1;
	}

}
