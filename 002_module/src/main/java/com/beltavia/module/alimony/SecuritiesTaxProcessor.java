/*
 * Resolves a security from the Kursliste of the tax year and copies its data into the domain
 * context's output fields. process acts only when the securities number or ISIN changes, or when
 * the current timestamp input is newer than the stored klTimestamp. It then looks the security up
 * by number, falling back to ISIN, and either fills the outputs through fillFromSecurity and one
 * of four type-specific fill methods, or resets them through clearOutputs. setDomainContext must
 * run first, since it supplies the Kursliste that process reads. Payment rows live in an array
 * parameter whose length resizePaymentArray matches to the security's payment list.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.kursliste.model.DebtInfo;
import com.beltavia.kursliste.model.DebtPayment;
import com.beltavia.kursliste.model.FundInfo;
import com.beltavia.kursliste.model.FundPayment;
import com.beltavia.finance.rates.Kursliste;
import com.beltavia.finance.rates.KurslisteYear;
import com.beltavia.kursliste.model.LoanInfo;
import com.beltavia.kursliste.model.LoanPayment;
import com.beltavia.kursliste.model.SecurityInfo;
import com.beltavia.kursliste.model.SharePayment;
import com.beltavia.kursliste.model.ShareInfo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up a security in the Kursliste of the tax year and fills the security outputs.
 */
public class SecuritiesTaxProcessor extends AbstractProcessor {

    private static final Logger LOG = LoggerFactory.getLogger(SecuritiesTaxProcessor.class);

    /**
     * The kurslisteV2 processor key.
     */
    public static final String KURSLISTE_KEY = "kurslisteV2";

    /**
     * Kursliste holding all tax years, taken from the domain attribute in setDomainContext; while
     * it is null, process does nothing at all.
     */
    private Kursliste klContext;

    /**
     * Reacts to one changed parameter per call. A lookup runs only for a changed securitiesNumber
     * or isin, or for a newer currentKlTimestamp. Any other change, such as taxYear alone, leaves
     * all outputs as they are.
     */
    @Override
    protected void process(ProcessorInput instance, DomainContext protocolEntity, ProcessingContext data) {
        // Without a Kursliste no lookup is possible, so outputs are left untouched rather than
        // cleared.
        if (klContext == null) {
            return;
        }
        if (instance != null) {
            boolean timestampChanged = false;
            // Compared by identity, which is correct for enum constants returned by the argument
            // lookup.
            if (instance.getChangedParameter().getValue() == SecuritiesField.currentKlTimestamp) {
                // detect if timestamp changed
                String currentKlTimestamp = getStringValue(protocolEntity, SecuritiesField.currentKlTimestamp);
                String klTimestamp = getStringValue(protocolEntity, SecuritiesField.klTimestamp);
                // A non-blank current timestamp with a blank stored klTimestamp counts as changed,
                // since no Kursliste data has been recorded for this context yet.
                if (StringUtils.isNotBlank(currentKlTimestamp)
                        && StringUtils.isBlank(klTimestamp)) {
                    timestampChanged = true;
                } else if (StringUtils.isNotBlank(currentKlTimestamp)
                        && StringUtils.isNotBlank(klTimestamp)) {
                    // Both strings are read in ISO local date-time form, the same form
                    // fillFromSecurity writes into klTimestamp. Only a strictly later current time
                    // triggers an update, so equal timestamps do nothing.
                    try {
                        LocalDateTime currentKlTime = LocalDateTime.parse(currentKlTimestamp);
                        LocalDateTime klTime = LocalDateTime.parse(klTimestamp);
                        timestampChanged = currentKlTime.isAfter(klTime);
                    } catch (DateTimeParseException e) {
                        // A string that fails to parse is logged, and timestampChanged stays
                        // false, so no lookup happens for this call.
                        LOG.warn("Parsing timestamp string failed.", e);
                    }
                }
            }
            if (instance.getChangedParameter().getValue() == SecuritiesField.securitiesNumber
                    || instance.getChangedParameter().getValue() == SecuritiesField.isin || timestampChanged) {
                // securities number or isin changed or update requested
                BigDecimal taxYear = getBigDecimal(protocolEntity, SecuritiesField.taxYear);
                String secNumber = getStringValue(protocolEntity, SecuritiesField.securitiesNumber);
                String isin = getStringValue(protocolEntity, SecuritiesField.isin);
                List<SecurityInfo> securities = Collections.emptyList();
                LocalDateTime updateTime = null;
                // Without a tax year, or without a Kursliste year for it, securities stays empty
                // and the outputs are cleared below.
                if (taxYear != null) {
                    // intValue drops any fractional part of the tax year before the year lookup.
                    KurslisteYear year = klContext.getYear(taxYear.intValue());
                    if (year != null) {
                        // try secnumber first, then isin
                        if (StringUtils.isNotBlank(secNumber)) {
                            // The securities number takes priority. When it is set but not found,
                            // the ISIN is not tried, and the outputs are cleared.
                            securities = year.findBySecuritiesNumber(secNumber);
                            if (securities.size() > 0) {
                                // updateTime is the timestamp of the Kursliste year, recorded only
                                // on a hit; fillFromSecurity stores it as klTimestamp for later
                                // comparisons.
                                updateTime = year.getTimestamp();
                            }
                        } else if (StringUtils.isNotBlank(isin)) {
                            securities = year.findByIsin(isin);
                            if (securities.size() > 0) {
                                updateTime = year.getTimestamp();
                            }
                        }
                    }
                }

                // we just pick the first one found.
                Optional<SecurityInfo> sec = securities.stream().findFirst();
                // With several matches only the first, in the order returned by the year lookup,
                // is used.
                if (sec.isPresent()) {
                    fillFromSecurity(protocolEntity, sec.get(), updateTime);
                } else {
                    clearOutputs(protocolEntity);
                }
            }
        }
    }

