/*
 * Resolves a tax-rate query from the input country code, security type and subtype, then publishes
 * the query string as the enumeration instruction of the rates output. Only if the rates output
 * accepts that instruction does it look up a default rate and write it, together with the
 * ratesActive flag and, when auto-selection is requested, the ratesSelected flag. process drives
 * the flow, lookupTaxContext builds the query, and fromName, findArgument and getArguments map
 * argument names onto the Parameter enum.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.module.domain.ch.tax.rate.CountryTaxRates;
import com.beltavia.module.domain.ch.tax.rate.TaxRate;
import com.beltavia.module.domain.ch.tax.rate.TaxRateRegistry;
import com.beltavia.module.domain.ch.tax.rate.TaxRateResolver;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Determines the flat rate tax charging rates of a security.
 */
public class FlatRateTaxProcessor extends AbstractProcessor {

    private static final Logger logger = LoggerFactory.getLogger(FlatRateTaxProcessor.class);

    /** Processor name */
    public static final String PROCESSOR_NAME = "flatRateTaxChargingRates";

    /** Parameters */
    public enum Parameter implements ProcessorArgument {
        countryCode("countryCode", ArgumentNature.INPUT),
        securityType("securityType", ArgumentNature.INPUT),
        securitySubtype("securitySubtype", ArgumentNature.INPUT),

        autoSelectDefaultRate("autoSelectDefaultRate", ArgumentNature.INPUT),

        ratesActive("ratesActive", ArgumentNature.OUTPUT),
        ratesSelected("ratesSelected", ArgumentNature.OUTPUT_DIRECT),
        rates("rates", ArgumentNature.OUTPUT_DIRECT)

        ;

        /** Serialized value */
        private final String m_value;
        /** Depiction */
        private final ArgumentNature m_nature;

        private Parameter(String value, ArgumentNature nature) {
            m_value = value;
            m_nature = nature;
        }

        /**
         * Obtains the item that matches the given (de)serialisation value.
         * 
         * @param value the serialized value
         * @return the matching item
         * @throws IllegalArgumentException if the value does not match any known item
         */
        public static Parameter fromName(String value) {
            // Linear, case-sensitive search of the serialized names, so "countrycode" would not
            // match countryCode.
            for (Parameter item : values()) {
                if (item.m_value.equals(value)) {
                    return item;
                }
            }
            // An unknown name fails here with the name in the message rather than returning null.
            throw new IllegalArgumentException("Unknown argument name: " + value);
        }

        @Override
        public ArgumentNature getNature() {
            return m_nature;
        }

        @Override
        public boolean isOptional() {
            // Every parameter is required and single-valued.
            return false;
        }

        @Override
        public boolean allowMultipleEntries() {
            return false;
        }
    }

    @Override
    protected void process(ProcessorInput context, DomainContext data, ProcessingContext options) {
        // Without a processor input nothing is written, so all outputs keep their earlier values.
        if (context == null)
            return;

        //
        // Prepare query for tax rates
        //
        TaxRateRegistry.TaxRateQuery context2 = lookupTaxContext(data);
        // An empty query becomes a null instruction rather than an empty query string.
        final String taxContext = context2.isEmpty() ? null : context2.toQueryString();

        //
        // Retrieve and set rates
        //
        ValueParam ratesAttr = getParameter(Parameter.rates).getValueParameter();

        // The default-rate lookup and all flag updates run only when setInstruction reports true;
        // otherwise the outputs stay as they were.
        if (ratesAttr.setInstruction(data, InstructionNames.ENUMERATION_INSTRUCTIONS, taxContext, ValueSource.MODEL)) {
            //
            // Determine the default rate
            //
            TaxRate rate = null;
            boolean isAnlagefonds = false;
            if (context2 != null) {
                // A subtype is passed to the lookup only when the query holds exactly one; with
                // none or with several, for example two subtypes, the lookup gets null.
                TaxRate.RateSubtype subtype = null;
                Set<TaxRate.RateSubtype> subtypes = context2.getSubtypes();
                if ((subtypes != null) && subtypes.size() == 1) {
                    subtype = subtypes.iterator().next();
                }

                rate = TaxRateRegistry.findRate(
                        context2.getCountry(),
                        context2.getType(),
                        subtype,
                        context2.getValidFor());
                // Investment-fund queries are flagged here so that auto-selection can leave them
                // unselected below.
                isAnlagefonds = context2.getType() == CountryTaxRates.TaxRateType.TaxRateForAnlagefonds;
            }

            // Transmit current default
            ratesAttr.setValue(data, (rate == null) ? null : rate.getPercent().name(), ValueSource.MODEL);

            // True exactly when a default rate was found.
            final Boolean status = rate != null;
            setValue(data, Parameter.ratesActive, status);

            // Select the default rate automatically, except for investment funds
            if (Boolean.TRUE.equals(getValue(data, Parameter.autoSelectDefaultRate))) {
                // With auto-selection on, a found rate gives ratesSelected true, no rate gives
                // false, and a fund type always gives false; with auto-selection off or unset,
                // ratesSelected is not written.
                setValue(data, Parameter.ratesSelected, isAnlagefonds ? Boolean.FALSE : status);
            }

        }
    }

    /**
     * Obtains the query for the tax rates of the given input security data.
     * 
     * @param data the object holding the business object
     * @return the tax rate query
     */
    private TaxRateRegistry.TaxRateQuery lookupTaxContext(DomainContext data) {

        // The country code, security type and subtype are passed to the resolver in that order.
        return TaxRateResolver.resolve(getStringValue(data,
                Parameter.countryCode),
                getStringValue(data, Parameter.securityType),
                getStringValue(data, Parameter.securitySubtype));
    }

    // ========================================================================
    // Method for the base class

    @Override
    protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
        // Lets the base class resolve configured argument names through Parameter.fromName.
        return Parameter.fromName(name);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return Parameter.values();
    }

}
