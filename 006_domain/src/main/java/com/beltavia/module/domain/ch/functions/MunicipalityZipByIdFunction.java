/*
 * Returns the zip of a municipality identified by tax year, canton code and numeric id.
 * setDomainContext must run first to take the TaxDataProvider from the "taxDataProvider" domain
 * attribute, throwing if it is absent. evaluate returns null for missing arguments. lookupZip then
 * resolves the canton, the year's data and the registry, and turns any failure into null.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.Municipality2;
import com.beltavia.tax.model.MunicipalityRegistry;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.TaxDataSet;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MunicipalityZipByIdFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(MunicipalityZipByIdFunction.class);

    public final static String FUNCTION_NAME = "municipalityZipById";

    private TaxDataProvider taxDataProvider;

    @Override
    public String getFunctionName() {
        return MunicipalityZipByIdFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(taxYear, canton, municipalityId)";
    }

    @Override
    public void setDomainContext(Domain domainContext,
                                 ExpressionContext expressionContext) {
        super.setDomainContext(domainContext, expressionContext);
        Object obj = domainContext.getAttribute("taxDataProvider");
        if (obj instanceof TaxDataProvider) {
            this.taxDataProvider = (TaxDataProvider) obj;
        } else {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    @Override
    protected Object evaluate(DomainContext pContext) {
        BigDecimal taxYear = (BigDecimal) getParam(0).eval(pContext);
        // All three arguments are evaluated before any of them is checked.
        String canton = (String) getParam(1).eval(pContext);
        String municipalityId = (String) getParam(2).eval(pContext);
        if (taxYear == null) {
            return null;
        }
        // The canton code "AU", in any letter case, is answered with null before any lookup.
        if (StringUtil.isEmpty(canton)
                || "AU".equalsIgnoreCase(canton)) {
            return null;
        }
        if (StringUtil.isEmpty(municipalityId)) {
            return null;
        }

        return lookupZip(taxYear, canton, municipalityId);
    }


    /**
     * The canton code is upper-cased, so lower-case input resolves like its upper-case form. An
     * unknown canton, a non-integer id such as "12a", or a null from any step (no data for the
     * year or canton, no registry) throws inside the try. Each of these is logged as a warning and
     * gives null.
     */
    protected final String lookupZip(BigDecimal taxYear, String canton, String municipalityId) {
        try {
            Canton c = Canton.valueOf(canton.toUpperCase());
            int municipalityIdInt = Integer.parseInt(municipalityId);
            TaxDataSet data = this.taxDataProvider.getTaxData(taxYear.intValue());

            TaxData taxData = data.forCanton(c);
            MunicipalityRegistry municipalityRegistry = taxData.getMunicipalityRegistry();

            Municipality2 municipality = municipalityRegistry.getMunicipality(municipalityIdInt);
            if (municipality == null) {
                return null;
            }
            return municipality.getZip();
        } catch (Exception ex) {
            LOGGER.warn("municipalityZipById failed", ex);
            return null;
        }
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
