package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.DomainContext;
import com.beltavia.core.domain.context.ParameterizedContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.TextHelper;
import com.beltavia.tax.core.provider.Canton;
import com.beltavia.tax.core.provider.TaxDataProvider;
import com.beltavia.tax.model.Municipality2;
import com.beltavia.tax.model.MunicipalityRegistry;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.TaxYearData;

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
    public void setDomainContext(DomainContext domainContext,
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
    protected Object evaluate(ParameterizedContext pContext) {
        BigDecimal taxYear = (BigDecimal) getParameter(0).eval(pContext);
        String canton = (String) getParameter(1).eval(pContext);
        String municipalityId = (String) getParameter(2).eval(pContext);
        if (taxYear == null) {
            return null;
        }
        if (TextHelper.isEmpty(canton)
                || "AU".equalsIgnoreCase(canton)) {
            return null;
        }
        if (TextHelper.isEmpty(municipalityId)) {
            return null;
        }

        return lookupZip(taxYear, canton, municipalityId);
    }


    protected final String lookupZip(BigDecimal taxYear, String canton, String municipalityId) {
        try {
            Canton c = Canton.valueOf(canton.toUpperCase());
            int municipalityIdInt = Integer.parseInt(municipalityId);
            TaxYearData data = this.taxDataProvider.getTaxData(taxYear.intValue());

            TaxData taxData = data.getTaxData(c);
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