    /**
     * Writes the common fields, then dispatches on the concrete type. A SecurityInfo of none of
     * the four handled types gets only the common fields, and its type-specific outputs and
     * payment rows keep earlier values. evaluated is set to true last, so clearOutputs can later
     * tell that the derived fields came from a lookup.
     */
    private void fillFromSecurity(DomainContext valueHolder, SecurityInfo sec, LocalDateTime updateTime) {
        // Both identifiers are written back, so a lookup by number also fills the ISIN, and a
        // lookup by ISIN fills the number.
        setValue(valueHolder, SecuritiesField.isin, sec.getIsin());
        setValue(valueHolder, SecuritiesField.securitiesNumber, sec.getValorNumber());
        setValue(valueHolder, SecuritiesField.securityType, sec.getSecurityType());
        setValue(valueHolder, SecuritiesField.description, sec.getDescription());
        setValue(valueHolder, SecuritiesField.securityName, sec.getSecurityName());
        if (sec instanceof ShareInfo) {
            fillShareValues(valueHolder, (ShareInfo) sec);
        } else if (sec instanceof FundInfo) {
            fillFundValues(valueHolder, (FundInfo) sec);
        } else if (sec instanceof DebtInfo) {
            fillDebtValues(valueHolder, (DebtInfo) sec);
        } else if (sec instanceof LoanInfo) {
            fillLoanValues(valueHolder, (LoanInfo) sec);
        }
        String timestampString = null;
        if (updateTime != null) {
            // ISO_LOCAL_DATE_TIME produces the form that process parses back when comparing
            // against currentKlTimestamp.
            timestampString = updateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        }
        setValue(valueHolder, SecuritiesField.klTimestamp, timestampString);
        setValue(valueHolder, SecuritiesField.evaluated, true);
    }

