package com.beltavia.module.alimony;

import com.beltavia.core.domain.DomainContext;
import com.beltavia.core.domain.DomainVisibility;
import com.beltavia.core.domain.context.ChangeContext;
import com.beltavia.core.domain.model.DomainObject;
import com.beltavia.core.domain.processor.ArrayProcessorParameter;
import com.beltavia.core.domain.processor.Change;
import com.beltavia.core.domain.processor.Parameter;
import com.beltavia.core.domain.processor.Parameter.ParameterMode;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.kursliste.model.ConduitEarning;
import com.beltavia.kursliste.model.CurrencyInfo;
import com.beltavia.kursliste.model.ForeignConduitEarning;
import com.beltavia.kursliste.model.Kursliste;
import com.beltavia.kursliste.model.KurslisteProvider;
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

    private static final Counter PROCESS_CHANGE_COUNTER = Counter.build().name("kursliste_processor_2021_process_change_cnt")
            .help("KurslisteProcessor doProcessChange counter").register(true);

    private KurslisteProvider kurslisteProvider;

    public enum Argument implements Parameter {
        changeIsinToValor("changeIsinToValor", ParameterMode.INPUT),
        valor("valor", ParameterMode.INPUT),
        regularMode("regularMode", ParameterMode.INPUT),
        da1Mode("da1Mode", ParameterMode.INPUT),
        rusMode("rusMode", ParameterMode.INPUT),
        disabled("disabled", ParameterMode.INPUT),
        taxYear("taxYear", ParameterMode.INPUT),

        refresh("refresh", ParameterMode.BIDI_DIRECT, true),
        initializeDetails("initializeDetails", ParameterMode.OUTPUT_DIRECT, true),

        securitiesNumber("securitiesNumber", ParameterMode.OUTPUT_DIRECT, true),
        isin("isin", ParameterMode.OUTPUT_DIRECT, true),

        administrationCostsEffective("administrationCostsEffective", ParameterMode.OUTPUT_DIRECT, true),
        interestSavingsActive("interestSavingsActive", ParameterMode.OUTPUT_DIRECT, true),
        interestSavings("interestSavings", ParameterMode.OUTPUT_DIRECT, true),

        // security asset details
        detailCustom("detailCustom", ParameterMode.OUTPUT_DIRECT, true),
        detailType("detailType", ParameterMode.OUTPUT_DIRECT, true),
        detailSubtype("detailSubtype", ParameterMode.OUTPUT_DIRECT, true),
        detailInstrumentType("detailInstrumentType", ParameterMode.OUTPUT_DIRECT, true),
        detailSecuritiesNumber("detailSecuritiesNumber", ParameterMode.OUTPUT_DIRECT, true),
        detailIsin("detailIsin", ParameterMode.OUTPUT_DIRECT, true),
        detailDescription("detailDescription", ParameterMode.OUTPUT_DIRECT, true),
        detailPlace("detailPlace", ParameterMode.OUTPUT_DIRECT, true),
        detailCountry("detailCountry", ParameterMode.OUTPUT_DIRECT, true),
        detailDepotbankCH("detailDepotbankCH", ParameterMode.OUTPUT_DIRECT, true),
        detailAdministrationCostsSelected("detailAdministrationCostsSelected", ParameterMode.OUTPUT_DIRECT, true),
        detailOriginalCurrency("detailOriginalCurrency", ParameterMode.OUTPUT_DIRECT, true),

        detailAssetNominal("detailAssetNominal", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetTaxValueCHF("detailAssetTaxValueCHF", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetTaxValue("detailAssetTaxValue", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetPeriodStart("detailAssetPeriodStart", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetPeriodEnd("detailAssetPeriodEnd", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetIsTaxValuePercent("detailAssetIsTaxValuePercent", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetIssuePrice("detailAssetIssuePrice", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetRedemptionPrice("detailAssetRedemptionPrice", ParameterMode.OUTPUT_DIRECT, true),
        detailAssetInterestRate("detailAssetInterestRate", ParameterMode.OUTPUT_DIRECT, true),

        // Revenues
        detailRevenue("detailRevenue", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueExDate("detailRevenue.exDate", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenuePayDate("detailRevenue.payDate", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueCoupon("detailRevenue.coupon", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueWithholdingTax("detailRevenue.withholdingTax", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueBonusShare("detailRevenue.bonusShare", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueRegularRevenue("detailRevenue.regularRevenue", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueKepCHF("detailRevenue.kepCHF", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueRegularRevenueCHF("detailRevenue.regularRevenueCHF", ParameterMode.OUTPUT_DIRECT, true),
        detailRevenueBemerkung("detailRevenue.bemerkung", ParameterMode.OUTPUT_DIRECT, true);

        private final String m_value;
        private final ParameterMode m_nature;
        private final boolean m_optional;

        Argument(final String value, final ParameterMode nature) {
            this(value, nature, false);
        }

        Argument(final String value, final ParameterMode nature, final boolean optional) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
        }

        public static Argument forArgumentName(String name) {
            for (Argument argument : values()) {
                if (argument.m_value.equals(name))
                    return argument;
            }
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        public ParameterMode getNature() {
            return m_nature;
        }

        public boolean isOptional() {
            return m_optional;
        }

        public boolean allowMultipleEntries() {
            return false;
        }
    }

    @Override
    protected void processChange(final Change change, final DomainObject singleton, final ChangeContext changeContext) {
        if (Boolean.TRUE.equals(getBooleanValue(singleton, Argument.disabled))) {
            return;
        }
        if (change != null && change.getSource().getArgument() != Argument.valor
                && change.getSource().getArgument() != Argument.refresh) {
            return;
        }

        PROCESS_CHANGE_COUNTER.inc();

        BigDecimal taxYear = getDecimalValue(singleton, Argument.taxYear);

        LOG.debug("Processing: getting Kursliste for Year {}", taxYear);

        Kursliste kursliste = kurslisteProvider.getKursliste(taxYear.intValue());
        if (kursliste == null) {
            throw new IllegalArgumentException("No Kursliste for year " + taxYear);
        }

        String valor = getStringValue(singleton, Argument.valor);

        List<SecurityInfo> securities = Collections.emptyList();
        if (StringUtils.isNotBlank(valor)) {
            securities = kursliste.findSecurities(valor);
        }

        Optional<SecurityInfo> kurslisteEntry = securities.stream().findFirst();
        if (kurslisteEntry.isPresent()) {
            setValue(singleton, Argument.initializeDetails, Boolean.TRUE);
            fillKurslisteEntry(singleton, kurslisteEntry.get());
        }
    }

    private void fillKurslisteEntry(DomainObject singleton, final SecurityInfo si) {
        fillSecurityDetails(singleton, si);
        fillRevenues(singleton, si);
    }

    private void fillSecurityDetails(final DomainObject singleton, SecurityInfo si) {
        boolean securitiesNumberSet = setValue(singleton, Argument.securitiesNumber, si.getValorNumber());
        setValue(singleton, Argument.isin, si.getIsin());

        setValue(singleton, Argument.detailCustom, Boolean.FALSE);
        setValue(singleton, Argument.detailSubtype, InstrumentTypes.translate(si.getSecurityType()));
        setValue(singleton, Argument.detailType, InstrumentTypes.classify(si.getSecurityType()));
        setValue(singleton, Argument.detailInstrumentType, si.getSecurityType());

        setValue(singleton, Argument.detailSecuritiesNumber, si.getValorNumber());
        setValue(singleton, Argument.detailIsin, si.getIsin());

        String description = StringUtils.defaultString(si.getInstitutionName());
        if (StringUtils.isNotBlank(si.getSecurityName()) && (StringUtils.startsWith(si.getSecurityType(), "DEVT.") || StringUtils.startsWith(si.getSecurityType(), "FUND."))) {
            description = description + ", " + si.getSecurityName();
        }
        setValue(singleton, Argument.detailDescription, description);
        setValue(singleton, Argument.detailPlace, si.getPlace());
        setValue(singleton, Argument.detailCountry, si.getCountry());

        if (securitiesNumberSet) {
            setValue(singleton, Argument.detailDepotbankCH, Boolean.valueOf(StringUtils.equals("US", si.getCountry())));
            setValue(singleton, Argument.detailAdministrationCostsSelected, Boolean.TRUE);
            setValue(singleton, Argument.administrationCostsEffective, null); // default (not true)
            Stream.of(Argument.interestSavingsActive, Argument.interestSavings)
                    .map(this::getParameter)
                    .filter(ProcessorParameter::isAvailable)
                    .forEach(p -> { if (p.getOverrideState().isOverridden(singleton)) p.getOverrideState().setOverridden(singleton, false); });
        }
        setValue(singleton, Argument.detailOriginalCurrency, si.getCurrency());
        setValue(singleton, Argument.detailAssetNominal, si.getNominalValue());

        LocalDate periodStart = null;
        LocalDate periodEnd = null;
        BigDecimal interestRate = null;
        BigDecimal taxValue = null;
        if (si instanceof LoanInfo) {
            LoanInfo li = (LoanInfo)si;
            periodStart = li.getIssueDate();
            periodEnd = Optional.ofNullable(li.getEarlyRedemptionDate()).orElse(li.getRedemptionDate());
            interestRate = li.getInterestRate();
            taxValue = li.getTaxValue();
        } else if (si instanceof CurrencyInfo) {
            CurrencyInfo ci = (CurrencyInfo)si;
            periodStart = ci.getIssueDate();
            periodEnd = Optional.ofNullable(ci.getEarlyRedemptionDate()).orElse(ci.getRedemptionDate());
            taxValue = ci.getTaxValue();
        }
        if (StringUtils.equals("PIECE", si.getQuotationType())) {
            setValue(singleton, Argument.detailAssetTaxValueCHF, si.getTaxValueChf());
        } else {
            setValue(singleton, Argument.detailAssetTaxValue, taxValue);
        }
        setValue(singleton, Argument.detailAssetPeriodStart, toDate(periodStart));
        setValue(singleton, Argument.detailAssetPeriodEnd, toDate(periodEnd));
        setValue(singleton, Argument.detailAssetIsTaxValuePercent, Boolean.valueOf(StringUtils.equals("PERCENT", si.getQuotationType())));

        setValue(singleton, Argument.detailAssetIssuePrice, null);
        setValue(singleton, Argument.detailAssetRedemptionPrice, null);
        setValue(singleton, Argument.detailAssetInterestRate, interestRate);
    }

    // grows or shrinks the entries of the array parameter to the target size
    private void resizeArray(ArrayProcessorParameter parameter, DomainObject singleton, int targetSize) {
        int size = parameter.getEntries(singleton).size();
        for (int i = size; i < targetSize; i++) {
            parameter.insertEntry(singleton, i, DomainVisibility.MODEL);
        }
        for (int i = size; i > targetSize; i--) {
            parameter.removeEntry(singleton, i - 1, DomainVisibility.MODEL);
        }
    }

    private void fillRevenues(final DomainObject singleton, SecurityInfo si) {
        if (getOccurrenceCount(Argument.detailRevenue) == 0) {
            return;
        }

        ArrayProcessorParameter arrayParameter = getArrayParam(Argument.detailRevenue);
        resizeArray(arrayParameter, singleton, si.getPayments().size());

        for (int i = 0; i < si.getPayments().size(); i++) {
            DomainObject revSingleton = singleton.getChild(arrayParameter.getEntry(singleton, i));
            Revenue rev = si.getPayments().get(i);
            LocalDate exDate = null;
            Boolean bonusShare = null;
            if (rev instanceof SharePayment) {
                exDate = ((SharePayment)rev).getExDate();
                bonusShare = ((SharePayment)rev).getBonusShare();
            } else if (rev instanceof ConduitEarning) {
                exDate = ((ConduitEarning)rev).getExDate();
            } else if (rev instanceof ForeignConduitEarning) {
                exDate = ((ForeignConduitEarning)rev).getExDate();
            }
            arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueExDate, toDate(exDate), DomainVisibility.MODEL);
            arrayParameter.setNestedValue(revSingleton, Argument.detailRevenuePayDate, toDate(rev.getPaymentDate()), DomainVisibility.MODEL);
            arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueCoupon, null, DomainVisibility.MODEL);
            arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueWithholdingTax, Boolean.valueOf(rev.isWithholdingTax()), DomainVisibility.MODEL);
            arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueBonusShare, bonusShare, DomainVisibility.MODEL);

            boolean isKep = StringUtils.equals(RevenueCode.KEP.getCode(), rev.getRevenueCode()) || StringUtils.contains(rev.getRevenueCode(), RevenueCode.KG.getCode());

            // TODO: Mapping betrifft nur Aktien, etc. Bei Obligationen und dergl. müssen die Stückzinsen oder von der Nominale auf eine andere Grösse umgerechnete Zinsen erfasst werden-

            boolean isG = StringUtils.contains(rev.getRevenueCode(), RevenueCode.G.getCode());

            if (isKep || isG) {
                arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueRegularRevenue, null, DomainVisibility.MODEL);
                BigDecimal kepCHF = isG ? null : rev.getPaymentValueChf();
                arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueKepCHF, kepCHF, DomainVisibility.MODEL);
                arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueRegularRevenueCHF, null, DomainVisibility.MODEL);
            } else {

                // TODO: Logik muss ueberprueft werden. Bei Obligationen Minus- oder Nullzins ergaenzen.

                arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueRegularRevenue, null, DomainVisibility.MODEL);
                arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueKepCHF, null, DomainVisibility.MODEL);
                arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueRegularRevenueCHF, rev.getPaymentValueChf(), DomainVisibility.MODEL);
            }
            arrayParameter.setNestedValue(revSingleton, Argument.detailRevenueBemerkung, null, DomainVisibility.MODEL);
        }
    }

    private Date toDate(final LocalDate ld) {
        return ld == null ? null : Date.from(ld.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
    }

    @Override
    public void setDomainContext(final DomainContext domainContext) {
        super.setDomainContext(domainContext);

        kurslisteProvider = (KurslisteProvider) domainContext.getProperty(KURSLISTE_CONTEXT);
        if (kurslisteProvider == null) {
            throw new IllegalArgumentException("Context properties TAXYEAR and KURSLISTE are REQUIRED");
        }
    }

    @Override
    protected Parameter parameterByName(String arg) throws IllegalArgumentException {
        return Argument.forArgumentName(arg);
    }

    @Override
    protected Parameter[] getParameters() {
        return Argument.values();
    }
}
