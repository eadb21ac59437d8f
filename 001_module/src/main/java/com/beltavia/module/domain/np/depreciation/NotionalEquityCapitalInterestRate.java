/*
 * Looks up a rate for one tax year from a tax data provider supplied by the domain.
 * setDomainContext must run first: it takes the provider from the domain attribute
 * "taxDataProvider" and throws IllegalStateException when that attribute is absent or of another
 * type. evaluate then fetches the tax data set for the year and returns a rate only when its tax
 * rates are a BundesParam2; otherwise it logs and returns null.
 */
package com.beltavia.module.domain.np.depreciation;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.BundesParam2;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.model.TaxRates;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates the notional interest rate valid for the given tax year.
 */
public class NotionalEquityCapitalInterestRate extends AbstractFunction {
  private TaxDataProvider taxDataProvider;

  private static final Logger logger = LoggerFactory
      .getLogger(NotionalEquityCapitalInterestRate.class);

  public static final String FUNCTION_NAME = "notionalEquityCapitalInterestRate";

  public NotionalEquityCapitalInterestRate() {
    super();
  }

  @Override
  public String getFunctionName() {
    return FUNCTION_NAME;
  }

  @Override
  public void setDomainContext(Domain ctx,
                               com.beltavia.core.domain.expression.ExpressionContext parent) {
    super.setDomainContext(ctx, parent);
    Object taxDataProviderObj = ctx.getAttribute("taxDataProvider");
    if (taxDataProviderObj instanceof TaxDataProvider) {
      taxDataProvider = (TaxDataProvider) taxDataProviderObj;
    } else {
      throw new IllegalStateException("taxDataProvider is missing");
    }
  }

  public String usage() {
    return getFunctionName() + "(taxYear)";
  }

  /**
   * Calculate notional interest rate valid for given taxYear.
   */
  @Override
  protected final Object evaluate(DomainContext ctx) {
    // The single parameter must evaluate to a BigDecimal. Its integer part selects the data set,
    // while the full value is passed to getRate.
    BigDecimal taxYear = (BigDecimal) getParam(0).eval(ctx);

    // taxDataProvider is assigned only in setDomainContext, so evaluating before that call throws
    // NullPointerException here.
    TaxDataSet taxData = taxDataProvider.getTaxData(taxYear.intValue());
    if (taxData == null) {
      logger.warn("Could not get taxData for " + taxYear);
      return null;
    }

    TaxRates taxRates = taxData.getTaxRates();
    if (taxRates instanceof BundesParam2) {
      BundesParam2 bp2 = (BundesParam2) taxRates;

      return bp2.getRate(taxYear);
    }

    logger.warn("taxRates is not instanceof IBundesParam2");
    return null;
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
