/*
 * Runs a tax calculation for one domain context. It reads the canton, year, civil status, persons,
 * and income and asset amounts from the processor's input arguments and builds a single
 * ParameterArrayList from them. That list goes to the cantonal, municipality, property and federal
 * calculators of the tax engine. Each calculator result is written back into a list-shaped output
 * argument, one entry per tax share whose type has a mapping, holding type, base, rate and amount.
 * The TaxDataProvider must be injected through setDomainContext before process can do anything,
 * and it also feeds a per-canton-and-year municipality cache used to find the municipality's tax
 * split.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ReadOnlyContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.core.util.StringUtil;
import com.beltavia.tax.engine.calc.calculators.FederalCalc;
import com.beltavia.tax.engine.calc.calculators.MunicipalityCalc;
import com.beltavia.tax.engine.calc.calculators.PropertyCalc;
import com.beltavia.tax.engine.calc.calculators.CantonalCalc;
import com.beltavia.tax.data.items.CompositeTaxItems;
import com.beltavia.tax.api.input.ParameterArrayList;
import com.beltavia.tax.api.input.PropertyTaxEntry;
import com.beltavia.tax.api.input.PropertyTaxList;
import com.beltavia.tax.api.input.MunicipalitySplit;
import com.beltavia.tax.api.input.PersonInfo;
import com.beltavia.tax.api.input.TaxSettings;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.api.model.CivilStatus;
import com.beltavia.tax.api.model.TaxGender;
import com.beltavia.tax.api.model.MunicipalityTaxPart;
import com.beltavia.tax.api.model.MunicipalityTaxResult;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.api.model.Religion;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.param.types.AmountParameter;
import com.beltavia.tax.api.parameters.BooleanParameter;
import com.beltavia.tax.api.parameters.CivilStatusParameter;
import com.beltavia.tax.api.parameters.DoubleParameter;
import com.beltavia.tax.api.parameters.PropertyTaxParameter;
import com.beltavia.tax.api.parameters.SplitParameter;
import com.beltavia.tax.api.parameters.IntParameter;
import com.beltavia.tax.api.parameters.TaxSettingsParameter;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.TaxDataSet;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This processor calculates different taxes with well know context parameters including the provided canton, tax
 * municipality and so on.
 */
