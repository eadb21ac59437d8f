/*
 * Looks up the name of a church municipality in the tax data of a TaxDataProvider, by tax year,
 * canton and municipality id. The provider is taken from the domain attribute taxDataProvider when
 * the function is bound. evaluate then resolves the year, the canton enum and the numeric id
 * through getTaxData, forCanton and getChurchTaxes. Missing or unusable input, an unknown id and
 * any lookup failure all yield null.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.ChurchTax;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChurchMunicipalityNameFunction extends AbstractFunction {
	private static final Logger logger = LoggerFactory.getLogger(ChurchMunicipalityNameFunction.class);

	private TaxDataProvider taxDataProvider;

	public static final String FUNCTION_NAME = "churchMunicipalityNameById";

	public ChurchMunicipalityNameFunction() {
	}

	public String getFunctionName() {
		return FUNCTION_NAME;
	}

	public String usage() {
		return getFunctionName() + "(taxYear, canton, churchMunicipalityId)";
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

	protected Object evaluate(DomainContext domainContext) {
		BigDecimal taxYear = (BigDecimal) getParam(0).eval(domainContext);
		String canton = (String) getParam(1).eval(domainContext);
		String churchMunicipalityId = (String) getParam(2).eval(domainContext);
		if (taxYear == null) {
			return null;
		}
		// The code AU, in any letter case, is treated like a missing canton and returns null
		// before any lookup.
		if (StringUtil.isEmpty(canton) || "AU".equalsIgnoreCase(canton)) {
			return null;
		}
		if (StringUtil.isEmpty(churchMunicipalityId)) {
			return null;
		}
		try {
			// The code is upper-cased first, so zh resolves like ZH; an unknown code or a
			// non-numeric id such as 12a throws here and ends in the catch below, while 042 parses
			// to 42.
			Canton cantonEnum = Canton.valueOf(canton.toUpperCase());
			int municipalityId = Integer.parseInt(churchMunicipalityId);
			// intValue drops any fraction, so a year value of 2020.5 reads the 2020 tax data.
			ChurchTax churchTax = this.taxDataProvider.getTaxData(taxYear.intValue()).forCanton(cantonEnum)
					.getChurchTaxes().getItem(municipalityId);
			if (churchTax == null) {
				return null;
			}
			return churchTax.getName();
		} catch (Exception e) {
			logger.warn("churchMunicipalityNameById failed", e);
			return null;
		}
	}

	protected int getMandatoryParams() {
		return 3;
	}

	protected int getMaxParams() {
		return 3;
	}

}
