/*
 * Combines an amount with the fraction of months that the tax period covers, read from the globals
 * interface. setParameters requires the first argument to be a reference to an InterfaceDefinition
 * and keeps both for evaluate. evaluate reads tax year, module type and period bounds from the
 * first globals instance. It passes the second argument and the fraction from
 * TaxDateUtils.monthsFractionInclusive to DecimalMath.scale. A null amount or a null tax year
 * gives null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.Expression;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.np.tax.TaxDateUtils;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.utc.calc.core.GlobalsInterface;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpandToYearMonthlyFirstCountsFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(ExpandToYearMonthlyFirstCountsFunction.class);

	private TaxDataProvider taxDataProvider;

	/**
	 * Set in setParameters from argument 0, with globalsInterface as its target; both must be set
	 * before evaluate runs, since evaluate reads them without checks.
	 */
	private ReferenceExpression globalsRef;
	private InterfaceDefinition globalsInterface;

	public static final String FUNCTION_NAME = "expandToYearMonthlyFirstCounts";

	public ExpandToYearMonthlyFirstCountsFunction() {
	}

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName() + "(globals, value [, canton])";
	}

	@Override
	public void setDomainContext(Domain domainContext, ExpressionContext evalContext) {
		super.setDomainContext(domainContext, evalContext);
		Object p = domainContext.getAttribute("taxDataProvider");
		if (!(p instanceof TaxDataProvider)) {
			throw new IllegalStateException("taxDataProvider is missing");
		}
		this.taxDataProvider = (TaxDataProvider) p;
	}

	@Override
	public void setParameters(Expression... params) throws IllegalArgumentException {
		super.setParameters(params);
		try {
			globalsRef = (ReferenceExpression) getParam(0);
			globalsInterface = (InterfaceDefinition) globalsRef.getTarget();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("First param must be reference to globals interface");
		}
	}

	@Override
	protected final Object evaluate(DomainContext context) {
		BigDecimal value = (BigDecimal) getParam(1).eval(context);
		if (value == null) {
			return null;
		}
		// Only the first model instance behind the globals reference is read, and the list must
		// hold at least one entry.
		List<?> globalsIntanceRefs = globalsRef.getModelRefs(context);
		DomainContext globalsContext = context.getChild((ModelRef) globalsIntanceRefs.get(0));
		// A missing tax year stops evaluation with null, even though the year itself does not
		// enter the result.
		BigDecimal taxYear = (BigDecimal) globalsInterface.getValue(GlobalsInterface.Field.TaxYear.getKey(), globalsContext);
		if (taxYear == null) {
			return null;
		}
		String moduleType = (String) globalsInterface.getValue(GlobalsInterface.Field.ModuleType.getKey(), globalsContext);
		Date periodFrom = (Date) globalsInterface.getValue(GlobalsInterface.Field.PeriodFrom.getKey(), globalsContext);
		Date periodTo = (Date) globalsInterface.getValue(GlobalsInterface.Field.PeriodTo.getKey(), globalsContext);

		if (getParamCount() > 2) {
			// the optional canton parameter is evaluated, but the result does not depend on it
			if (!moduleType.equals("BE")) {
				final String canton = (String) getParam(2).eval(context);
			}
		}

		// The period bounds are passed on exactly as read from the globals, null included; the
		// result is DecimalMath.scale applied to the amount and this fraction.
		BigDecimal yearFraction = TaxDateUtils.monthsFractionInclusive(periodFrom, periodTo);

		return DecimalMath.scale(value, yearFraction);
	}

	@Override
	protected int getMandatoryParams() {
		return 2;
	}

	@Override
	protected int getMaxParams() {
		return 3;
	}

}
