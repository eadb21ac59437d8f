/*
 * Expression function that takes a country string and asks TaxRateRegistry for that country's
 * dividend rate. It then returns the rate's percent value, passed through DecimalMath.round with
 * DEFAULT_SCALE. Each missing piece along the way ends in null rather than an error: a blank
 * country, no rate, no percent object or no percent value.
 */
package com.beltavia.module.domain.ch.functions;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.ch.tax.rate.CountryTaxRates;
import com.beltavia.module.domain.ch.tax.rate.TaxRate;
import com.beltavia.module.domain.ch.tax.rate.TaxRateRegistry;

/**
 * Returns the default tax rate for dividends of the given country.
 */
public class DefaultDividendTaxChargingRateFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultDividendTaxChargingRateFunction.class);

    public static final String NAME = "defaultDividendTaxChargingRate";

    @Override
    protected Object evaluate(DomainContext context) {
        String country = (String) getParam(0).eval(context);
        if (StringUtils.isNotBlank(country)) {
            // Both trailing criteria are passed as null, so only the country and the rate type are
            // given to the lookup.
            TaxRate rate = TaxRateRegistry.findRate(country, CountryTaxRates.TaxRateType.TaxRateForDividends, null, null);
            if (rate != null && rate.getPercent() != null) {
                BigDecimal percent = rate.getPercent().getRate();
                if (percent != null) {
                    // The stored BigDecimal is never returned as it is; it always goes through
                    // DecimalMath.round with DEFAULT_SCALE first.
                    return DecimalMath.round(percent, DecimalMath.DEFAULT_SCALE);
                }
            }
        }
        return null;
    }

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(countryCodeA2)";
    }

    @Override
    protected int getMandatoryParams() {
        return 1;
    }

    @Override
    protected int getMaxParams() {
        return 1;
    }

}
