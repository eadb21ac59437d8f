/*
 * Counts how many calendar months of a given year are touched by at least one from/to date period,
 * for use as an expression function. The from and to arguments are paired by position, and each
 * period is clipped to the year. Every day of a clipped period marks its month in a twelve-slot
 * array, and the marked slots are counted into a BigDecimal. Mismatched list sizes or a null year
 * give null.
 */
package com.beltavia.module.domain.np.sz.b;

import com.beltavia.core.domain.context.DomainContext;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * includedMonthCount( fromValues, toValues, year )
 * </pre>
 * 
 * Counts the months of the given year covered by at least one from/to period.
 * 
 */
public class IncludedMonthCountFunction extends com.beltavia.core.domain.expression.impl.AbstractFunction {

	private static final Logger logger = LoggerFactory
			.getLogger(IncludedMonthCountFunction.class);

	public static final String FUNCTION_NAME = "includedMonthCount";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.beltavia.core.domain.expression.impl.d#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.beltavia.core.domain.expression.impl.d#usage()
	 */
	@Override
	public String usage() {
		return getFunctionName() + "(fromValues, toValues, year)";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.beltavia.core.domain.expression.impl.d#a(com.beltavia.
	 * core.domain.a.a_2)
	 */
	@Override
	protected Object evaluate(DomainContext arg0) {
		// A lone value is wrapped in a singleton list, so one period and a list of periods go
		// through the same loop. A null argument becomes a one-element list holding null, which
		// the null check below skips. Elements are cast to Date when read, so they must be Dates.
		Object fromObj = getParam(0).eval(arg0);
		Collection<Date> from = (Collection<Date>) ((fromObj instanceof Collection) ? fromObj
				: Collections.singletonList(fromObj));
		Object toObj = getParam(1).eval(arg0);
		Collection<Date> to = (Collection<Date>) ((toObj instanceof Collection) ? toObj
				: Collections.singletonList(toObj));
		BigDecimal year = (BigDecimal) getParam(2).eval(arg0);

		// A from list and a to list of different lengths, or a missing year, yield null instead of
		// a count.
		if (from.size() == to.size() && year != null) {
			LocalDate taxStUp = LocalDate.of(year.intValue(), 1, 1);
			LocalDate taxStDown = LocalDate.of(year.intValue(), 12, 31);
			// Slot index is month value minus one. Slots never reached stay null, and the TRUE
			// filter below ignores them.
			Boolean monthInList[] = new Boolean[12];
			Iterator<Date> fromIt = from.iterator();
			Iterator<Date> toIt = to.iterator();
			while (fromIt.hasNext() && toIt.hasNext()) {
				LocalDate fd = toLocalDate(fromIt.next());
				LocalDate td = toLocalDate(toIt.next());
				if (fd != null && td != null) {
					// Example: the period 2020-11-10 to 2021-02-05 with year 2021 becomes
					// 2021-01-01 to 2021-02-05, which marks January and February. A period wholly
					// outside the year ends with its start after its end, so the day loop never
					// runs.
					if (fd.compareTo(taxStUp) < 0) {
						fd = taxStUp;
					}
					if (td.compareTo(taxStDown) > 0) {
						td = taxStDown;
					}
					// A from date after its to date also skips the loop, so such a pair adds
					// nothing.
					for (LocalDate day = fd; day.compareTo(td) <= 0; day = day
							.plusDays(1)) {
						monthInList[day.getMonthValue() - 1] = true;
					}
				}
			}
			// Example: the periods 03-15..05-02 and 04-20..04-30 mark March, April and May, which
			// gives 3. Overlaps are not counted twice.
			return new BigDecimal(Arrays.asList(monthInList).stream()
					.filter(b -> Boolean.TRUE == b).count());
		}
		return null;
	}

	/**
	 * Uses the JVM default time zone, so the calendar day, and near month ends the month, of a
	 * Date depends on the server's zone setting.
	 */
	LocalDate toLocalDate(Date date) {
		return date != null ? date.toInstant().atZone(ZoneId.systemDefault())
				.toLocalDate() : null;
	}

	@Override
	protected int getMandatoryParams() {
		return 3;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}

}
