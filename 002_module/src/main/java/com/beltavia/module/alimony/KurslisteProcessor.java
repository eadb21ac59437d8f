/*
 * Fills a security's detail and revenue outputs from the Kursliste for the tax year when the valor
 * input changes or a refresh is requested. setDomainContext must run first to fetch the Kursliste
 * provider from the domain attributes. process then picks the year's list, finds the first
 * security with the given valor and hands it to fillSecurityDetails and fillRevenues. Revenues are
 * written into a nested array parameter that is resized to the number of payments before its
 * entries are filled.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.kursliste.model.ConduitEarning;
import com.beltavia.kursliste.model.CurrencyInfo;
import com.beltavia.kursliste.model.ForeignConduitEarning;
import com.beltavia.finance.rates.KurslisteYear;
import com.beltavia.finance.rates.Kursliste;
import com.beltavia.kursliste.model.LoanInfo;
import com.beltavia.kursliste.model.Revenue;
import com.beltavia.kursliste.model.SecurityInfo;
import com.beltavia.kursliste.model.SharePayment;

import io.prometheus.client.Counter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KurslisteProcessor extends AbstractProcessor {
    private static final Logger LOG = LoggerFactory.getLogger(KurslisteProcessor.class);
    public static final String KURSLISTE_CONTEXT = "kurslisteV2.1";
    public static final String KURSLISTE = "kursliste";

    /**
     * Registered once with the default Prometheus registry when the class loads. It counts only
     * the runs that pass the disabled and changed-parameter checks in process.
     */
    private static final Counter PROCESS_CHANGE_COUNTER = Counter.build().name("kursliste_processor_2021_process_change_cnt")
            .help("KurslisteProcessor doProcessChange counter").register();

    /**
     * Set by setDomainContext and read by process; it stays null until setDomainContext has run.
     */
    private Kursliste kurslisteProvider;

    /**
     * Each constant pairs the external parameter name with its direction. Names carrying the
     * "detailRevenue." prefix are fields inside each entry of the detailRevenue array, not
     * top-level values.
     */
    public enum Argument implements ProcessorArgument {
        changeIsinToValor("changeIsinToValor", ArgumentNature.INPUT),
        valor("valor", ArgumentNature.INPUT),
        regularMode("regularMode", ArgumentNature.INPUT),
        da1Mode("da1Mode", ArgumentNature.INPUT),
        rusMode("rusMode", ArgumentNature.INPUT),
        disabled("disabled", ArgumentNature.INPUT),
        taxYear("taxYear", ArgumentNature.INPUT),

        /**
         * The only two-way argument here; a change to it, like a change to valor, triggers a full
         * run of process.
         */
        refresh("refresh", ArgumentNature.BIDI_DIRECT, true),
        initializeDetails("initializeDetails", ArgumentNature.OUTPUT_DIRECT, true),

        /**
         * Outputs are declared optional, while the inputs above use the two-argument constructor
         * and are therefore required.
         */
        securitiesNumber("securitiesNumber", ArgumentNature.OUTPUT_DIRECT, true),
        isin("isin", ArgumentNature.OUTPUT_DIRECT, true),

        administrationCostsEffective("administrationCostsEffective", ArgumentNature.OUTPUT_DIRECT, true),
        interestSavingsActive("interestSavingsActive", ArgumentNature.OUTPUT_DIRECT, true),
        interestSavings("interestSavings", ArgumentNature.OUTPUT_DIRECT, true),

        // security asset details
        detailCustom("detailCustom", ArgumentNature.OUTPUT_DIRECT, true),
        detailType("detailType", ArgumentNature.OUTPUT_DIRECT, true),
        detailSubtype("detailSubtype", ArgumentNature.OUTPUT_DIRECT, true),
        detailInstrumentType("detailInstrumentType", ArgumentNature.OUTPUT_DIRECT, true),
        detailSecuritiesNumber("detailSecuritiesNumber", ArgumentNature.OUTPUT_DIRECT, true),
        detailIsin("detailIsin", ArgumentNature.OUTPUT_DIRECT, true),
        detailDescription("detailDescription", ArgumentNature.OUTPUT_DIRECT, true),
        detailPlace("detailPlace", ArgumentNature.OUTPUT_DIRECT, true),
        detailCountry("detailCountry", ArgumentNature.OUTPUT_DIRECT, true),
        detailDepotbankCH("detailDepotbankCH", ArgumentNature.OUTPUT_DIRECT, true),
        detailAdministrationCostsSelected("detailAdministrationCostsSelected", ArgumentNature.OUTPUT_DIRECT, true),
        detailOriginalCurrency("detailOriginalCurrency", ArgumentNature.OUTPUT_DIRECT, true),

        detailAssetNominal("detailAssetNominal", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetTaxValueCHF("detailAssetTaxValueCHF", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetTaxValue("detailAssetTaxValue", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetPeriodStart("detailAssetPeriodStart", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetPeriodEnd("detailAssetPeriodEnd", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetIsTaxValuePercent("detailAssetIsTaxValuePercent", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetIssuePrice("detailAssetIssuePrice", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetRedemptionPrice("detailAssetRedemptionPrice", ArgumentNature.OUTPUT_DIRECT, true),
        detailAssetInterestRate("detailAssetInterestRate", ArgumentNature.OUTPUT_DIRECT, true),

        // Revenues
        detailRevenue("detailRevenue", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueExDate("detailRevenue.exDate", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenuePayDate("detailRevenue.payDate", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueCoupon("detailRevenue.coupon", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueWithholdingTax("detailRevenue.withholdingTax", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueBonusShare("detailRevenue.bonusShare", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueRegularRevenue("detailRevenue.regularRevenue", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueKepCHF("detailRevenue.kepCHF", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueRegularRevenueCHF("detailRevenue.regularRevenueCHF", ArgumentNature.OUTPUT_DIRECT, true),
        detailRevenueBemerkung("detailRevenue.bemerkung", ArgumentNature.OUTPUT_DIRECT, true);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;

        /**
         * Marks the argument as required by delegating with optional set to false.
         */
        Argument(final String value, final ArgumentNature nature) {
            this(value, nature, false);
        }

        Argument(final String value, final ArgumentNature nature, final boolean optional) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
        }

        /**
         * Linear, case-sensitive scan over the external names, so "detailRevenue.exDate" resolves
         * to detailRevenueExDate. Any unknown name throws rather than returning null.
         */
        public static Argument forArgumentName(String name) {
            for (Argument argument : values()) {
                if (argument.m_value.equals(name))
                    return argument;
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        public ArgumentNature getNature() {
            return m_nature;
        }

        public boolean isOptional() {
            return m_optional;
        }

        /**
         * No argument here accepts repeated entries.
         */
        public boolean allowMultipleEntries() {
            return false;
        }
    }

    @Override
    protected void process(final ProcessorInput change, final DomainContext singleton, final ProcessingContext changeContext) {
        // Only an explicit TRUE disables the run; a null or FALSE value lets processing continue.
        if (Boolean.TRUE.equals(getBoolean(singleton, Argument.disabled))) {
            return;
        }
        // A null change runs unconditionally. Otherwise only a change to valor or refresh
        // proceeds, so changes to the outputs this method writes do not start it again.
        if (change != null && change.getChangedParameter().getValue() != Argument.valor
                && change.getChangedParameter().getValue() != Argument.refresh) {
            return;
        }

        PROCESS_CHANGE_COUNTER.inc();

        BigDecimal taxYear = getBigDecimal(singleton, Argument.taxYear);

        LOG.debug("Processing: getting KurslisteYear for Year {}", taxYear);

        // The year is taken from taxYear's integer part, so a value such as 2021.0 picks the 2021
        // list.
        KurslisteYear kursliste = kurslisteProvider.getYear(taxYear.intValue());
        if (kursliste == null) {
            // Failing here stops processing when no list exists for the year, instead of leaving
            // the outputs silently unfilled.
            throw new IllegalArgumentException("No KurslisteYear for year " + taxYear);
        }

        String valor = getStringValue(singleton, Argument.valor);

        // A blank or missing valor keeps the list empty, so no outputs are written and earlier
        // values stay as they were.
        List<SecurityInfo> securities = Collections.emptyList();
        if (StringUtils.isNotBlank(valor)) {
            securities = kursliste.findBySecuritiesNumber(valor);
        }

        // Only the first matching security is used, even if several share the valor.
        Optional<SecurityInfo> kurslisteEntry = securities.stream().findFirst();
        if (kurslisteEntry.isPresent()) {
            // Set before the details are filled, and only when a security was found.
            setValue(singleton, Argument.initializeDetails, Boolean.TRUE);
            fillKurslisteEntry(singleton, kurslisteEntry.get());
        }
    }

    private void fillKurslisteEntry(DomainContext singleton, final SecurityInfo si) {
        fillSecurityDetails(singleton, si);
        fillRevenues(singleton, si);
    }

    private void fillSecurityDetails(final DomainContext singleton, SecurityInfo si) {
        // The boolean result from setValue decides below whether the depot bank, administration
        // cost and interest savings values are reset.
        boolean securitiesNumberSet = setValue(singleton, Argument.securitiesNumber, si.getValorNumber());
        setValue(singleton, Argument.isin, si.getIsin());

        setValue(singleton, Argument.detailCustom, Boolean.FALSE);
        setValue(singleton, Argument.detailSubtype, InstrumentTypes.translate(si.getSecurityType()));
        setValue(singleton, Argument.detailType, InstrumentTypes.classify(si.getSecurityType()));
        setValue(singleton, Argument.detailInstrumentType, si.getSecurityType());

        setValue(singleton, Argument.detailSecuritiesNumber, si.getValorNumber());
        setValue(singleton, Argument.detailIsin, si.getIsin());

        // A null institution name becomes an empty string. For DEVT. and FUND. types with a
        // non-blank security name, institution "X" and name "Y" give "X, Y", and a missing
        // institution gives ", Y". Unlike classify, this prefix test is case-sensitive.
        String description = StringUtils.defaultString(si.getInstitutionName());
        if (StringUtils.isNotBlank(si.getSecurityName()) && (StringUtils.startsWith(si.getSecurityType(), "DEVT.") || StringUtils.startsWith(si.getSecurityType(), "FUND."))) {
            description = description + ", " + si.getSecurityName();
        }
        setValue(singleton, Argument.detailDescription, description);
        setValue(singleton, Argument.detailPlace, si.getPlace());
        setValue(singleton, Argument.detailCountry, si.getCountry());

        if (securitiesNumberSet) {
            // The depot bank flag is TRUE only when the country is exactly "US".
            setValue(singleton, Argument.detailDepotbankCH, Boolean.valueOf(StringUtils.equals("US", si.getCountry())));
            setValue(singleton, Argument.detailAdministrationCostsSelected, Boolean.TRUE);
            setValue(singleton, Argument.administrationCostsEffective, null); // default (not true)
            // For each of the two interest savings parameters that is bound, a user override is
            // cleared so the model value applies again. Unbound parameters are skipped.
            Stream.of(Argument.interestSavingsActive, Argument.interestSavings)
                    .map(this::getParameter)
                    .filter(ParameterOccurrence::isBound)
                    .forEach(p -> { if (p.getValueParameter().isOverridden(singleton)) p.getValueParameter().setOverridden(singleton, false); });
        }
        setValue(singleton, Argument.detailOriginalCurrency, si.getCurrency());
        setValue(singleton, Argument.detailAssetNominal, si.getNominalValue());

        LocalDate periodStart = null;
        LocalDate periodEnd = null;
        BigDecimal interestRate = null;
        BigDecimal taxValue = null;
        // Only loan and currency entries carry period dates and a tax value, and only loans carry
        // an interest rate. For any other type these stay null.
        if (si instanceof LoanInfo) {
            LoanInfo li = (LoanInfo)si;
            periodStart = li.getIssueDate();
            // An early redemption date takes precedence: a loan redeemed early on one date and due
            // on a later one gets the early date as its period end.
            periodEnd = Optional.ofNullable(li.getRedemptionDateEarly()).orElse(li.getRedemptionDate());
            interestRate = li.getInterestRate();
            taxValue = li.getTaxValue();
        } else if (si instanceof CurrencyInfo) {
            CurrencyInfo ci = (CurrencyInfo)si;
            periodStart = ci.getIssueDate();
            periodEnd = Optional.ofNullable(ci.getRedemptionDateEarly()).orElse(ci.getRedemptionDate());
            taxValue = ci.getTaxValue();
        }
        // Exactly one of the two tax value outputs is written. PIECE quotation uses the CHF tax
        // value of the security; any other quotation uses the loan or currency tax value, which is
        // null for other types. The output not chosen keeps its previous value.
        if (StringUtils.equals("PIECE", si.getQuotationType())) {
            setValue(singleton, Argument.detailAssetTaxValueCHF, si.getTaxValueChf());
        } else {
            setValue(singleton, Argument.detailAssetTaxValue, taxValue);
        }
        setValue(singleton, Argument.detailAssetPeriodStart, toDate(periodStart));
        setValue(singleton, Argument.detailAssetPeriodEnd, toDate(periodEnd));
        // TRUE only for PERCENT quotation, so PIECE or any other quotation yields FALSE.
        setValue(singleton, Argument.detailAssetIsTaxValuePercent, Boolean.valueOf(StringUtils.equals("PERCENT", si.getQuotationType())));

        // Issue and redemption prices are always cleared, because the Kursliste entry does not
        // supply them here.
        setValue(singleton, Argument.detailAssetIssuePrice, null);
        setValue(singleton, Argument.detailAssetRedemptionPrice, null);
        setValue(singleton, Argument.detailAssetInterestRate, interestRate);
    }

    // grows or shrinks the entries of the array parameter to the target size
    private void resizeArray(ArrayParam parameter, DomainContext singleton, int targetSize) {
        // Adds at the end or removes from the end. Size 2 with target 4 adds entries at indexes 2
        // and 3; size 5 with target 3 removes index 4 and then index 3, so the remaining indexes
        // stay valid while it works.
        int size = parameter.getEntryRefs(singleton).size();
        for (int i = size; i < targetSize; i++) {
            parameter.addItem(singleton, i, ValueSource.MODEL);
        }
        for (int i = size; i > targetSize; i--) {
            parameter.removeEntry(singleton, i - 1, ValueSource.MODEL);
        }
    }

    private void fillRevenues(final DomainContext singleton, SecurityInfo si) {
        // Skips revenues entirely when the detailRevenue array has no occurrence, leaving any
        // existing entries untouched.
        if (getOccurrenceCount(Argument.detailRevenue) == 0) {
            return;
        }

        ArrayParam arrayParameter = getArrayParam(Argument.detailRevenue);
        // After resizing, entry i corresponds to payment i. A security with no payments empties
        // the array.
        resizeArray(arrayParameter, singleton, si.getPayments().size());

        for (int i = 0; i < si.getPayments().size(); i++) {
            DomainContext revSingleton = singleton.getChild(arrayParameter.getRef(singleton, i));
            Revenue rev = si.getPayments().get(i);
            LocalDate exDate = null;
            Boolean bonusShare = null;
            // Only share payments have a bonus share value. Share, conduit and foreign conduit
            // earnings supply an ex-date; any other revenue type leaves both null.
            if (rev instanceof SharePayment) {
                exDate = ((SharePayment)rev).getExDate();
                bonusShare = ((SharePayment)rev).getBonusShare();
            } else if (rev instanceof ConduitEarning) {
                exDate = ((ConduitEarning)rev).getExDate();
            } else if (rev instanceof ForeignConduitEarning) {
                exDate = ((ForeignConduitEarning)rev).getExDate();
            }
            arrayParameter.setValue(revSingleton, Argument.detailRevenueExDate, toDate(exDate), ValueSource.MODEL);
            arrayParameter.setValue(revSingleton, Argument.detailRevenuePayDate, toDate(rev.getPaymentDate()), ValueSource.MODEL);
            arrayParameter.setValue(revSingleton, Argument.detailRevenueCoupon, null, ValueSource.MODEL);
            arrayParameter.setValue(revSingleton, Argument.detailRevenueWithholdingTax, Boolean.valueOf(rev.isWithholdingTax()), ValueSource.MODEL);
            arrayParameter.setValue(revSingleton, Argument.detailRevenueBonusShare, bonusShare, ValueSource.MODEL);

            // KEP is matched by exact equality, while KG is found anywhere in the code. "KEP" or
            // "(KG)(V)" counts as KEP, but "KEP(V)" does not.
            boolean isKep = StringUtils.equals(RevenueCode.KEP.getCode(), rev.getRevenueCode()) || StringUtils.contains(rev.getRevenueCode(), RevenueCode.KG.getCode());

            // TODO: Mapping betrifft nur Aktien, etc. Bei Obligationen und dergl. müssen die Stückzinsen oder von der Nominale auf eine andere Grösse umgerechnete Zinsen erfasst werden-

            boolean isG = StringUtils.contains(rev.getRevenueCode(), RevenueCode.G.getCode());

            // KEP and G revenues leave both regular revenue outputs null. The CHF amount goes to
            // kepCHF only when no "(G)" is present, so "(KG)(G)" leaves all three amount outputs
            // null.
            if (isKep || isG) {
                arrayParameter.setValue(revSingleton, Argument.detailRevenueRegularRevenue, null, ValueSource.MODEL);
                BigDecimal kepCHF = isG ? null : rev.getPaymentValueChf();
                arrayParameter.setValue(revSingleton, Argument.detailRevenueKepCHF, kepCHF, ValueSource.MODEL);
                arrayParameter.setValue(revSingleton, Argument.detailRevenueRegularRevenueCHF, null, ValueSource.MODEL);
            } else {

                // TODO: Logik muss ueberprueft werden. Bei Obligationen Minus- oder Nullzins ergaenzen.

                arrayParameter.setValue(revSingleton, Argument.detailRevenueRegularRevenue, null, ValueSource.MODEL);
                arrayParameter.setValue(revSingleton, Argument.detailRevenueKepCHF, null, ValueSource.MODEL);
                // Revenues with neither code report their CHF payment value as regular revenue,
                // and kepCHF is cleared.
                arrayParameter.setValue(revSingleton, Argument.detailRevenueRegularRevenueCHF, rev.getPaymentValueChf(), ValueSource.MODEL);
            }
            arrayParameter.setValue(revSingleton, Argument.detailRevenueBemerkung, null, ValueSource.MODEL);
        }
    }

    /**
     * Converts to midnight in the JVM's default time zone, so the resulting instant depends on
     * where the code runs. A null date stays null.
     */
    private Date toDate(final LocalDate ld) {
        return ld == null ? null : Date.from(ld.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
    }

    @Override
    public void setDomainContext(final Domain domainContext) {
        super.setDomainContext(domainContext);

        // Looks the provider up under the attribute name in KURSLISTE_CONTEXT. Throwing here stops
        // a processor without a provider from being set up, so process never sees a null provider.
        kurslisteProvider = (Kursliste) domainContext.getAttribute(KURSLISTE_CONTEXT);
        if (kurslisteProvider == null) {
            throw new IllegalArgumentException("Context properties TAXYEAR and KURSLISTE are REQUIRED");
        }
    }

    @Override
    protected ProcessorArgument findArgument(String arg) throws IllegalArgumentException {
        // Delegates to the enum's exact-name lookup, which throws IllegalArgumentException for
        // unknown names.
        return Argument.forArgumentName(arg);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return Argument.values();
    }
}
