/*
 * Walks a value list and a date list in step and passes to c, along with a running total, each
 * value whose date is present and not later than a cut-off date. A null cut-off admits every dated
 * value. Differing list lengths give null.
 */
package com.beltavia.module.domain.np.sz.b;

import com.beltavia.core.domain.a.a_2;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 *
 * Function to sum values filtered by given threshold date.
 *
 * totalPerDate(list(...), list(...), date )
 *
 * </pre>
 */
public class TotalPerDateFunction extends com.beltavia.core.domain.expression.impl.d {

	private static final Logger logger = LoggerFactory.getLogger(TotalPerDateFunction.class);

	public static final String FUNCTION_NAME = "totalPerDate";

	/*
	 * (non-Javadoc)
	 *
	 * @see com.beltavia.core.domain.expression.impl.d#a(com.beltavia.core.domain.a.a_2)
	 */
	@Override
	protected Object a(a_2 arg0) {
		// Both lists come from evalCollection, so a single value or a null argument still yields a
		// collection that can be iterated.
		Collection values = evalCollection(arg0, 0);
		Collection dates = evalCollection(arg0, 1);

		// Position matters, so lists of different length cannot be paired and give null.
		if (values.size() != dates.size())
			return null;

		// The value cast here to Date is the cut-off, and it may be null. A non-Date result throws
		// ClassCastException.
		Date date = (Date) a(2).eval(arg0);

		Iterator valuesIt = values.iterator();
		Iterator datesIt = dates.iterator();

		// Starts as null, so the result stays null when no pair qualifies.
		BigDecimal total = null;
		// Example: values [10, 20, 30] with dates [1 Jan, 1 Mar, null] and cut-off 1 Feb pass only
		// 10 to c. The null date excludes 30.
		while (valuesIt.hasNext() && datesIt.hasNext()) {
			var d0 = (Date) datesIt.next();
			var v0 = (BigDecimal) valuesIt.next();
			if (d0 != null) {
				// The comparison is inclusive, so a value dated exactly on the cut-off is
				// included.
				if (date == null || date.compareTo(d0) >= 0)
					total = com.beltavia.core.e.a.c(total, v0);
			}
		}
		return total;
	}

	/**
	 * Normalises an argument: a collection is returned as is, a non-null scalar becomes a
	 * one-element list, and null becomes an empty list.
	 */
	private Collection<?> evalCollection(a_2 arg0, int pos) {
		final var data = a(pos).eval(arg0);

		if (data instanceof Collection) {
			return (Collection) data;
		}
		if (data != null) {
			return Collections.singletonList(data);
		}
		return Collections.emptyList();
	}

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return FUNCTION_NAME + "(value(s), date(s), date)";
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
