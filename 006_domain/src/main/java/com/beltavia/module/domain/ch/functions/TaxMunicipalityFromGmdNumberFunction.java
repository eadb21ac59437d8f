/*
 * Expression function that, for a tax year and canton, finds the municipality whose GMD number
 * equals the given one and returns that municipality's id as a string. setDomainContext must run
 * before evaluation, because it takes the TaxDataProvider from the domain attribute
 * "taxDataProvider" and throws if that attribute is unusable. evaluate screens the three arguments
 * and returns null early for missing ones. findBfsNumberByGmdNumber then does the lookup and turns
 * any exception into a logged null.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.Municipality;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxMunicipalityFromGmdNumberFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(TaxMunicipalityFromGmdNumberFunction.class);

	public static final String FUNCTION_NAME = "taxMunicipalityFromGmdNumber";

	/**
	 * Assigned only in setDomainContext; if evaluation happens before that, the lookup throws
	 * inside the try block and the result is null.
	 */
	private TaxDataProvider taxDataProvider;

	/**
	 * @see AbstractFunction#getFunctionName()
	 */
	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	/**
	 * @see AbstractFunction#usage()
	 */
	@Override
	public String usage() {
		return getFunctionName() + "(taxYear, canton, gmdNumber)";
	}

	/**
	 * @see AbstractFunction#setDomainContext(Domain, ExpressionContext)
	 */
	@Override
	public void setDomainContext(Domain subdomain, ExpressionContext context) {
		super.setDomainContext(subdomain, context);
		final Object source = subdomain.getAttribute("taxDataProvider");
		// instanceof is false for null, so both a missing attribute and one of another type raise
		// IllegalStateException.
		if (!(source instanceof TaxDataProvider)) {
			throw new IllegalStateException("taxDataProvider is missing");
		}
		taxDataProvider = (TaxDataProvider) source;
	}

	/**
	 * @see AbstractFunction#evaluate(DomainContext)
	 */
	@Override
	protected Object evaluate(DomainContext ctx) {
		final BigDecimal taxYear = (BigDecimal) getParam(0).eval(ctx);
		final String canton = (String) getParam(1).eval(ctx);
		final String gmdNumber = (String) getParam(2).eval(ctx);

		if (taxYear == null) {
			return null;
		}

		// The canton code "AU", compared ignoring case, is handled like an absent canton and
		// returns null without touching the provider.
		if (StringUtil.isEmpty(canton) || "AU".equalsIgnoreCase(canton)) {
			return null;
		}

		if (StringUtil.isEmpty(gmdNumber)) {
			return null;
		}

		return findBfsNumberByGmdNumber(taxYear, canton, gmdNumber);
	}

	protected final String findBfsNumberByGmdNumber(BigDecimal taxYear, String canton, String gmdNumber) {
		try {
			// The canton text is upper-cased before valueOf, so lower-case input resolves to the
			// same constant. An unknown canton or a non-numeric gmdNumber such as "12a" throws
			// here and ends in the catch.
			final Canton c = Canton.valueOf(canton.toUpperCase());
			final int mId = Integer.parseInt(gmdNumber);
			// The year is truncated by intValue, so 2023.7 reads as 2023. The canton's
			// municipalities are scanned in order, and the first one whose GMD number matches
			// wins; with no match the loop ends and the method returns null.
			for (final Municipality municipality : taxDataProvider.getTaxData(taxYear.intValue()).forCanton(c).getMunicipalities().getAll()) {
				if (municipality.getGmdNumber() == mId) {
					return String.valueOf(municipality.getId());
				}
			}
		} catch (Exception e) {
			// Any exception from parsing or from the provider chain is logged at warn level and
			// becomes a null result instead of propagating.
			logger.warn(FUNCTION_NAME + " failed", e);
		}

		return null;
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
