/*
 * Expression function that returns the city of a municipality identified by tax year, canton and
 * municipality id. setDomainContext must run first, because it fetches the TaxDataProvider from
 * the domain attribute "taxDataProvider" and throws if that attribute is unusable. evaluate
 * returns null for missing arguments, and findMunicipalityOrt performs the lookup through
 * findById.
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

public class TaxMunicipalityOrtByIdFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(TaxMunicipalityOrtByIdFunction.class);

	public static final String FUNCTION_NAME = "taxMunicipalityOrtById";

	/**
	 * Set only by setDomainContext; until then any lookup fails inside the try block and yields
	 * null.
	 */
	private TaxDataProvider taxDataProvider;

	@Override
	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	@Override
	public String usage() {
		return getFunctionName() + "(taxYear, canton, taxMunicipalityId)";
	}

	@Override
	public void setDomainContext(Domain subdomain, ExpressionContext context) {
		super.setDomainContext(subdomain, context);
		final Object source = subdomain.getAttribute("taxDataProvider");
		// instanceof rejects null as well as the wrong type, so either case raises
		// IllegalStateException.
		if (!(source instanceof TaxDataProvider)) {
			throw new IllegalStateException("taxDataProvider is missing");
		}
		taxDataProvider = (TaxDataProvider) source;
	}

	@Override
	protected Object evaluate(DomainContext ctx) {
		final BigDecimal taxYear = (BigDecimal) getParam(0).eval(ctx);
		final String canton = (String) getParam(1).eval(ctx);
		final String municipalityId = (String) getParam(2).eval(ctx);

		if (taxYear == null) {
			return null;
		}

		// "AU", in any case, is handled like an absent canton and yields null without a lookup.
		if (StringUtil.isEmpty(canton) || "AU".equalsIgnoreCase(canton)) {
			return null;
		}

		if (StringUtil.isEmpty(municipalityId)) {
			return null;
		}

		return findMunicipalityOrt(taxYear, canton, municipalityId);
	}

	protected final String findMunicipalityOrt(BigDecimal taxYear, String canton, String municipalityId) {
		try {
			// Upper-casing lets lower-case canton text resolve to the same constant. An unknown
			// canton or a non-numeric id throws into the catch below.
			Canton c = Canton.valueOf(canton.toUpperCase());
			int mId = Integer.parseInt(municipalityId);
			// The year is truncated to an int, so 2023.7 reads as 2023, and the id is looked up
			// directly rather than by scanning.
			Municipality municipality = taxDataProvider.getTaxData(taxYear.intValue()).forCanton(c).getMunicipalities().findById(mId);
			// An id that findById does not resolve gives null, the same result as a failed lookup.
			if (municipality == null) {
				return null;
			}
			return municipality.getCity();
		} catch (Exception e) {
			// Any exception is logged at warn level and becomes null, so callers only ever see a
			// city string or null.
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