public class TaxCalcSimpleProcessor extends com.beltavia.core.domain.processor.impl.AbstractProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(TaxCalcSimpleProcessor.class);

    /**
     * the name of the processor
     */
    public static final String TAX_CALC_SIMPLE = "taxCalcSimple";
    /**
     * Set only in setDomainContext from the domain attribute taxDataProvider. process returns
     * without touching any output while this is still null. Every calculator and the municipality
     * lookup are built on it.
     */
    private TaxDataProvider taxDataProvider;

    /**
     * Maps the maritalState input codes to engine civil states. It is filled once in the
     * constructor and only read afterwards. An unknown or missing code gives null, which
     * buildTaxData sends to the engine as CivilStatus.ledig.
     */
    private final Map<String, CivilStatus> civilStatusMap = new HashMap<String, CivilStatus>();
    /**
     * Maps religion codes of a taxable person to engine religions. The codes other, none and n/a
     * all map to AndereOderKeine, and buildTaxpayers falls back to the same value for any
     * unmatched code.
     */
    private final Map<String, Religion> religionMap = new HashMap<String, Religion>();

    /**
     * Holds municipalities by name, keyed by canton name, a slash and the year.
     * getMunicipalityTaxes fills it lazily and nothing here clears it, so entries live as long as
     * the processor. A year without tax data leaves no entry and is looked up again on the next
     * call.
     */
    private final Map<String, Map<String, Municipality>> taxDataCache = new HashMap<String, Map<String, Municipality>>();

    /**
     * This enum contains all names of all supported arguments of this processor in terms of:
     * <ul>
     * <li>mapping</li>
     * <li>nature</li>
     * <li>optional/mandatory</li>
     * </ul>
     */
    protected static enum Argument implements ProcessorArgument
    {
        /**
         * Input arguments built with two parameters are mandatory, because the short constructor
         * makes only OUTPUT arguments optional. The constants that pass true as the third
         * parameter are optional inputs.
         */
        TaxYear("taxYear", ArgumentNature.INPUT),
        TaxDays("taxDays", ArgumentNature.INPUT),
        Canton("canton", ArgumentNature.INPUT),
        TaxMunipality("taxMunicipality", ArgumentNature.INPUT),
        MaritalState("maritalState", ArgumentNature.INPUT),
        TaxablePerson("taxablePerson", ArgumentNature.INPUT),
        TaxablePersonDateOfBirth("taxablePerson.dateOfBirth", ArgumentNature.INPUT),
        TaxablePersonGender("taxablePerson.gender", ArgumentNature.INPUT),
        TaxablePersonReligon("taxablePerson.religion", ArgumentNature.INPUT),
        TaxablePersonPersonalTaxExempt("taxablePerson.personalTaxExempt", ArgumentNature.INPUT, true),
        Asset("asset", ArgumentNature.INPUT),
        Revenue("revenue", ArgumentNature.INPUT),
        RevenueLottery("revenueLottery", ArgumentNature.INPUT, true),
        PropertyTaxValue("propertyTaxValue", ArgumentNature.INPUT, true),
        RevenueQualifiedPrivate("revenueQualifiedPrivate", ArgumentNature.INPUT, true),
        RevenueQualifiedBusiness("revenueQualifiedBusiness", ArgumentNature.INPUT, true),
        AssetQualifiedPrivate("assetQualifiedPrivate", ArgumentNature.INPUT, true),
        AssetQualifiedBusiness("assetQualifiedBusiness", ArgumentNature.INPUT, true),
        AssetRateDetermining("assetRateDetermining", ArgumentNature.INPUT),
        RevenueRateDetermining("revenueRateDetermining", ArgumentNature.INPUT),
        RevenueFederal("revenueFederal", ArgumentNature.INPUT, true),
        RevenueQualifiedPrivateFederal("revenueQualifiedPrivateFederal", ArgumentNature.INPUT, true),
        RevenueQualifiedBusinessFederal("revenueQualifiedBusinessFederal", ArgumentNature.INPUT, true),
        SupportedPersonParentTaxReductionCount("supportedPersonParentTaxReductionCount", ArgumentNature.INPUT, true),
        ChildParentTaxReductionCount("childParentTaxReductionCount", ArgumentNature.INPUT, true),
        ChildDeductionFactorCantonal("childDeductionFactorCantonal", ArgumentNature.INPUT, true),
        RevenueRateDeterminingFederal("revenueRateDeterminingFederal", ArgumentNature.INPUT, true),

        /**
         * Output arguments are all optional. They are read back through the processor's output
         * mapping.
         */
        Tariff("tariff", ArgumentNature.OUTPUT, true),

        TariffFederal("tariffFederal", ArgumentNature.OUTPUT, true),

        /**
         * Each output group has a parent list argument and four dotted child arguments that the
         * add methods set on every list entry. In process, the parent's occurrence count decides
         * whether that group is calculated at all.
         */
        CantonalTax("cantonalTax", ArgumentNature.OUTPUT, true),
        CantonalTaxType("cantonalTax.type", ArgumentNature.OUTPUT, true),
        CantonalTaxBase("cantonalTax.base", ArgumentNature.OUTPUT, true),
        CantonalTaxRate("cantonalTax.rate", ArgumentNature.OUTPUT, true),
        CantonalTaxAmount("cantonalTax.amount", ArgumentNature.OUTPUT, true),

        MunicipalityTax("municipalityTax", ArgumentNature.OUTPUT, true),
        MunicipalityTaxType("municipalityTax.type", ArgumentNature.OUTPUT, true),
        MunicipalityTaxBase("municipalityTax.base", ArgumentNature.OUTPUT, true),
        MunicipalityTaxRate("municipalityTax.rate", ArgumentNature.OUTPUT, true),
        MunicipalityTaxAmount("municipalityTax.amount", ArgumentNature.OUTPUT, true),

        FederalTax("federalTax", ArgumentNature.OUTPUT, true),
        FederalTaxType("federalTax.type", ArgumentNature.OUTPUT, true),
        FederalTaxBase("federalTax.base", ArgumentNature.OUTPUT, true),
        FederalTaxRate("federalTax.rate", ArgumentNature.OUTPUT, true),
        FederalTaxAmount("federalTax.amount", ArgumentNature.OUTPUT, true),

        PropertyTax("propertyTax", ArgumentNature.OUTPUT, true),
        PropertyTaxType("propertyTax.type", ArgumentNature.OUTPUT, true),
        PropertyTaxBase("propertyTax.base", ArgumentNature.OUTPUT, true),
        PropertyTaxRate("propertyTax.rate", ArgumentNature.OUTPUT, true),
        PropertyTaxAmount("propertyTax.amount", ArgumentNature.OUTPUT, true);

        /**
         * The mapping name, matched exactly and case-sensitively by fromName.
         */
        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        /**
         * Every constant is declared through one of the shorter constructors, so this stays false
         * and allowMultipleEntries reports false for all arguments.
         */
        private final boolean m_list;

        private Argument(String value, ArgumentNature nature, boolean optional, boolean list)
        {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private Argument(String value, ArgumentNature nature, boolean optional)
        {
            this(value, nature, optional, false);
        }

        /**
         * Defaults optional from the nature, so OUTPUT arguments become optional and INPUT
         * arguments become mandatory.
         */
        private Argument(String value, ArgumentNature nature)
        {
            this(value, nature, nature == ArgumentNature.OUTPUT);
        }

        /**
         * Runs a linear search over all constants by mapping name. An unknown name throws
         * IllegalArgumentException rather than returning null, and findArgument passes that
         * exception on to its caller.
         */
        public static Argument fromName(String name)
        {
            for (Argument arg : values())
            {
                if (arg.m_value.equals(name))
                {
                    return arg;
                }
            }

            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        @Override
        public ArgumentNature getNature()
        {
            return m_nature;
        }

        @Override
        public boolean isOptional()
        {
            return m_optional;
        }

        @Override
        public boolean allowMultipleEntries()
        {
            return m_list;
        }
    }

    /**
     * Constructor
     */
    public TaxCalcSimpleProcessor()
    {
        // Keys are the codes expected in the maritalState input. The four keys after widowed map
        // the registered-partnership states.
        civilStatusMap.put("single", CivilStatus.ledig);
        civilStatusMap.put("married", CivilStatus.verheiratet);
        civilStatusMap.put("divorced", CivilStatus.geschieden);
        civilStatusMap.put("separated", CivilStatus.getrennt);
        civilStatusMap.put("widowed", CivilStatus.verwitwet);
        civilStatusMap.put("reg-ps", CivilStatus.eingetragene_Partnerschaft);
        civilStatusMap.put("rp-widowed", CivilStatus.ueberlebende_Partner);
        civilStatusMap.put("rp-divorced", CivilStatus.aufgeloeste_Partnerschaft);
        civilStatusMap.put("rp-separated", CivilStatus.getrennt_Partnerschaft);

        // Keys are the codes expected in taxablePerson.religion. Lookup is exact, so a code in
        // different case is treated as unmatched.
        religionMap.put("rom-cath", Religion.RoemKatholisch);
        religionMap.put("ev-ref", Religion.Reformiert);
        religionMap.put("christcath", Religion.ChristKatholisch);
        religionMap.put("israelic", Religion.Israelitisch);
        religionMap.put("other", Religion.AndereOderKeine);
        religionMap.put("none", Religion.AndereOderKeine);
        religionMap.put("n/a", Religion.AndereOderKeine);

        // These share-type maps decide which calculator shares reach the output and which type
        // string each one gets. Only one federal type is mapped, so every other federal share is
        // logged and dropped.
        federalTaxMappings = new HashMap<AttributeType, String>();
        federalTaxMappings.put(AttributeType.EinkommenssteuerBund, "incomeTax");

        municipalityTaxMappings = new HashMap<AttributeType, String>();
        municipalityTaxMappings.put(AttributeType.GemeindeEinkommenssteuer, "incomeTax");
        municipalityTaxMappings.put(AttributeType.GemeindeVermoegenssteuer, "assetTax");

        // The cantonal map covers the base income and asset taxes, an income tax reduction, and
        // the additional cantonal surcharges: eight share types in all.
        cantonalTaxMappings = new HashMap<AttributeType, String>();
        cantonalTaxMappings.put(AttributeType.StaatsEinkommenssteuer, "incomeTax");
        cantonalTaxMappings.put(AttributeType.StaatsEinkommenssteuerErlechterung, "incomeTaxReduction");
        cantonalTaxMappings.put(AttributeType.RevenuCentimesAdditionelsCantonaux, "incomeCentimesAdditionelsRegular");
        cantonalTaxMappings.put(AttributeType.RevenuCentimeAdditionelAideaDomicile, "incomeCentimesAdditionelsAideDomicile");
        cantonalTaxMappings.put(AttributeType.StaatsVermoegenssteuer, "assetTax");
        cantonalTaxMappings.put(AttributeType.FortuneCentimesAdditionelsCantonaux, "assetCentimesAdditionelsRegular");
        cantonalTaxMappings.put(AttributeType.FortuneCentimeAdditionelAideaDomicile, "assetCentimesAdditionelsAideDomicile");
        cantonalTaxMappings.put(AttributeType.FortuneImpotSupplementaire, "assetSupplementaire");
    }

    /**
     * The guards run in order. A disabled context, a missing provider, an empty canton or a
     * missing year each end the call with all outputs left as they were.
     */
    @Override
    protected void process(ProcessorInput pi, DomainContext ctx, ProcessingContext pcClient)
    {
        if (!ctx.isEnabled())
        {
            return;
        }

        String cantonName = getStringValue(ctx, Argument.Canton);
        BigDecimal taxYear = getBigDecimal(ctx, Argument.TaxYear);
        if (taxDataProvider == null || StringUtil.isEmpty(cantonName) || taxYear == null)
        {
            return;
        }

        // Unless the processing context is a ReadOnlyContext, a non-null input is handed to
        // skipTaxCalculation and the call returns before any parameters are built. The cast to
        // Object lets the instanceof test compile whatever the declared type of pcClient is.
        if (!((Object) pcClient instanceof ReadOnlyContext) && pi != null)
        {
            skipTaxCalculation(ctx);
            return;
        }

        // One parameter list is built per call and shared by every calculator below. Any input
        // change therefore reaches all four tax groups.
        ParameterArrayList params = buildTaxData(ctx, taxYear);

        // The cantonal calculator is created on each call and used both for the base tax and for
        // the participation-income result that fills the cantonal output.
        CantonalCalc stateTaxCalculator = new CantonalCalc(taxDataProvider);

        TaxResult<CantonalTaxResult> stateTaxResult = stateTaxCalculator.calculateBaseTax(params);
        skipTaxPart(stateTaxResult);

        // cantonal taxes
        if (getOccurrenceCount(Argument.CantonalTax) > 0)
        {
            // The cantonal output is filled from calculateParticipationIncome, not from the
            // base-tax result above. A null or unsuccessful result clears the whole cantonal list.
            TaxResult<CantonalTaxResult> taxResult = stateTaxCalculator.calculateParticipationIncome(params);
            addCantonalTaxes(ctx, taxResult);
        }

        // Each remaining group is calculated only when its output argument has at least one
        // occurrence, so outputs that are not mapped cost no calculation.
        if (getOccurrenceCount(Argument.MunicipalityTax) > 0)
        {
            MunicipalityCalc municipalityTaxCalculator = new MunicipalityCalc(taxDataProvider);
            TaxResult<MunicipalityTaxResult> taxResult = municipalityTaxCalculator.calculate(params);
            addMunicipalityTaxes(ctx, taxResult);
        }

        if (getOccurrenceCount(Argument.PropertyTax) > 0)
        {
            PropertyCalc propertyTaxCalculator = new PropertyCalc(taxDataProvider);
            TaxResult<CantonalTaxResult> taxResult = propertyTaxCalculator.calculate(params);
            addPropertyTaxes(ctx, taxResult);
        }

        if (getOccurrenceCount(Argument.FederalTax) > 0)
        {
            FederalCalc federalTaxCalculator = new FederalCalc(taxDataProvider);
            // The federal calculator also returns a CantonalTaxResult, so addFederalTaxes reads
            // shares the same way as the cantonal path.
            TaxResult<CantonalTaxResult> taxResult = federalTaxCalculator.calculateIncome(params);
            addFederalTaxes(ctx, taxResult);
        }
    }

    /**
     * Calls the superclass first, then requires the domain attribute taxDataProvider to be a
     * TaxDataProvider. A missing attribute, or one of another type, throws IllegalStateException,
     * so this method never leaves the processor attached to a domain without a provider.
     */
    @Override
    public void setDomainContext(Domain domainContext)
    {
        super.setDomainContext(domainContext);

        Object instance = domainContext.getAttribute("taxDataProvider");
        if (instance instanceof TaxDataProvider)
        {
            this.taxDataProvider = (TaxDataProvider) instance;
        }
        else
        {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    /**
     * Fill in data for federal tax part into output context.
     * 
     * @param ctx
     * @param taxResult
     */
    private void addFederalTaxes(DomainContext ctx, TaxResult<CantonalTaxResult> taxResult)
    {
        // The output list is rewritten in place. Existing entries are overwritten from position
        // zero, new ones are appended as needed, and surplus entries are removed at the end. A
        // null or unsuccessful result empties the list instead.
        ArrayParam list = getArrayParam(Argument.FederalTax);
        if (null == taxResult || !taxResult.isSuccessful())
        {
            clearOccurrences(ctx, list);
            return;
        }

        // index counts only mapped shares, so the output entries stay dense. For example, shares A
        // (unmapped), B (mapped) and C (mapped) produce entries 0 and 1, filled from B and C.
        List<Share> taxes = taxResult.getResult().getShares();

        int index = 0;
        for (Share t : taxes)
        {
            String type = federalTaxMappings.get(t.getType());
            if (type != null)
            {
                // Adds at most one entry here, since index grows by one per mapped share and every
                // lower position already exists.
                ensureOccurrences(ctx, list, index);

                // The four values are written into the child context of the entry, each marked as
                // ValueSource.MODEL.
                ModelRef taxRef = list.getRef(ctx, index);
                DomainContext taxCtx = ctx.getChild(taxRef);
                list.setValue(taxCtx, Argument.FederalTaxType, type, ValueSource.MODEL);
                list.setValue(taxCtx, Argument.FederalTaxBase, BigDecimal.valueOf(t.getBase()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.FederalTaxRate, BigDecimal.valueOf(t.getRate()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.FederalTaxAmount, BigDecimal.valueOf(t.getAmount()), ValueSource.MODEL);
                index++;
            }
            else
            {
                logger.debug("No mapping for cpid " + t.getType()
                        + " available. This calculation part is not added to the output.");
            }
        }

        // Trims entries left over from an earlier run. With four old entries and one mapped share,
        // entries 3, 2 and 1 are removed and entry 0 keeps the new values.
        removeOccurrencesFrom(ctx, list, index);
    }

    /**
     * Fill in data for municipality tax part into output context.
     * 
     * @param ctx
     * @param taxResult
     */
    private void addMunicipalityTaxes(DomainContext ctx, TaxResult<MunicipalityTaxResult> taxResult)
    {
        // Follows the same overwrite, append and trim pattern as the federal path. It reads
        // MunicipalityTaxPart items through getParts and maps them with municipalityTaxMappings,
        // which knows only income and asset tax.
        ArrayParam list = getArrayParam(Argument.MunicipalityTax);
        if (null == taxResult || !taxResult.isSuccessful())
        {
            clearOccurrences(ctx, list);
            return;
        }

        List<MunicipalityTaxPart> taxes = taxResult.getResult().getParts();

        int index = 0;
        for (MunicipalityTaxPart t : taxes)
        {
            String type = municipalityTaxMappings.get(t.getType());
            if (type != null)
            {
                ensureOccurrences(ctx, list, index);

                ModelRef taxRef = list.getRef(ctx, index);
                DomainContext taxCtx = ctx.getChild(taxRef);
                list.setValue(taxCtx, Argument.MunicipalityTaxType, type, ValueSource.MODEL);
                list.setValue(taxCtx, Argument.MunicipalityTaxBase, BigDecimal.valueOf(t.getBase()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.MunicipalityTaxRate, BigDecimal.valueOf(t.getRate()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.MunicipalityTaxAmount, BigDecimal.valueOf(t.getAmount()), ValueSource.MODEL);
                index++;
            }
            else
            {
                logger.debug("No mapping for cpid " + t.getType()
                        + " available. This calculation part is not added to the output.");
            }
        }

        removeOccurrencesFrom(ctx, list, index);
    }

    /**
     * Fill in data for cantonal tax part into output context.
     * 
     * @param ctx
     * @param taxResult
     */
    private void addCantonalTaxes(DomainContext ctx, TaxResult<CantonalTaxResult> taxResult)
    {
        // Follows the same pattern with cantonalTaxMappings, so a cantonal share type outside its
        // eight entries is logged and left out of the output.
        ArrayParam list = getArrayParam(Argument.CantonalTax);
        if (null == taxResult || !taxResult.isSuccessful())
        {
            clearOccurrences(ctx, list);
            return;
        }

        List<Share> taxes = taxResult.getResult().getShares();

        int index = 0;
        for (Share t : taxes)
        {
            // A share type without a mapping does not advance index, so the next mapped share
            // reuses that output position.
            String type = cantonalTaxMappings.get(t.getType());
            if (type != null)
            {
                ensureOccurrences(ctx, list, index);

                ModelRef taxRef = list.getRef(ctx, index);
                DomainContext taxCtx = ctx.getChild(taxRef);
                list.setValue(taxCtx, Argument.CantonalTaxType, type, ValueSource.MODEL);
                list.setValue(taxCtx, Argument.CantonalTaxBase, BigDecimal.valueOf(t.getBase()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.CantonalTaxRate, BigDecimal.valueOf(t.getRate()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.CantonalTaxAmount, BigDecimal.valueOf(t.getAmount()), ValueSource.MODEL);
                index++;
            }
            else
            {
                logger.debug("No mapping for cpid " + t.getType()
                        + " available. This calculation part is not added to the output.");
            }
        }

        removeOccurrencesFrom(ctx, list, index);
    }

    /**
     * Fill in data for property tax part into output context.
     * 
     * @param ctx
     * @param taxResult
     */
    private void addPropertyTaxes(DomainContext ctx, TaxResult<CantonalTaxResult> taxResult)
    {
        // Follows the same pattern as the other add methods, but uses no mapping table.
        ArrayParam list = getArrayParam(Argument.PropertyTax);
        if (null == taxResult || !taxResult.isSuccessful())
        {
            clearOccurrences(ctx, list);
            return;
        }

        List<Share> taxes = taxResult.getResult().getShares();

        int index = 0;
        for (Share t : taxes)
        {
            // Only the Liegenschaftssteuer share passes, with type regular. Every other property
            // share type is logged at debug level and skipped.
            String type = null;
            if (t.getType() == AttributeType.Liegenschaftssteuer)
            {
                type = "regular";
            }

            if (type != null)
            {
                ensureOccurrences(ctx, list, index);

                ModelRef taxRef = list.getRef(ctx, index);
                DomainContext taxCtx = ctx.getChild(taxRef);
                list.setValue(taxCtx, Argument.PropertyTaxType, type, ValueSource.MODEL);
                list.setValue(taxCtx, Argument.PropertyTaxBase, BigDecimal.valueOf(t.getBase()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.PropertyTaxRate, BigDecimal.valueOf(t.getRate()), ValueSource.MODEL);
                list.setValue(taxCtx, Argument.PropertyTaxAmount, BigDecimal.valueOf(t.getAmount()), ValueSource.MODEL);
                index++;
            }
            else
            {
                logger.debug("No mapping for cpid " + t.getType()
                        + " available. This calculation part is not added to the output.");
            }
        }

        removeOccurrencesFrom(ctx, list, index);
    }

    /**
     * Ensures that list contains at least index+1 elements.
     * 
     * @param ctx
     * @param list
     * @param index
     */
    private void ensureOccurrences(DomainContext ctx, ArrayParam list, int index)
    {
        // Starts at the current size, so nothing is added when the list already has index+1
        // entries. With size 1 and index 3, it adds items at positions 1, 2 and 3.
        for (int i = list.size(ctx); i <= index; i++)
        {
            list.addItem(ctx, i, ValueSource.MODEL);
        }
    }

    /**
     * Removes all occurrences of the given list.
     * 
     * @param ctx
     * @param list
     */
    private void clearOccurrences(DomainContext ctx, ArrayParam list)
    {
        removeOccurrencesFrom(ctx, list, 0);
    }

    /**
     * Removes all occurrences of the given list starting with the given index.
     * 
     * @param ctx
     * @param list
     * @param index
     */
    private void removeOccurrencesFrom(DomainContext ctx, ArrayParam list, int index)
    {
        // Walks from the last position down to index, so each removal targets a position that
        // earlier removals in this loop have not touched. An index at or beyond the current size
        // removes nothing.
        for (int i = list.size(ctx) - 1; i >= index; i--)
        {
            list.removeEntry(ctx, i, ValueSource.MODEL);
        }
    }

    /**
     * Does nothing with the given state tax result.
     * 
     * @param taxResult
     */
    private void skipTaxPart(TaxResult<CantonalTaxResult> taxResult)
    {
    }

    /**
     * Call to assign all input parameters to the calculation service.
     * 
     * @param ctx
     * @param year
     * @return The initialized parameter list.
     */
    private ParameterArrayList buildTaxData(DomainContext ctx, BigDecimal year)
    {
        // Reads the canton again instead of receiving it from process, which has already checked
        // that it is not empty.
        BigDecimal days = getBigDecimal(ctx, Argument.TaxDays);
        String cantonName = getStringValue(ctx, Argument.Canton);
        String municipalityName = getStringValue(ctx, Argument.TaxMunipality);
        String civilStatusName = getStringValue(ctx, Argument.MaritalState);

        // Resolved with Canton.fromCode. The property step below checks the result for null before
        // using it.
        Canton canton = Canton.fromCode(cantonName);

        ParameterArrayList params = new ParameterArrayList();
        // intValue drops any fraction of the year input before it reaches the engine.
        params.setCantonAndYear(canton, year.intValue());
        // A missing taxDays input is sent as zero taxable days.
        params.addParameter(new IntParameter(ParameterType.AnzahlSteuerpflichTagen, days == null ? 0 : days.intValue()));

        // An unmatched or missing code yields null here, which is sent as CivilStatus.ledig. The
        // raw null is passed on to buildTaxpayers, where it also counts as a single person.
        CivilStatus civilStatus = civilStatusMap.get(civilStatusName);
        params.addParameter(new CivilStatusParameter(civilStatus == null ? CivilStatus.ledig : civilStatus));

        params.addParameter(new TaxSettingsParameter(buildTaxpayers(ctx, civilStatus)));

        // Added only when this optional argument is mapped. A mapped but empty value is sent as 0.
        if (getOccurrenceCount(Argument.ChildDeductionFactorCantonal) > 0)
        {
            BigDecimal childDeductionFactor = getBigDecimal(ctx, Argument.ChildDeductionFactorCantonal);
            params.addParameter(new DoubleParameter(ParameterType.KinderAbzugFaktorKantonalEingabe,
                    childDeductionFactor == null ? 0 : childDeductionFactor.doubleValue()));
        }

        // Both reduction counts are summed into one factor, which is sent once if either argument
        // is mapped. The sum is converted with intValue, so counts 1 and 2 give 3.0, and a null
        // sum is sent as 0.0.
        if (getOccurrenceCount(Argument.ChildParentTaxReductionCount) > 0
                || getOccurrenceCount(Argument.SupportedPersonParentTaxReductionCount) > 0)
        {
            BigDecimal childParentTaxReductionCount = getBigDecimal(ctx,
                    Argument.ChildParentTaxReductionCount);
            BigDecimal supportedPersonParentTaxReductionCount = getBigDecimal(ctx,
                    Argument.SupportedPersonParentTaxReductionCount);
            BigDecimal elternTariftAbzugFaktor = DecimalMath.add(
                    childParentTaxReductionCount, supportedPersonParentTaxReductionCount);
            params.addParameter(new DoubleParameter(ParameterType.ElternTarifAbzugFaktorEingabe,
                    elternTariftAbzugFaktor == null ? 0.0 : elternTariftAbzugFaktor.intValue()));
        }

        // Builds a single property entry for the input canton. When the value or the canton is
        // missing, no property parameter is added.
        if (getOccurrenceCount(Argument.PropertyTaxValue) > 0)
        {
            BigDecimal propertyValue = getBigDecimal(ctx, Argument.PropertyTaxValue);
            if (propertyValue != null && canton != null)
            {
                PropertyTaxList propertyValues = new PropertyTaxList();
                propertyValues.add(new PropertyTaxEntry(canton, -1, propertyValue.doubleValue(), true));
                params.addParameter(new PropertyTaxParameter(propertyValues));
            }
        }

        BigDecimal asset = getBigDecimal(ctx, Argument.Asset);
        BigDecimal revenue = getBigDecimal(ctx, Argument.Revenue);
        BigDecimal revenueLottery = getBigDecimal(ctx, Argument.RevenueLottery);

        BigDecimal assetRateDetermining = getBigDecimal(ctx, Argument.AssetRateDetermining);
        BigDecimal revenueRateDetermining = getBigDecimal(ctx, Argument.RevenueRateDetermining);

        // Asset and rate-determining asset default to 0 when missing, and neither is floored.
        params.addParameter(new AmountParameter(ParameterType.SteuerbaresVermoegenStaat, asset == null ? 0 : asset
                .doubleValue()));

        params.addParameter(new AmountParameter(ParameterType.SatzbestimmendesVermoegenStaat,
                assetRateDetermining == null ? 0 : assetRateDetermining.doubleValue()));

        // Cantonal taxable income is revenue plus lottery revenue, floored at zero. For example,
        // 50000 and 2000 give 52000, while -10000 and 3000 give -7000, which is sent as 0. The
        // null test covers a null result from DecimalMath.
        BigDecimal cantonalTaxableIncome = DecimalMath.max(DecimalMath.add(revenue, revenueLottery),
                BigDecimal.ZERO);
        params.addParameter(new AmountParameter(ParameterType.SteuerbaresEinkommenStaat, cantonalTaxableIncome == null ? 0
                : cantonalTaxableIncome.doubleValue()));
        // This engine flag is always sent as false.
        params.addParameter(new BooleanParameter(ParameterType.BeteiligungsAbzugIncludedInEinkommenStaat, false));

        // Rate-determining income gets the same lottery addition and the same zero floor as the
        // taxable income above.
        BigDecimal revenueRateDeterminingNet = DecimalMath.max(
                DecimalMath.add(revenueRateDetermining, revenueLottery), BigDecimal.ZERO);
        params.addParameter(new AmountParameter(ParameterType.SatzbestimmendesEinkommenStaat,
                revenueRateDeterminingNet == null ? 0 : revenueRateDeterminingNet.doubleValue()));

        // set local municipality tax context data

        Map<String, Municipality> municipalityTaxes = getMunicipalityTaxes(cantonName, year.intValue());
        // Looks up the municipality by its exact name in the cached map. A year without data, an
        // unknown name or a missing name adds no split parameters.
        Municipality municipality = municipalityTaxes == null ? null : municipalityTaxes.get(municipalityName);
        if (municipality != null)
        {
            // The income and asset splits are built from the same getTaxSplit value, as two
            // separate MunicipalitySplit objects.
            MunicipalitySplit municipalityRevenueSplit = new MunicipalitySplit(municipality.getTaxSplit());
            MunicipalitySplit municipalityAssetSplit = new MunicipalitySplit(municipality.getTaxSplit());
            params.addParameter(new SplitParameter(ParameterType.VGemeindeSplitEinkommen, municipalityRevenueSplit));
            params.addParameter(new SplitParameter(ParameterType.VGemeindeSplitVermoegen, municipalityAssetSplit));
        }

        // Federal income inputs are used as given, with no lottery addition and no zero floor.
        // Missing values become 0.
        BigDecimal revenueFederal = getBigDecimal(ctx, Argument.RevenueFederal);
        BigDecimal revenueRateDeterminingFederal = getBigDecimal(ctx,
                Argument.RevenueRateDeterminingFederal);

        params.addParameter(new AmountParameter(ParameterType.SteuerbaresEinkommenBund, revenueFederal == null ? 0
                : revenueFederal.doubleValue()));

        params.addParameter(new AmountParameter(ParameterType.SatzbestimmendesEinkommenBund,
                revenueRateDeterminingFederal == null ? 0 : revenueRateDeterminingFederal.doubleValue()));

        return params;
    }

    /**
     * Builds an array with 0, 1 or 2 entries depending on the given civil status and the existence of contained
     * persons inside the taxable person parameter on the context.
     * 
     * @param ctx
     * @param civilStatus
     * @return The array with taxable persons.
     */
    private TaxSettings buildTaxpayers(DomainContext ctx, CivilStatus civilStatus)
    {
        // Only married and registered-partnership states take a second person. For any other
        // state, including null, the loop stops after the first entry.
        boolean twoRequired = (civilStatus == CivilStatus.verheiratet || civilStatus == CivilStatus.eingetragene_Partnerschaft);

        // Slots that are not filled stay null. No entries gives two null persons, and a single
        // entry leaves the second one null.
        PersonInfo[] persons = new PersonInfo[2];
        int personIndex = 0;

        ArrayParam list = getArrayParam(Argument.TaxablePerson);
        // The raw List cast adapts getEntryRefs to List<ModelRef>. Entries are read in list order,
        // so the first entry always becomes the first taxpayer.
        for (ModelRef entryRef : (List<ModelRef>) (List) list.getEntryRefs(ctx))
        {
            DomainContext entryCtx = ctx.getChild(entryRef);
            Date dob = list.getDate(entryCtx, Argument.TaxablePersonDateOfBirth);
            String gender = list.getString(entryCtx, Argument.TaxablePersonGender);
            String religionStr = list.getString(entryCtx, Argument.TaxablePersonReligon);

            Boolean personalTaxExempt = list.getBoolean(entryCtx, Argument.TaxablePersonPersonalTaxExempt);

            PersonInfo person = new PersonInfo();
            // A missing date of birth leaves the PersonInfo default in place.
            if (dob != null)
            {
                person.setDateOfBirth(dob);
            }
            // Only the exact string female gives TaxGender.feminine. Null or any other value gives
            // masculin.
            person.setGender("female".equals(gender) ? TaxGender.feminine : TaxGender.masculin);

            Religion religion = religionMap.get(religionStr);
            person.setReligion(religion == null ? Religion.AndereOderKeine : religion);

            // The exemption flag read from the optional argument is passed through unchanged.
            person.setPartial(personalTaxExempt);
            persons[personIndex++] = person;

            if (!twoRequired)
            {
                break;
            }
        }

        return new TaxSettings(persons[0], persons[1]);
    }

    /**
     * Returns the municipalities of the given canton by name, cached per canton and year.
     * 
     * @param cantonName
     * @param year
     * @return The municipalities by name or null if no tax data is available.
     */
    private Map<String, Municipality> getMunicipalityTaxes(String cantonName, int year)
    {
        // A key already cached is never reloaded. A year without tax data stores nothing, so null
        // is returned and the provider is asked again on the next call.
        String cacheKey = cantonName + "/" + year;
        if (!taxDataCache.containsKey(cacheKey))
        {
            TaxDataSet taxData = taxDataProvider.getTaxData(year);
            if (taxData != null)
            {
                // Here the canton is resolved with Canton.valueOf on the raw name, whereas
                // buildTaxData uses Canton.fromCode.
                TaxData cantonRecord = taxData.forCanton(Canton.valueOf(cantonName));

                Map<String, Municipality> map = new HashMap<String, Municipality>();
                List<Municipality> municipalities;

                // Composite item sets are flattened with getAllItems. Otherwise the municipalities
                // come straight from getMunicipalities.
                if (cantonRecord.getTaxItems() instanceof CompositeTaxItems)
                {
                    municipalities = ((CompositeTaxItems) cantonRecord.getTaxItems()).getAllItems();
                }
                else
                {
                    municipalities = cantonRecord.getTaxItems().getMunicipalities();
                }

                // A municipality whose name repeats overwrites the earlier one, so the last one in
                // the list wins.
                for (Municipality municipality : municipalities)
                {
                    map.put(municipality.getName(), municipality);
                }

                taxDataCache.put(cacheKey, map);
            }
        }

        return taxDataCache.get(cacheKey);
    }

    @Override
    protected ProcessorArgument findArgument(String name)
        throws IllegalArgumentException
    {
        // Name resolution goes through fromName, so an unknown name reaches the caller as
        // IllegalArgumentException.
        return Argument.fromName(name);
    }

    @Override
    protected ProcessorArgument[] getArguments()
    {
        // Exposes every enum constant, inputs and outputs alike, as the processor's argument set.
        return Argument.values();
    }

    /**
     * The share-type to output-type maps are declared last but assigned in the constructor.
     * Because they are final, they must stay assigned there.
     */
    private final Map<AttributeType, String> federalTaxMappings;

    private final Map<AttributeType, String> municipalityTaxMappings;

    private final Map<AttributeType, String> cantonalTaxMappings;
}
