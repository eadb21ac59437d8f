/*
 * Expression function that reads one tax authority address line for a vGemeindeName from the tax
 * data of a given year and canton. setDomainContext must run first: it takes the TaxDataProvider
 * from the domain's "taxDataProvider" attribute and throws if that is absent. evaluate checks the
 * four parameters and passes valid ones to findAddressLine. findAddressLine converts the canton,
 * scans the municipality list by name and maps the requested position to an address field. Missing
 * inputs and lookup failures end in null.
 */
package com.beltavia.module.domain.ch.functions;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ExpressionContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxAuthorityAddress;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.TaxData;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns one line of the address registered for a municipality in the given
 * tax year and canton.
 */
public class FristenAddressByVGemeindeFunction extends AbstractFunction {

    private static final Logger LOG = LoggerFactory.getLogger(FristenAddressByVGemeindeFunction.class);

    public static final String NAME = "fristenAddressByVGemeinde";

    /**
     * Set in setDomainContext; findAddressLine relies on it being non-null, which the exception
     * there enforces.
     */
    private TaxDataProvider taxDataProvider;

    @Override
    public String getFunctionName() {
        return NAME;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(taxYear, canton, vGemeindeName, addressLine)";
    }

    @Override
    public void setDomainContext(Domain context, ExpressionContext expressionContext) {
        super.setDomainContext(context, expressionContext);
        Object obj = context.getAttribute("taxDataProvider");
        // instanceof is false for null as well, so an absent attribute and one of the wrong type
        // both stop setup with IllegalStateException.
        if (!(obj instanceof TaxDataProvider)) {
            throw new IllegalStateException("taxDataProvider is missing");
        }
        this.taxDataProvider = (TaxDataProvider) obj;
    }

    @Override
    protected Object evaluate(DomainContext context) {
        // All four parameters are evaluated before any check. The casts sit outside the try in
        // findAddressLine, so a value of another type throws ClassCastException to the caller.
        BigDecimal taxYear = (BigDecimal) getParam(0).eval(context);

        String canton = (String) getParam(1).eval(context);

        String vGemeindeName = (String) getParam(2).eval(context);

        BigDecimal position = (BigDecimal) getParam(3).eval(context);

        if (taxYear == null) {
            return null;
        }
        if (StringUtil.isEmpty(canton)) {
            return null;
        }
        // Canton "AU", in any letter case, is excluded before any lookup and gives null.
        if ("AU".equalsIgnoreCase(canton)) {
            return null;
        }

        if (StringUtil.isEmpty(vGemeindeName)) {
            return null;
        }
        if (position == null) {
            return null;
        }

        return this.findAddressLine(taxYear, canton, vGemeindeName, position);

    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected final String findAddressLine(BigDecimal taxYear, String canton, String vGemeindeName,
            BigDecimal position) {
        // Any exception from the canton conversion, the tax data lookup or the address access is
        // caught below, logged and turned into null.
        try {
            Canton cantonEnum = Canton.valueOf(canton.toUpperCase());
            // intValue() drops any fraction of the year, so 2023.7 looks up 2023.
            TaxData taxData = this.taxDataProvider.getTaxData(taxYear.intValue()).forCanton(cantonEnum);
            // The cast through the raw List only changes the static type of the list returned by
            // getAll; its elements are not converted.
            List<Municipality> municipalities = (List<Municipality>) (List) taxData.getMunicipalities().getAll();
            TaxAuthorityAddress addressEntry;
            for (Municipality municipality : municipalities) {

                // The name comparison ignores case, and the first match with a supported position
                // decides the result. A matching entry whose address is missing returns null at
                // once. For an unsupported position the switch only logs a warning, and the loop
                // goes on to later entries.
                if (vGemeindeName.equalsIgnoreCase(municipality.getName())) {
                    int addressId = municipality.getAddressId();
                    addressEntry = taxData.getAddresses().get(addressId);
                    if (addressEntry == null) {
                        return null;
                    }
                    switch (position.intValue()) {
                    case 1:
                        return addressEntry.getLine1();
                    case 2:
                        return addressEntry.getLine2();
                    case 3:
                        return addressEntry.getLine3();
                    case 4:
                        return addressEntry.getPostalCode() + " " + addressEntry.getCity();
                    default: {
                        LOG.warn("position is not Supported");
                    }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            LOG.warn("fristenAddressByVGemeinde failed", e);
            return null;
        }
    }

    @Override
    protected int getMandatoryParams() {
        return 4;
    }

    @Override
    protected int getMaxParams() {
        return 4;
    }

}
