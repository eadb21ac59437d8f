/*
 * Looks up the name of a school municipality from a tax year, a canton code and a numeric
 * municipality ID, using the tax data from the domain's taxDataProvider attribute.
 * setDomainContext must run before evaluate, because it stores the provider that evaluate reads.
 * Missing, blank or unusable inputs yield null instead of an error, and so does any failure in the
 * lookup.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.SchoolTax;
import com.beltavia.tax.model.TaxDataSet;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parameters:
 * taxYear    - Tax year.
 * canton     - 2-letter canton code.
 * schoolMunicipalityId  - School municipality ID. (school municipalityId)
 * <p/>
 * <p/>
 * This function must not be used oustide a callable from an expression!<br/>
 */
public class SchoolMunicipalityNameFunction extends AbstractFunction {

    final private static Logger log = LoggerFactory
            .getLogger(SchoolMunicipalityNameFunction.class);
    
    public static final String FUNCTION_NAME = "schoolMunicipalityNameById";
    private TaxDataProvider taxDataProvider;

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(taxYear, canton, schoolMunicipalityId)";
    }

    /**
     * Fails fast with IllegalStateException when the domain has no TaxDataProvider under
     * "taxDataProvider", so a misconfigured domain is caught at setup rather than at each
     * evaluation.
     */
    @Override
    public void setDomainContext(final Domain p_domainContext, final ExpressionContext p_expressionContext) {
        super.setDomainContext(p_domainContext, p_expressionContext);

        final Object provider = p_domainContext.getAttribute("taxDataProvider");
        if (provider instanceof TaxDataProvider) {
            taxDataProvider = (TaxDataProvider) provider;
        } else {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    @Override
    protected Object evaluate(final DomainContext p_context) {
        BigDecimal taxYear = (BigDecimal) getParam(0).eval(p_context);
        String canton = (String) getParam(1).eval(p_context);
        String munId = (String) getParam(2).eval(p_context);

        // check for valid data
        if (taxYear == null) {
            return null;
        }

        // The code "AU" is treated like a missing canton, compared without regard to case.
        if (StringUtil.isBlank(canton) || "AU".equalsIgnoreCase(canton)) {
            return null;
        }

        if (StringUtil.isBlank(munId)) {
            return null;
        }

        try {
            // Upper-casing lets a code such as "be" reach valueOf as "BE". An unknown code makes
            // valueOf throw, and a non-numeric ID makes parseInt throw; both end in the catch
            // below.
            Canton c = Canton.valueOf(canton.toUpperCase());
            int mId = Integer.parseInt(munId);
            TaxDataSet dataSet = taxDataProvider.getTaxData(taxYear.intValue());
            // mId is the key into the canton's school-tax items; an ID with no item gives null.
            SchoolTax tax = dataSet.forCanton(c).getSchoolTaxes().getItem(mId);
            if (tax == null) {
                return null;
            }
            return tax.getName();
        } catch (Exception e) {
            log.warn("schoolMunicipalityNameById failed", e);
            return null;
        }
    }

    /**
     * Exactly three arguments are required.
     */
    protected int getMandatoryParams() {
        return 3;
    }

    protected int getMaxParams() {
        return 3;
    }
}
