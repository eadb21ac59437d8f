/*
 * Returns a municipality's name for a tax year and an id string. setDomainContext must run first
 * to take the TaxDataProvider from the "taxDataProvider" attribute; it throws if that is absent.
 * On first use of a year, loadMunicipalities builds one map from id text to municipality across
 * all cantons and stores it in a static cache. Later calls for that year, from any instance, read
 * that map without going back to the provider.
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
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MunicipalityNameByIdFunction extends AbstractFunction {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(MunicipalityNameByIdFunction.class);
    public final static String FUNCTION_NAME = "municipalityNameById";

    private TaxDataProvider taxDataProvider;

    /**
     * Static, so shared by every instance and held as long as the class is loaded. Entries are
     * never removed, and a year's map is not rebuilt when the provider's data change.
     */
    private static Map<Integer, Map<String, Municipality2>> municipalityCache = new HashMap<>();

    @Override
    protected Object evaluate(DomainContext pContext) {
        BigDecimal taxYear = (BigDecimal) getParam(0).eval(pContext);
        String idString = (String) getParam(1).eval(pContext);
        if (taxYear == null || idString == null) {
            return null;
        }
        final Map<String, Municipality2> municipalities = loadMunicipalities(
                taxYear.intValue());
        // Keys are String.valueOf of the int id, so the argument must match that text exactly:
        // "261" can find an entry, "0261" or " 261" cannot.
        Municipality2 municipality = municipalities.get(idString);
        return municipality == null ? null : municipality.getName();
    }

    /**
     * Each year is loaded once, and even an empty map, such as when the provider has no data for
     * that year, is cached and returned on later calls. When two cantons list the same id, the
     * canton later in Canton.values() order overwrites the earlier one.
     */
    protected Map<String, Municipality2> loadMunicipalities(int taxYear) {
        Integer key = Integer.valueOf(taxYear);
        if (!municipalityCache.containsKey(key)) {
            Map<String, Municipality2> municipalityHashMap = new HashMap<>();
            if (this.taxDataProvider != null) {
                for (Canton canton : Canton.values()) {
                    TaxDataSet yearData = this.taxDataProvider.getTaxData(taxYear);
                    if (yearData != null) {
                        TaxData taxData = yearData.forCanton(canton);
                        if (taxData != null) {
                            MunicipalityRegistry municipalityRegistry = taxData.getMunicipalityRegistry();
                            if (municipalityRegistry != null) {
                                for (Municipality2 municipality : municipalityRegistry.getMunicipalities()) {
                                    municipalityHashMap.put(String.valueOf(municipality.getId()),
                                            municipality);
                                }
                            }
                        }
                    }
                }
            }
            municipalityCache.put(key, municipalityHashMap);
        }
        return municipalityCache.get(key);
    }

    @Override
    public String getFunctionName() {
        return MunicipalityNameByIdFunction.FUNCTION_NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(taxYear, municipalityId)";
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

    @Override
    public void setDomainContext(Domain domainContext,
                                 ExpressionContext expressionContext) {
        super.setDomainContext(domainContext, expressionContext);
        Object obj = domainContext.getAttribute("taxDataProvider");
        if (obj instanceof TaxDataProvider) {
            this.taxDataProvider = (TaxDataProvider) obj;
        } else {
            throw new IllegalStateException("TaxDataProvider is missing");
        }
    }

}