    /**
     * Shares carry no interest rate, tax percentage or issue and redemption dates. These outputs
     * are set to null so values left by an earlier security of another type disappear.
     */
    private void fillShareValues(DomainContext valueHolder, ShareInfo si) {
        setValue(valueHolder, SecuritiesField.currency, si.getCurrency());
        setValue(valueHolder, SecuritiesField.country, si.getCountry());
        setValue(valueHolder, SecuritiesField.nominalValue, si.getNominalValue());
        setValue(valueHolder, SecuritiesField.quotationType, si.getQuotationType());
        setValue(valueHolder, SecuritiesField.taxValueChfPerQuotation, si.getTaxValueChfPerQuotation());
        setValue(valueHolder, SecuritiesField.interestRate, null);
        setValue(valueHolder, SecuritiesField.taxValuePercent, null);
        setValue(valueHolder, SecuritiesField.issueDate, null);
        setValue(valueHolder, SecuritiesField.redemptionDate, null);
        setValue(valueHolder, SecuritiesField.redemptionDateEarly, null);

        ArrayParam paymentsArray = getArrayParam(SecuritiesField.payment);
        // The array is resized before the loop so that each payment has a row, and surplus rows
        // from an earlier security are removed.
        resizePaymentArray(paymentsArray, valueHolder, si.getPayments().size());
        // Checking both sizes keeps the loop inside the array even if it could not be grown to the
        // full payment count.
        for (int i = 0; i < si.getPayments().size() && i < paymentsArray.size(valueHolder); ++i) {
            SharePayment payment = si.getPayments().get(i);
            // Each row is a child context reached through the array reference at index i; all row
            // fields are written with ValueSource.MODEL.
            DomainContext paymentEntity = valueHolder.getChild(paymentsArray.getRef(valueHolder, i));
            // toDate turns the LocalDate into a Date at local midnight; a null date stays null.
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentDate, toDate(payment.getPaymentDate()),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentValueChf, payment.getPaymentValueChf(),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentWithholdingTax,
                    payment.isWithholdingTax(), ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentExDate, toDate(payment.getExDate()),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentGratis, payment.isGratis(),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentSign, payment.getSign(),
                    ValueSource.MODEL);
        }
    }

    /**
     * Same layout as fillShareValues, with the same outputs nulled for fields that funds do not
     * carry.
     */
    private void fillFundValues(DomainContext valueHolder, FundInfo fi) {
        setValue(valueHolder, SecuritiesField.currency, fi.getCurrency());
        setValue(valueHolder, SecuritiesField.country, fi.getCountry());
        setValue(valueHolder, SecuritiesField.nominalValue, fi.getNominalValue());
        setValue(valueHolder, SecuritiesField.quotationType, fi.getQuotationType());
        setValue(valueHolder, SecuritiesField.taxValueChfPerQuotation, fi.getTaxValueChfPerQuotation());
        setValue(valueHolder, SecuritiesField.interestRate, null);
        setValue(valueHolder, SecuritiesField.taxValuePercent, null);
        setValue(valueHolder, SecuritiesField.issueDate, null);
        setValue(valueHolder, SecuritiesField.redemptionDate, null);
        setValue(valueHolder, SecuritiesField.redemptionDateEarly, null);

        ArrayParam paymentsArray = getArrayParam(SecuritiesField.payment);
        resizePaymentArray(paymentsArray, valueHolder, fi.getPayments().size());
        for (int i = 0; i < fi.getPayments().size() && i < paymentsArray.size(valueHolder); ++i) {
            FundPayment payment = fi.getPayments().get(i);
            DomainContext paymentEntity = valueHolder.getChild(paymentsArray.getRef(valueHolder, i));
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentDate, toDate(payment.getPaymentDate()),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentValueChf, payment.getPaymentValueChf(),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentWithholdingTax,
                    payment.isWithholdingTax(), ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentExDate, toDate(payment.getExDate()),
                    ValueSource.MODEL);
            // Fund payments have no gratis flag, so that field is written as null on each row.
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentGratis, null, ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentSign, payment.getSign(),
                    ValueSource.MODEL);
        }
    }

    /**
     * Debt securities fill issue and redemption dates, while interest rate and tax percentage are
     * set to null.
     */
    private void fillDebtValues(DomainContext valueHolder, DebtInfo si) {
        setValue(valueHolder, SecuritiesField.currency, si.getCurrency());
        setValue(valueHolder, SecuritiesField.country, si.getCountry());
        setValue(valueHolder, SecuritiesField.nominalValue, si.getNominalValue());
        setValue(valueHolder, SecuritiesField.quotationType, si.getQuotationType());
        setValue(valueHolder, SecuritiesField.taxValueChfPerQuotation, si.getTaxValueChfPerQuotation());
        setValue(valueHolder, SecuritiesField.interestRate, null);
        setValue(valueHolder, SecuritiesField.taxValuePercent, null);
        setValue(valueHolder, SecuritiesField.issueDate, toDate(si.getIssueDate()));
        setValue(valueHolder, SecuritiesField.redemptionDate, toDate(si.getRedemptionDate()));
        setValue(valueHolder, SecuritiesField.redemptionDateEarly, toDate(si.getRedemptionDateEarly()));

        ArrayParam paymentsArray = getArrayParam(SecuritiesField.payment);
        resizePaymentArray(paymentsArray, valueHolder, si.getPayments().size());
        for (int i = 0; i < si.getPayments().size() && i < paymentsArray.size(valueHolder); ++i) {
            DebtPayment payment = si.getPayments().get(i);
            DomainContext paymentEntity = valueHolder.getChild(paymentsArray.getRef(valueHolder, i));
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentDate, toDate(payment.getPaymentDate()),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentValueChf, payment.getPaymentValueChf(),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentWithholdingTax,
                    payment.isWithholdingTax(), ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentExDate, toDate(payment.getExDate()),
                    ValueSource.MODEL);
            // Debt payments have no gratis flag, so it is written as null on each row.
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentGratis, null, ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentSign, payment.getSign(),
                    ValueSource.MODEL);
        }
    }

    /**
     * Only loans fill interestRate and taxValuePercent, in addition to the issue and redemption
     * dates.
     */
    private void fillLoanValues(DomainContext valueHolder, LoanInfo li) {
        setValue(valueHolder, SecuritiesField.currency, li.getCurrency());
        setValue(valueHolder, SecuritiesField.country, li.getCountry());
        setValue(valueHolder, SecuritiesField.nominalValue, li.getNominalValue());
        setValue(valueHolder, SecuritiesField.interestRate, li.getInterestRate());
        setValue(valueHolder, SecuritiesField.quotationType, li.getQuotationType());
        setValue(valueHolder, SecuritiesField.taxValuePercent, li.getTaxValuePercent());
        setValue(valueHolder, SecuritiesField.taxValueChfPerQuotation, li.getTaxValueChfPerQuotation());
        setValue(valueHolder, SecuritiesField.issueDate, toDate(li.getIssueDate()));
        setValue(valueHolder, SecuritiesField.redemptionDate, toDate(li.getRedemptionDate()));
        setValue(valueHolder, SecuritiesField.redemptionDateEarly, toDate(li.getRedemptionDateEarly()));

        ArrayParam paymentsArray = getArrayParam(SecuritiesField.payment);
        resizePaymentArray(paymentsArray, valueHolder, li.getPayments().size());
        for (int i = 0; i < li.getPayments().size() && i < paymentsArray.size(valueHolder); ++i) {
            LoanPayment payment = li.getPayments().get(i);
            DomainContext paymentEntity = valueHolder.getChild(paymentsArray.getRef(valueHolder, i));
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentDate, toDate(payment.getPaymentDate()),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentValueChf, payment.getPaymentValueChf(),
                    ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentWithholdingTax,
                    payment.isWithholdingTax(), ValueSource.MODEL);
            // Loan payments carry neither ex-date nor gratis flag, so both are nulled per row.
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentExDate, null, ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentGratis, null, ValueSource.MODEL);
            paymentsArray.setValue(paymentEntity, SecuritiesField.paymentSign, payment.getSign(),
                    ValueSource.MODEL);
        }
    }

    /**
     * Called when no security was found. evaluated, klTimestamp and securityType are always reset.
     * The remaining derived fields and the payment rows are cleared only when evaluated was TRUE
     * before, so values present without a prior successful lookup are kept.
     */
    private void clearOutputs(DomainContext protocolEntity) {
        // Read before evaluated is reset below; Boolean.TRUE.equals treats null or a non-Boolean
        // value as false.
        boolean wasEvaluated = Boolean.TRUE.equals(getValue(protocolEntity,
                SecuritiesField.evaluated));
        setValue(protocolEntity, SecuritiesField.evaluated, null);
        setValue(protocolEntity, SecuritiesField.klTimestamp, null);
        if (getStringValue(protocolEntity, SecuritiesField.securitiesNumber) == null) {
            setValue(protocolEntity, SecuritiesField.securitiesNumber, null);
        }
        if (getStringValue(protocolEntity, SecuritiesField.isin) == null) {
            setValue(protocolEntity, SecuritiesField.isin, null);
        }
        // clear the type from lookup
        setValue(protocolEntity, SecuritiesField.securityType, null);
        if (wasEvaluated) {
            // clear the other fields only when they were derived earlier
            setValue(protocolEntity, SecuritiesField.description, null);
            setValue(protocolEntity, SecuritiesField.securityName, null);
            setValue(protocolEntity, SecuritiesField.currency, null);
            setValue(protocolEntity, SecuritiesField.country, null);
            setValue(protocolEntity, SecuritiesField.nominalValue, null);
            setValue(protocolEntity, SecuritiesField.interestRate, null);
            setValue(protocolEntity, SecuritiesField.quotationType, null);
            setValue(protocolEntity, SecuritiesField.taxValuePercent, null);
            setValue(protocolEntity, SecuritiesField.taxValueChfPerQuotation, null);
            setValue(protocolEntity, SecuritiesField.issueDate, null);
            setValue(protocolEntity, SecuritiesField.redemptionDate, null);
            setValue(protocolEntity, SecuritiesField.redemptionDateEarly, null);
            ArrayParam paymentsArray = getArrayParam(SecuritiesField.payment);
            // Resizing to zero removes every payment row, starting from the last index.
            resizePaymentArray(paymentsArray, protocolEntity, 0);
        }
    }

    /**
     * Takes the Kursliste from the domain attribute "kurslisteV2.1". A missing attribute, or one
     * of another type, throws IllegalArgumentException, so the processor fails at setup instead of
     * running without data.
     */
    @Override
    public void setDomainContext(Domain domainContext) {
        super.setDomainContext(domainContext);
        Object klData = domainContext.getAttribute("kurslisteV2.1");
        if (klData instanceof Kursliste) {
            this.klContext = (Kursliste) klData;
        } else {
            throw new IllegalArgumentException("Context property kurslisteV2 are REQUIRED");
        }
    }

    /**
     * The single fields used in the processor.
     */
    public enum SecuritiesField implements ProcessorArgument {
        /**
         * Names with a "payment." prefix address fields of a single row inside the payment array,
         * while the others live on the main context. The three-argument constructor marks
         * currentKlTimestamp and isin as optional; every other field is required.
         */
        taxYear("taxYear", ArgumentNature.INPUT),
        currentKlTimestamp("currentKlTimestamp", ArgumentNature.INPUT, true),
        /**
         * securitiesNumber and isin are bidirectional: both are read as lookup keys and written
         * back from the found security.
         */
        securitiesNumber("securitiesNumber", ArgumentNature.BIDI_DIRECT),
        isin("isin", ArgumentNature.BIDI_DIRECT, true),
        /**
         * Set to true after a successful fill and reset to null by clearOutputs; it decides how
         * much clearOutputs removes.
         */
        evaluated("evaluated", ArgumentNature.OUTPUT_DIRECT),
        /**
         * Holds the timestamp of the Kursliste year used for the last fill, compared against
         * currentKlTimestamp in process.
         */
        klTimestamp("klTimestamp", ArgumentNature.OUTPUT_DIRECT),
        securityType("securityType", ArgumentNature.OUTPUT_DIRECT),
        currency("currency", ArgumentNature.OUTPUT_DIRECT),
        country("country", ArgumentNature.OUTPUT_DIRECT),
        description("description", ArgumentNature.OUTPUT_DIRECT),
        securityName("securityName", ArgumentNature.OUTPUT_DIRECT),
        nominalValue("nominalValue", ArgumentNature.OUTPUT_DIRECT),
        interestRate("interestRate", ArgumentNature.OUTPUT_DIRECT),
        quotationType("quotationType", ArgumentNature.OUTPUT_DIRECT),
        taxValuePercent("taxValuePercent", ArgumentNature.OUTPUT_DIRECT),
        taxValueChfPerQuotation("taxValueChfPerQuotation", ArgumentNature.OUTPUT_DIRECT),
        issueDate("issueDate", ArgumentNature.OUTPUT_DIRECT),
        redemptionDate("redemptionDate", ArgumentNature.OUTPUT_DIRECT),
        redemptionDateEarly("redemptionDateEarly", ArgumentNature.OUTPUT_DIRECT),
        /**
         * The array parameter itself; its entries are the child contexts that the payment row
         * fields below are written to.
         */
        payment("payment", ArgumentNature.OUTPUT_DIRECT),
        paymentDate("payment.date", ArgumentNature.OUTPUT_DIRECT),
        paymentValueChf("payment.valueChf", ArgumentNature.OUTPUT_DIRECT),
        paymentWithholdingTax("payment.withholdingTax", ArgumentNature.OUTPUT_DIRECT),
        paymentExDate("payment.exDate", ArgumentNature.OUTPUT_DIRECT),
        paymentGratis("payment.gratis", ArgumentNature.OUTPUT_DIRECT),
        paymentSign("payment.sign", ArgumentNature.OUTPUT_DIRECT);

        /**
         * m_value is the argument name matched by fromArgumentName; it can differ from the
         * constant name, as with the payment row fields.
         */
        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;

        SecuritiesField(String value, ArgumentNature nature) {
            this(value, nature, false);
        }

        /**
         * Stores the argument name, its nature and the optional flag; all three are fixed per
         * constant.
         */
        SecuritiesField(String value, ArgumentNature nature, boolean optional) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
        }

        /**
         * Convert a field argument name to the corresponding field.
         *
         * @param argName the argument name
         * @return the securities field
         * @throws IllegalArgumentException if the argument is unknown
         */
        public static SecuritiesTaxProcessor.SecuritiesField fromArgumentName(String argName) {
            // Linear, case-sensitive scan over all constants; an unknown name throws instead of
            // returning null.
            for (SecuritiesTaxProcessor.SecuritiesField f : SecuritiesTaxProcessor.SecuritiesField.values()) {
                if (f.m_value.equals(argName)) {
                    return f;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + argName);
        }

        @Override
        public ArgumentNature getNature() {
            // Returns the nature given in the constant's declaration, such as INPUT, BIDI_DIRECT
            // or OUTPUT_DIRECT.
            return this.m_nature;
        }

        @Override
        public boolean isOptional() {
            return this.m_optional;
        }

        @Override
        public boolean allowMultipleEntries() {
            // No field of this processor accepts more than one entry.
            return false;
        }
    }

    @Override
    protected ProcessorArgument findArgument(String argName) throws IllegalArgumentException {
        // Delegates to the enum, so an unknown name raises IllegalArgumentException here as well.
        return SecuritiesField.fromArgumentName(argName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        // Returns every constant, including the payment row fields and the array parameter itself.
        return SecuritiesTaxProcessor.SecuritiesField.values();
    }

    /**
     * Grows by appending items at the end, or shrinks by removing items from the end, so rows at
     * lower indices keep their child contexts. For example, size 5 down to 2 removes indices 4, 3
     * and 2; size 1 up to 3 adds indices 1 and 2. An equal size leaves the array as it is.
     */
    private void resizePaymentArray(ArrayParam paymentsArray, DomainContext protocolEntity, int toSize) {
        int currentSize = paymentsArray.size(protocolEntity);
        if (currentSize < toSize) {
            for (int i = currentSize; i < toSize; ++i) {
                paymentsArray.addItem(protocolEntity, i, ValueSource.MODEL);
            }
        } else if (currentSize > toSize) {
            // Counting down and removing at i - 1 always takes the current last entry.
            for (int i = currentSize; i > toSize; --i) {
                paymentsArray.removeEntry(protocolEntity, i - 1, ValueSource.MODEL);
            }
        }
    }

    /**
     * Converts to a java.util.Date at midnight of that day in the JVM's default time zone, so the
     * stored instant depends on that zone; null passes through as null.
     */
    private Date toDate(LocalDate ldate) {
        return ldate == null ? null : Date.from(ldate.atStartOfDay().atZone(ZoneId.systemDefault())
                .toInstant());
    }
}
