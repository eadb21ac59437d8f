/*
 * Finds a municipality by numeric id for a tax year and returns its getBfsNumber value as a
 * BigDecimal. setDomainContext must run first: it takes the TaxDataProvider from the
 * "taxDataProvider" domain attribute and throws if it is absent. evaluate screens the arguments,
 * then findMunicipality searches each canton's registry for that year and stops at the first
 * match.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.Municipality2;
import com.beltavia.tax.model.MunicipalityRegistry;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.TaxDataSet;

import java.math.BigDecimal;

import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MunicipalityBfsByIdFunction extends AbstractFunction {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(MunicipalityBfsByIdFunction.class);

    public final static String FUNCTION_NAME = "municipalityBfsById";

    private TaxDataProvider taxDataProvider;

    @Override
    public String getFunctionName() {
        return MunicipalityBfsByIdFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(taxYear, municipalityId)";
    }

    @Override
    public void setDomainContext(Domain domainContext,
                                 ExpressionContext expressionContext) {
        super.setDomainContext(domainContext, expressionContext);
        Object obj = domainContext.getAttribute("taxDataProvider");
        if (obj instanceof TaxDataProvider) {
            this.taxDataProvider = (TaxDataProvider) obj;
        } else {
            // Binding fails here, not at evaluation, so a domain without the provider cannot use
            // this function at all.
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    @Override
    protected Object evaluate(DomainContext pContext) {
        BigDecimal taxYear = (BigDecimal) getParam(0).eval(pContext);
        String id = (String) getParam(1).eval(pContext);
        // NumberUtils.isNumber also accepts forms such as "12.5" or "1e3". NumberUtils.toInt
        // returns 0 for them, so the lookup then runs with id 0.
        if (taxYear == null || !NumberUtils.isNumber(id)) {
            return null;
        }
        // intValue drops any fractional part of the year argument.
        final Municipality2 municipality = findMunicipality(taxYear.intValue(),
                NumberUtils.toInt(id));
        return municipality == null ? null : BigDecimal.valueOf(municipality.getBfsNumber());
    }

    /**
     * Cantons are tried in Canton.values() order, and the first registry holding the id wins. A
     * null at any level skips that canton, and a null provider or no match gives null. The year's
     * data is fetched again for each canton.
     */
    protected Municipality2 findMunicipality(int taxYear, int id) {
        if (this.taxDataProvider != null) {
            for (Canton canton : Canton.values()) {
                TaxDataSet yearData = this.taxDataProvider
                        .getTaxData(taxYear);
                if (yearData != null) {
                    TaxData taxData = yearData.forCanton(canton);
                    if (taxData != null) {
                        MunicipalityRegistry municipalityRegistry = taxData.getMunicipalityRegistry();
                        if (municipalityRegistry != null) {
                            Municipality2 municipality = municipalityRegistry.getMunicipality(id);
                            if (municipality != null) {
                                return municipality;
                            }
                        }
                    }
                }
            }
        }
        return null;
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
