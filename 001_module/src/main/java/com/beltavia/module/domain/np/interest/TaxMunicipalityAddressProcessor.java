/*
 * Looks up a municipality's address and writes it into four address lines. The tax data provider
 * comes from the domain attribute taxDataProvider in setDomainContext, so that method must run
 * before processing. process calls writeAddress on a value change of tax year, canton, city or
 * zip, or when the input is null, but only when at least four address occurrences are configured.
 * writeAddress resolves the municipality for the year and canton and fills occurrences 0 to 3. If
 * nothing is found or any step throws, it clears every address occurrence.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.Municipality;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxMunicipalityAddressProcessor extends AbstractProcessor {
    private static final Logger log = LoggerFactory.getLogger(TaxMunicipalityAddressProcessor.class);

    /** Unique name of this processor. */
    public final static String PROCESSOR_NAME = "taxMunicipalityAddress";

    public enum MunicipalityAddressParam implements ProcessorArgument {
        taxYear                  ("taxYear", ArgumentNature.INPUT),
        canton                   ("canton", ArgumentNature.INPUT),
        city                     ("city", ArgumentNature.INPUT),
        zip                      ("zip", ArgumentNature.INPUT),
        /**
         * Only address may be omitted or repeated. The inputs use the two-argument constructor and
         * are therefore required, because they are not OUTPUT.
         */
        address 				 ("address", ArgumentNature.OUTPUT, true, true); //$NON-NLS-1$

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        MunicipalityAddressParam(String name, ArgumentNature nature, boolean optional, boolean list) {
            m_value = name;
            m_nature  = nature;
            m_optional = optional;
            m_list = list;
        }

        MunicipalityAddressParam(String name, ArgumentNature nature, boolean optional) {
            this(name, nature, optional, false);
        }

        MunicipalityAddressParam(String name, ArgumentNature nature) {
            this(name, nature, nature == ArgumentNature.OUTPUT, false);
        }

        public static MunicipalityAddressParam fromName(String name) {
            for (MunicipalityAddressParam p: values()) {
                if (p.m_value.equals(name)) {
                    return p;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        @Override
        public ArgumentNature getNature() {
            return m_nature;
        }

        @Override
        public boolean isOptional() {
            return m_optional;
        }

        @Override
        public boolean allowMultipleEntries() {
            return m_list;
        }
    }

    private TaxDataProvider taxData;

    @Override
    public void setDomainContext(Domain ctx) {
        super.setDomainContext(ctx);
        // If the attribute is missing, the field stays null; every lookup then finds no
        // municipality, and the address is cleared.
        taxData = (TaxDataProvider) ctx.getAttribute("taxDataProvider");
    }

    private void writeAddress(ProcessorInput p, DomainContext ctx) {
        try {
            int taxYear = getBigDecimal(ctx, MunicipalityAddressParam.taxYear).intValue();
            // A canton string that is null or names no Canton constant makes Enum.valueOf throw,
            // which leads to the address being cleared.
            Canton canton = Canton.valueOf(getStringValue(ctx, MunicipalityAddressParam.canton));
            String city = getStringValue(ctx, MunicipalityAddressParam.city);
            String zip = getStringValue(ctx, MunicipalityAddressParam.zip);
            Municipality municipality = findMatchingMunicipality(taxYear, canton, zip, city);

            if (municipality != null) {
                // write address lines
                getValueParamOccurrence(MunicipalityAddressParam.address, 0).setValue(ctx, municipality.getAddressLine1(), ValueSource.MODEL);
                getValueParamOccurrence(MunicipalityAddressParam.address, 1).setValue(ctx, municipality.getAddressLine2(), ValueSource.MODEL);
                getValueParamOccurrence(MunicipalityAddressParam.address, 2).setValue(ctx, municipality.getAddressLine3(), ValueSource.MODEL);
                // Example: zip 1234 and city Town give the fourth line "1234 Town".
                String zipAndCity = StringUtil.join(" ", new String[]{municipality.getZip(), municipality.getCity()});
                getValueParamOccurrence(MunicipalityAddressParam.address, 3).setValue(ctx, zipAndCity, ValueSource.MODEL);
                // Returns before the clearing loop. With more than four occurrences, the lines
                // beyond index 3 keep their previous values.
                return;
            }
        } catch (Throwable th) {
            // Catching Throwable keeps any lookup error inside this method. It logs a warning, and
            // the address lines are then cleared instead of the error leaving process.
            log.warn("Unexpected", th);
        }

        // Remove the address
        for (int i=0; i<getOccurrenceCount(MunicipalityAddressParam.address); i++)
            getValueParamOccurrence(MunicipalityAddressParam.address, i).setValue(ctx, null, ValueSource.MODEL);
    }

    /**
     * Without a provider or a city, nothing matches. The city is compared ignoring case, and the
     * zip is compared exactly and only when it is given. The first municipality in list order
     * wins, so two entries for the same city match the first one unless the zip tells them apart.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Municipality findMatchingMunicipality(int taxYear, Canton canton, String zip, String city) {
        if (taxData == null || city == null)
            return null;

        for (Municipality m: (List<Municipality>) (List) taxData.getTaxData(taxYear).forCanton(canton).getMunicipalities().getAll()) {
            if (m.getCity().equalsIgnoreCase(city) && (zip == null || m.getZip().equals(zip)))
                return m;
        }

        return null;
    }

    @Override
    protected ProcessorArgument findArgument(String argName) throws IllegalArgumentException {
        return MunicipalityAddressParam.fromName(argName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return MunicipalityAddressParam.values();
    }

    @Override
    protected void process(ProcessorInput p, DomainContext ctx, ProcessingContext procCtx) {
        if (p != null) {
            // Only changes of the four inputs trigger a rewrite; a change reported on address
            // falls to default.
            switch ((MunicipalityAddressParam) p.getChangedParameter().getValue()) {
            case taxYear:
            case canton:
            case city:
            case zip:
                if (procCtx instanceof ValueEvent &&
                        ((ValueEvent) procCtx)
                        .hasState(ValueEvent.Aspect.VALUE)) {
                    // At least four address occurrences are needed, because writeAddress fills
                    // indices 0 to 3 without checking the count.
                    switch (getOccurrenceCount(MunicipalityAddressParam.address)) {
                    // fewer than four address lines: nothing is written
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        break;
                    default:
                        writeAddress(p, ctx);
                        break;
                    }
                }
                break;
            default:
                break;
            }
        } else {
            // With a null input, the address is rebuilt under the same four-line rule.
            switch (getOccurrenceCount(MunicipalityAddressParam.address)) {
            // fewer than four address lines: nothing is written
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                writeAddress(p, ctx);
                break;
            }
        }
    }
}
