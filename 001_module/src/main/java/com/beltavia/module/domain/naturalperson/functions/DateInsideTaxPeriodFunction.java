/*
 * Tests whether a date lies within the tax period held in the globals interface. evaluate reads
 * PeriodFrom and PeriodTo from the globals built by the base class and evaluates the second
 * argument as a Date. It returns the Boolean from isWithinPeriod, or null when either bound or the
 * date is missing.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateInsideTaxPeriodFunction extends AbstractTaxFunction {
	private static final Logger logger = LoggerFactory.getLogger(DateInsideTaxPeriodFunction.class);
	public static final String FUNCTION_NAME = "dateInsideTaxPeriod";

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(globals, date)";
	}

	@Override
	protected Object evaluate(DomainContext context) {
		GlobalsInterface globalsIntf = createGlobalsInterface(context);
		if (globalsIntf.getPeriodFrom() == null || globalsIntf.getPeriodTo() == null) {
			return null;
		}
		Date date = (Date)getParam(1).eval(context);
		if (date == null) {
			return null;
		}
		return isWithinPeriod(date, globalsIntf.getPeriodFrom(), globalsIntf.getPeriodTo());
	}
	
	/**
	 * Both bounds are inclusive: a date equal to periodFrom or to periodTo gives true, one
	 * millisecond after periodTo gives false. Null input gives false here, though evaluate already
	 * returns null before calling this.
	 */
	protected boolean isWithinPeriod(Date date, Date periodFrom, Date periodTo) {
		if (date == null || periodFrom == null || periodTo == null) {
			return false;
		}
		return date.compareTo(periodFrom) >= 0 && date.compareTo(periodTo) <= 0;
	}

	@Override
	protected boolean acceptsArgument(DomainContext context, Argument argument) {
		InterfaceField intf = resolveInterface(argument.getInterfaceName(), argument.getName());
		if (intf instanceof GlobalsInterface.Field) {
			switch ((GlobalsInterface.Field) intf) {
			case PeriodFrom:
			case PeriodTo:
				return true;
			default:
				return false;
			}
		}
		return false;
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
