/*
 * Computes cantonal, municipal and federal taxes for one household and writes the results into
 * model array and scalar outputs. process reads scalar and array arguments from the domain context
 * and builds a TaxCalcData holding two taxable persons, one CantonalData with a MunicipalData per
 * matching municipality row, and a FederalData section. It then calls recalculate, which hands the
 * whole structure to TaxCalculator2, and reads the filled data items back through the write
 * methods. The inner holder classes adapt the inputs to the TaxSummary, TaxDeclaration, Section,
 * Locality, TaxPeriod and TaxpayerInfo interfaces the calculator works on. All inputs must be set
 * before recalculate, and every write step runs after it. The TaxDataProvider comes from a domain
 * attribute and also backs the municipality, church and school tax lookups, with municipality maps
 * cached per canton and year.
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
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.np.calc.DataItem;
import com.beltavia.module.domain.np.calc.DataValues;
import com.beltavia.module.domain.np.calc.DataValues.ItemKey;
import com.beltavia.module.domain.np.calc.Locality;
import com.beltavia.module.domain.np.calc.Locality.LevyKind;
import com.beltavia.module.domain.np.calc.NullSafeMath;
import com.beltavia.module.domain.np.calc.Section;
import com.beltavia.module.domain.np.calc.Section.SectionKind;
import com.beltavia.module.domain.np.calc.TaxCalculator2;
import com.beltavia.module.domain.np.calc.TaxDeclaration;
import com.beltavia.module.domain.np.calc.TaxDeclaration.DeclarationField;
import com.beltavia.module.domain.np.calc.TaxPeriod;
import com.beltavia.module.domain.np.calc.TaxSummary;
import com.beltavia.module.domain.np.calc.TaxpayerInfo;
import com.beltavia.module.domain.np.types.Gender;
import com.beltavia.module.domain.np.types.MaritalStatus;
import com.beltavia.module.domain.np.types.Religion;
import com.beltavia.module.domain.np.types.TaxType;
import com.beltavia.tax.data.items.CompositeTaxItems;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.ChurchTax;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.SchoolTax;
import com.beltavia.tax.model.TaxDataSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This processor calculates the cantonal, municipal and federal taxes of the taxable persons and
 * writes the results back into the model.
 */
public class TaxCalcProcessor extends AbstractProcessor {

    private final static Logger LOGGER = LoggerFactory.getLogger(TaxCalcProcessor.class);

    public static final String PROCESSOR_NAME = "taxCalc";

    /**
     * Set only in setDomainContext. process returns early while it is null. It is passed to each
     * TaxCalcData for its calculator and used directly by the municipality, church tax, school tax
     * and citizen community lookups.
     */
    private TaxDataProvider taxDataProvider;

    /**
     * Does nothing when the context is disabled, when a present Inactive flag is true, or when the
     * provider, a non-blank target canton or the tax year is missing. Otherwise it either runs the
     * full calculation and write-back or, in the priority branch, clears or prioritizes the
     * outputs.
     */
    @Override
    protected void process(ProcessorInput input, DomainContext ctx, ProcessingContext procCtx) {
        if (!ctx.isEnabled()) {
            return;
        }

        // The occurrence count is checked first so the optional Inactive argument is only read
        // when it is configured. A null or false value lets processing continue.
        if (getOccurrenceCount(Argument.Inactive) > 0 && Boolean.TRUE.equals(getBoolean(ctx, Argument.Inactive))) {
            return;
        }

        String cantonCode = getStringValue(ctx, Argument.TargetCanton);
        BigDecimal taxYear = getBigDecimal(ctx, Argument.TaxYear);

        // These early returns leave every output as it was; they do not clear stale results,
        // unlike the priority branch with a null priority.
        if (taxDataProvider == null || StringUtil.isBlank(cantonCode) || taxYear == null) {
            return;
        }

        // The calculation runs for a read-only processing context or for any non-null input. Every
        // other case only handles the priority.
        if ((procCtx instanceof ReadOnlyContext) || input != null) {
            // create taxablePersons
            TaxablePersonData[] taxablePersonData = createTaxablePersons(ctx, taxYear);
            // Boolean.TRUE.equals turns a missing or null IsCouple value into false instead of
            // throwing on unboxing.
            boolean isCouple = Boolean.TRUE.equals(getBoolean(ctx, Argument.IsCouple));
            // May be null; createTaxCalcData turns a null day count into 0.
            BigDecimal tmpTaxDays = getBigDecimal(ctx, Argument.TaxDays);
            BigDecimal rateDetermining = getBigDecimal(ctx, Argument.RevenueRateDetermining);
            BigDecimal assetRateDetermining = getBigDecimal(ctx, Argument.AssetRateDetermining);
            BigDecimal rateDeterminingFederal = getBigDecimal(ctx, Argument.RevenueRateDeterminingFederal);

            // TaxCalcData must exist first, because CantonalData and FederalData both keep a back
            // reference to it and read the tax year and tax days through it.
            TaxCalcData data = createTaxCalcData(ctx, taxablePersonData, isCouple, taxYear, tmpTaxDays);

            // Only canton AI gets a school municipality tax table. The id string is parsed with
            // Integer.parseInt, so a non-numeric id throws NumberFormatException and aborts the
            // whole run.
            if ("AI".equals(cantonCode)) {
                String municipalityId = getStringValue(ctx, Argument.SchoolMunicipalityId);
                if (municipalityId != null) {
                    SchoolTax schoolMunicipalityTax =
                            getSchoolMunicipalityTax(Canton.AI, taxYear, Integer.parseInt(municipalityId));
                    data.setSchoolMunicipalityTax(schoolMunicipalityTax);
                }
            }
            // Returns null when no RepCantComm row has the target canton. The totals and every
            // write method below accept a null cantonData and then write nulls.
            CantonalData cantonData =
                    createCantonalData(data, ctx, cantonCode, rateDetermining, assetRateDetermining);
            // Federal inputs go into the FederalData that TaxCalcData built in its constructor, so
            // no separate registration step is needed.
            fillFederalIncome(data, ctx, rateDeterminingFederal);

            // Must be set before recalculate, because the flag is stored on the TaxCalculator2
            // owned by this TaxCalcData and is read during the calculation.
            data.setCalculateProgressionRate(Boolean.TRUE.equals(getBoolean(ctx,
                    Argument.CalculateProgressionRate)));

            // After this call the DataItems in the canton, municipality and federal holders hold
            // the calculated values, and every read below depends on that.
            data.recalculate();

            // Index 0 is the overall cantonal and municipal tax, 1 its income part and 2 its asset
            // part. All three are null when there is no canton data.
            Double taxTotal[] = computeTaxTotals(cantonData);
            Double totalTaxFederal = computeFederalTotal(data.getSection());
            // Federal tax is added to the total and to the income tax but not to the asset tax.
            // Example: cantonal total 5000, cantonal income part 4200 and federal 800 give
            // TotalTax 5800 and IncomeTax 5000.
            Double totalTax = NullSafeMath.add(taxTotal[0], totalTaxFederal);
            Double incomeTax = NullSafeMath.add(taxTotal[1], totalTaxFederal);

            setValue(ctx, Argument.TotalTax, totalTax);
            setValue(ctx, Argument.IncomeTax, incomeTax);
            setValue(ctx, Argument.AssetTax, taxTotal[2]);
            setValue(ctx, Argument.TotalTaxFederal, totalTaxFederal);

            // write the values to the model
            writeTariffs(ctx, cantonData, (FederalData) data.getSection());
            writeSimpleTaxes(ctx, cantonData);
            writeCantonalTaxes(ctx, cantonData);
            writeFederalTaxes(ctx, (FederalData) data.getSection());
            writeProgressionRates(ctx, cantonData);
            writeTaxFreedomDay(ctx, cantonData);
            writeMunicipalTaxes(ctx, cantonData);

            // Runs last, so an overriding subclass sees every output already written to the model.
            afterCalculation(ctx, cantonData);

        } else {
            // no calculation requested: only handle the priority
            BigDecimal prio = getBigDecimal(ctx, Argument.Priority);

            if (prio == null) {
                clear(ctx);
            } else {
                prioritize(ctx, prio.intValue());
            }
        }
    }

    /**
     * Hook method called after the results have been written to the model.
     * 
     * @param context domain context
     * @param cantonData calculated results
     */
    protected void afterCalculation(DomainContext context, CantonalData cantonData) {

    }

    /**
     * Writes one municipality row at index together with its nested detail rows. The row context
     * is taken again from the array reference, because the caller passes the parent context. A
     * null locality blanks the row and all of its details, which is how rows left from an earlier
     * run are emptied. The quota columns are filled only when the municipal levy carries tax.
     */
    private void writeMunicipalTax(DomainContext ctx, ArrayParam param, int index, String UUID,
            String taxName, String zip, Integer rank, Locality locality, boolean isSimpleCalculation) {

        // ensure that we have enough rows in the model
        if (index + 1 > param.size(ctx)) {
            // Grows the array when the row at index does not exist yet, for example index 2 while
            // only 2 rows are present, so getRef below finds a row.
            param.resize(ctx, index, ValueSource.MODEL);
        }

        // reget the row context
        ctx = ctx.getChild(param.getRef(ctx, index));
        // The quotas default to null, so a locality whose municipal levy has no income or asset
        // tax shows empty quota columns.
        Object localityIncomeQuota = null;
        Object localityAssetQuota = null;

        if (locality != null) {
            DataValues values = locality.getLevyItem(LevyKind.Municipality);

            // Example: a municipal income tax of 1200 and asset tax of 0 sum to 1200, which is
            // above 0, so both quotas are copied. When both are 0 the quotas stay null.
            if (values != null
                    && values.getNumber(ItemKey.IncomeTax) + values.getNumber(ItemKey.AssetTax) > 0) {
                localityIncomeQuota = values.getValue(ItemKey.IncomeQuota);
                localityAssetQuota = values.getValue(ItemKey.AssetQuota);
            }
        }

        // write the values
        param.setValue(ctx, Argument.MunicipalTaxUuid, UUID, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxName, taxName, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxZip, zip, ValueSource.MODEL);
        // The rank handed in by the caller is the canton's tax day count, because
        // MunicipalData.getRank returns it. That is why it lands in the taxDays column.
        param.setValue(ctx, Argument.MunicipalTaxTaxDays, rank, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxIncomeTaxQuota, localityIncomeQuota, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxAssetTaxQuota, localityAssetQuota, ValueSource.MODEL);

        // write the children
        writeMunicipalTaxes(ctx, param.getArrayParam(Argument.MunicipalTaxDetail), locality,
                isSimpleCalculation);
    }

    /**
     * Fills the detail rows of one municipality row, one per levy with positive income plus asset
     * tax, in the fixed order municipal, Roman Catholic, Christian Catholic, Reformed, Israelic.
     * With isSimpleCalculation false the loop stops after the municipal levy, so at most one row
     * is written. All remaining existing rows are then set to null.
     */
    private void writeMunicipalTaxes(DomainContext ctx, ArrayParam detailArrayParam,
            Locality locality, boolean isSimpleCalculation) {

        int rowIndex = 0;

        if (locality != null) {
            // levyKinds and types are parallel arrays, so the label at position x must describe
            // the levy at position x. Reordering one without the other mislabels the rows.
            LevyKind[] levyKinds =
                    new LevyKind[] { LevyKind.Municipality, LevyKind.ChurchRomanCatholic,
                            LevyKind.ChurchChristianCatholic, LevyKind.ChurchReformed,
                            LevyKind.ChurchIsraelic };

            String[] types =
                    new String[] { "taxMunicipal", "taxChurchRomanCatholic",
                            "taxChurchChristianCatholic", "taxChurchReformed", "taxChurchIsraelic" };

            for (int x = 0; x < levyKinds.length; x++) {
                DataValues values = locality.getLevyItem(levyKinds[x]);

                // A levy with no tax is skipped without using up a row index, so the written rows
                // stay contiguous from index 0.
                if (values.getNumber(ItemKey.IncomeTax) + values.getNumber(ItemKey.AssetTax) > 0) {
                    writeMunicipalTaxDetail(ctx, detailArrayParam, rowIndex++, types[x],
                            values.getValue(ItemKey.IncomeRate), values.getValue(ItemKey.AssetRate),
                            values.getValue(ItemKey.IncomeTax), values.getValue(ItemKey.AssetTax),
                            values.getValue(ItemKey.Tax));
                }
                // without simple calculation only the municipal levy is written
                if (!isSimpleCalculation) {
                    // The break comes after the write, so the municipal levy row itself is still
                    // written when simple calculation is off.
                    break;
                }
            }

        }

        // write null values into the rest of the rows
        for (int x = rowIndex; x < detailArrayParam.size(ctx); x++) {
            // Unlike writeMunicipalTax this loop never resizes, so it only clears rows that
            // already exist in the detail array.
            writeMunicipalTaxDetail(ctx, detailArrayParam, x, null, null, null, null, null, null);
        }
    }

    /**
     * Sets all six detail columns of an existing row with ValueSource.MODEL. Passing only nulls
     * empties the row. The index must already exist, since no resize happens here.
     */
    private void writeMunicipalTaxDetail(DomainContext ctx, ArrayParam param, int index, String type,
            Object taxRate, Object assetRate, Object incomeTax, Object assetTax, Object tax) {

        // reget the row context
        ctx = ctx.getChild(param.getRef(ctx, index));

        param.setValue(ctx, Argument.MunicipalTaxDetailType, type, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxDetailIncomeRate, taxRate, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxDetailAssetRate, assetRate, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxDetailIncomeTax, incomeTax, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxDetailAssetTax, assetTax, ValueSource.MODEL);
        param.setValue(ctx, Argument.MunicipalTaxDetailTax, tax, ValueSource.MODEL);
    }

    /**
     * Returns at once when no MunicipalTax output is configured. Otherwise it writes one row per
     * locality in the order createCantonalData added them, and then blanks the remaining rows and
     * their details.
     */
    private void writeMunicipalTaxes(DomainContext ctx, CantonalData cantonData) {
        if (getOccurrenceCount(Argument.MunicipalTax) == 0) {
            return;
        }

        ArrayParam param = getArrayParam(Argument.MunicipalTax);
        int index = 0;

        if (cantonData != null) {
            // Only canton NE turns simple calculation off, which limits its detail rows to the
            // municipal levy. Example: NE gives false, any other code gives true.
            boolean isSimpleCalculation = !"NE".equals(cantonData.getLabel());

            for (Locality item : cantonData.getItems()) {
                // The cast holds because createCantonalData adds only MunicipalData items.
                // getShortName supplies the zip and getRank the tax day count.
                writeMunicipalTax(ctx, param, index++, ((MunicipalData) item).getUuid(),
                        item.getName(), item.getShortName(), new Integer(item.getRank()), item,
                        isSimpleCalculation);
            }

        }

        // write null values into the rest of the rows
        for (int x = index; x < param.size(ctx); x++) {
            // A null locality with simple calculation off makes writeMunicipalTax clear the row
            // and all of its detail rows.
            writeMunicipalTax(ctx, param, x, null, null, null, null, null, false);
        }

    }

    /**
     * Writes the cantonal and federal tariff names. The cantonal one is null when no canton data
     * exists. federalData is not checked, so the caller must pass the section from TaxCalcData.
     */
    private void writeTariffs(DomainContext ctx, CantonalData cantonData, FederalData federalData) {
        TaxType cantonTariff = (cantonData == null ? null : cantonData.getTaxpayer());
        TaxType fedTariff = federalData.getTaxpayer();

        setValue(ctx, Argument.Tariff, tariffName(cantonTariff));
        setValue(ctx, Argument.TariffFederal, tariffName(fedTariff));
    }

    /**
     * Maps the four handled TaxType constants to model strings, for example Splitting to
     * "splitting". Any other constant, or null, yields null.
     */
    private String tariffName(TaxType type) {
        if (type != null) {
            switch (type) {
                case Family:
                    return "family";
                case Single:
                    return "single";
                case SingleWithChildren:
                    return "singleWithChildren";
                case Splitting:
                    return "splitting";
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Both progression rates come from the ProgressionRate declaration item. Without canton data
     * both outputs are written as null rather than skipped.
     */
    private void writeProgressionRates(DomainContext ctx, CantonalData cantonData) {
        Object incomeRate = null;
        Object assetRate = null;

        if (cantonData != null) {
            DataValues item2 = cantonData.getDeclarationItem(DeclarationField.ProgressionRate);

            incomeRate = item2.getValue(ItemKey.IncomeRate);
            assetRate = item2.getValue(ItemKey.AssetRate);
        }
        setValue(ctx, Argument.ProgressionRateIncome, incomeRate);
        setValue(ctx, Argument.ProgressionRateAsset, assetRate);
    }

    /**
     * Writes the date stored through CantonalData.setDate, or null when there is no canton data.
     */
    private void writeTaxFreedomDay(DomainContext ctx, CantonalData cantonData) {
        setValue(ctx, Argument.TaxFreedomDay, cantonData == null ? null : cantonData.getDate());
    }

    /**
     * Sets the seven SimpleTax columns of an existing row through a child row context. Passing
     * only nulls blanks the row.
     */
    private void writeSimpleTax(DomainContext ctx, ArrayParam param, int index, String type,
            Object declared, Object taxableLocal, Object taxableExternal, Object determining,
            Object rate, Object tax) {

        DomainContext rowCtx = ctx.getChild(param.getRef(ctx, index));

        param.setValue(rowCtx, Argument.SimpleTaxType, type, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.SimpleTaxDeclared, declared, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.SimpleTaxTaxableLocal, taxableLocal, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.SimpleTaxTaxableExternal, taxableExternal, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.SimpleTaxDetermining, determining, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.SimpleTaxRate, rate, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.SimpleTaxTax, tax, ValueSource.MODEL);

    }

    /**
     * Writes the simple tax breakdown in a fixed order. Each income or asset category gets a row
     * when its taxable local amount is positive, while lottery and child reduction rows depend on
     * a nonzero tax. Income rows carry the income rate-determining amount and asset rows the asset
     * one. Leftover rows are cleared afterwards.
     */
    private void writeSimpleTaxes(DomainContext ctx, CantonalData cantonData) {
        if (getOccurrenceCount(Argument.SimpleTax) == 0) {
            return;
        }

        ArrayParam param = getArrayParam(Argument.SimpleTax);
        int index = 0;

        if (cantonData != null) {
            DataValues determining = cantonData.getDeclarationItem(DeclarationField.IncomeRateDetermining);
            // The rate-determining amount is taxable local minus non-taxable local. Example: 90000
            // and 10000 give 80000.
            Number incomeDetermining =
                    TaxCalculator2.subtractNumbers((Number) determining.getValue(ItemKey.TaxableLocal),
                            (Number) determining.getValue(ItemKey.NotTaxableLocal));

            // Only canton NW gets the incomeWealth row, and it comes before every other row.
            if ("NW".equals(cantonData.getLabel())) {
                DataValues incomeWealth = cantonData.getDeclarationItem(DeclarationField.IncomeWealth);

                if (incomeWealth.getNumber(ItemKey.TaxableLocal) > 0) {
                    writeSimpleTax(ctx, param, index++, "incomeWealth", null,
                            incomeWealth.getTaxableWithExempt(), incomeWealth.getValue(ItemKey.TaxableExternal),
                            incomeDetermining, incomeWealth.getValue(ItemKey.Taxrate),
                            incomeWealth.getValue(ItemKey.Tax));
                }
            }

            DataValues simpleItem =
                    cantonData.getDeclarationItem(DeclarationField.IncomeRegular);

            // When qualified business income is negative, it is merged into the regular income
            // row: its taxable value is added and its tax combined. Example: regular 70000 and
            // business -5000 show as 65000.
            if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
                DataValues adj =
                        cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedBusiness);

                // The null test comes first so the Double is not unboxed when it is absent. Only a
                // strictly negative value triggers the merge.
                if (adj.getTaxableWithExempt() != null && adj.getTaxableWithExempt() < 0) {
                    writeSimpleTax(ctx, param, index++, "incomeRegular",
                            simpleItem.getValue(ItemKey.Declared),
                            simpleItem.getTaxableWithExempt() + adj.getTaxableWithExempt(),
                            simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                            simpleItem.getValue(ItemKey.Taxrate),
                            TaxCalculator2.addNumbers((Number) simpleItem.getValue(ItemKey.Tax),
                                    (Number) adj.getValue(ItemKey.Tax)));
                } else {
                    writeSimpleTax(ctx, param, index++, "incomeRegular",
                            simpleItem.getValue(ItemKey.Declared), simpleItem.getTaxableWithExempt(),
                            simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                            simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
                }
            }
            simpleItem =
                    cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedPrivate);

            if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
                writeSimpleTax(ctx, param, index++, "incomeQualifiedPrivate",
                        simpleItem.getValue(ItemKey.Declared),
                        simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                        simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedBusiness);

            if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
                writeSimpleTax(ctx, param, index++, "incomeQualifiedBusiness",
                        simpleItem.getValue(ItemKey.Declared),
                        simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                        simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.IncomeLottery);

            // Lottery income is selected by a nonzero tax rather than by a taxable amount, and it
            // has no declared amount and no determining amount.
            if (simpleItem.getNumber(ItemKey.Tax) != 0) {
                writeSimpleTax(ctx, param, index++, "incomeLottery", null, simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), null,
                        simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem =
                    cantonData.getDeclarationItem(DeclarationField.IncomePensionCapital);

            if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
                // Pension capital rows carry neither a determining amount nor a rate, only the
                // declared, taxable and tax values.
                writeSimpleTax(ctx, param, index++, "incomePensionCapital",
                        simpleItem.getValue(ItemKey.Declared),
                        simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), null, null,
                        simpleItem.getValue(ItemKey.Tax));
            }

            // Recomputed from the asset rate-determining item for the three asset rows that
            // follow, the same way as for income.
            determining = cantonData.getDeclarationItem(DeclarationField.AssetRateDetermining);
            Number assetDetermining =
                    TaxCalculator2.subtractNumbers((Number) determining.getValue(ItemKey.TaxableLocal),
                            (Number) determining.getValue(ItemKey.NotTaxableLocal));

            simpleItem = cantonData.getDeclarationItem(DeclarationField.AssetRegular);

            if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
                writeSimpleTax(ctx, param, index++, "assetRegular",
                        simpleItem.getValue(ItemKey.Declared), simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), assetDetermining,
                        simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.AssetQualifiedPrivate);

            if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
                writeSimpleTax(ctx, param, index++, "assetQualifiedPrivate",
                        simpleItem.getValue(ItemKey.Declared),
                        simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), assetDetermining,
                        simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.AssetQualifiedBusiness);

            if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
                writeSimpleTax(ctx, param, index++, "assetQualifiedBusiness",
                        simpleItem.getValue(ItemKey.Declared),
                        simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), assetDetermining,
                        simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
            }

            DataValues reductionChildren =
                    cantonData.getDeclarationItem(DeclarationField.SimpleIncomeTaxReductionChildren);

            // Any nonzero tax writes the row, so a negative reduction is listed too. Only the rate
            // and tax columns are filled.
            if (reductionChildren.getNumber(ItemKey.Tax) != 0) {
                writeSimpleTax(ctx, param, index++, "incomeTaxReductionChildren", null, null, null, null,
                        reductionChildren.getValue(ItemKey.Taxrate),
                        reductionChildren.getValue(ItemKey.Tax));
            }

        }

        // write null values into the rest of the rows
        for (int x = index; x < param.size(ctx); x++) {
            writeSimpleTax(ctx, param, x, null, null, null, null, null, null, null);
        }
    }

    /**
     * Sets the six CantonalTax columns of an existing row. The two rate columns hold an income and
     * an asset rate, or stay null where the caller passes none.
     */
    private void writeCantonalTax(DomainContext ctx, ArrayParam param, int index, String type,
            Object rate1, Object rate2, Object incomeBasic, Object assetBasic, Object tax) {

        DomainContext rowCtx = ctx.getChild(param.getRef(ctx, index));

        param.setValue(rowCtx, Argument.CantonalTaxType, type, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.CantonalTaxRate, rate1, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.CantonalTaxRate2, rate2, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.CantonalTaxIncomeTax, incomeBasic, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.CantonalTaxAssetTax, assetBasic, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.CantonalTaxTax, tax, ValueSource.MODEL);

    }

    /**
     * Writes the cantonal breakdown. The cantonal and municipal rows are always present. The child
     * reduction row appears on a nonzero tax. Church rows appear on positive tax except in NE and
     * GE. Personal, fire service, lottery, property and other rows appear on positive tax.
     * Reduction and school rows appear whenever their tax is non-null. Leftover rows are cleared.
     */
    private void writeCantonalTaxes(DomainContext ctx, CantonalData cantonData) {
        if (getOccurrenceCount(Argument.CantonalTax) == 0) {
            return;
        }

        ArrayParam param = getArrayParam(Argument.CantonalTax);
        int index = 0;

        if (cantonData != null) {
            // rates are only written when there is a single municipality
            boolean onlyOneLocality = (cantonData.getItems().size() < 2);

            // Example: NE or GE gives false and hides all four church rows. Their taxes still
            // enter computeTaxTotals.
            boolean showChurchTax = !("NE".equals(cantonData.getLabel())
                    || "GE".equals(cantonData.getLabel()));

            DataValues simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxCantonal);

            // Written unconditionally, so the cantonal row is always at index 0 even when its
            // values are null.
            writeCantonalTax(ctx, param, index++, "taxCantonal", simpleItem.getValue(ItemKey.Taxrate),
                    simpleItem.getValue(ItemKey.TaxrateAsset), simpleItem.getValue(ItemKey.IncomeTax),
                    simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));

            DataValues reductionChildren =
                    cantonData.getDeclarationItem(DeclarationField.IncomeTaxReductionChildren);

            if (reductionChildren.getNumber(ItemKey.Tax) != 0) {
                writeCantonalTax(ctx, param, index++, "incomeTaxReductionChildren", null, null,
                        reductionChildren.getValue(ItemKey.IncomeTax),
                        reductionChildren.getValue(ItemKey.AssetTax),
                        reductionChildren.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxTotalMunicipal);
            // With two or more municipalities a single rate cannot describe them, so the rate
            // columns stay null while the summed taxes are still written.
            writeCantonalTax(ctx, param, index++, "taxMunicipal",
                    (onlyOneLocality ? simpleItem.getValue(ItemKey.IncomeRate) : null),
                    (onlyOneLocality ? simpleItem.getValue(ItemKey.AssetRate) : null),
                    simpleItem.getValue(ItemKey.IncomeTax),
                    simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));

            if (showChurchTax) {
                simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxTotalReformed);

                if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                    writeCantonalTax(ctx, param, index++, "taxChurchReformed",
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.IncomeRate) : null),
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.AssetRate) : null),
                            simpleItem.getValue(ItemKey.IncomeTax),
                            simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
                }

                simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxTotalRomanCatholic);

                if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                    writeCantonalTax(ctx, param, index++, "taxChurchRomanCatholic",
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.IncomeRate) : null),
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.AssetRate) : null),
                            simpleItem.getValue(ItemKey.IncomeTax),
                            simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
                }

                simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxTotalChristianCatholic);

                if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                    writeCantonalTax(ctx, param, index++, "taxChurchChristianCatholic",
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.IncomeRate) : null),
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.AssetRate) : null),
                            simpleItem.getValue(ItemKey.IncomeTax),
                            simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
                }

                simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxTotalIsraelic);

                if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                    writeCantonalTax(ctx, param, index++, "taxChurchIsraelic",
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.IncomeRate) : null),
                            (onlyOneLocality ? simpleItem.getValue(ItemKey.AssetRate) : null),
                            simpleItem.getValue(ItemKey.IncomeTax),
                            simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
                }
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxPersonal);

            if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                // Personal, property and other rows carry only their Taxrate in the first rate
                // column. Fire service and lottery below carry no rate at all.
                writeCantonalTax(ctx, param, index++, "taxPersonal",
                        simpleItem.getValue(ItemKey.Taxrate), null,
                        simpleItem.getValue(ItemKey.IncomeTax),
                        simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
            }
            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxFireservice);

            if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                writeCantonalTax(ctx, param, index++, "taxFireservice", null, null,
                        simpleItem.getValue(ItemKey.IncomeTax),
                        simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxLottery);

            if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                writeCantonalTax(ctx, param, index++, "taxLottery", null, null,
                        simpleItem.getValue(ItemKey.IncomeTax),
                        simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxProperty);

            if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                writeCantonalTax(ctx, param, index++, "taxProperty",
                        simpleItem.getValue(ItemKey.Taxrate), null,
                        simpleItem.getValue(ItemKey.IncomeTax),
                        simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
            }

            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxOther);

            if (simpleItem.getNumber(ItemKey.Tax) > 0) {
                writeCantonalTax(ctx, param, index++, "taxOther", simpleItem.getValue(ItemKey.Taxrate),
                        null, simpleItem.getValue(ItemKey.IncomeTax),
                        simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
            }
            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxReduction);

            // Tested for null rather than sign, so a zero or negative reduction still gets a row.
            if (simpleItem.getValue(ItemKey.Tax) != null) {
                writeCantonalTax(ctx, param, index++, "taxReduction", null, null,
                        simpleItem.getValue(ItemKey.IncomeTax),
                        simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
            }
            simpleItem = cantonData.getDeclarationItem(DeclarationField.TaxTotalSchool);

            if (simpleItem.getValue(ItemKey.Tax) != null) {
                // Unlike the church and municipal rows, the school rates are written whatever the
                // number of municipalities.
                writeCantonalTax(ctx, param, index++, "taxTotalSchool",
                        simpleItem.getValue(ItemKey.IncomeRate),
                        simpleItem.getValue(ItemKey.AssetRate), simpleItem.getValue(ItemKey.IncomeTax),
                        simpleItem.getValue(ItemKey.AssetTax), simpleItem.getValue(ItemKey.Tax));
            }
        }

        // write null values into the rest of the rows
        for (int x = index; x < param.size(ctx); x++) {
            writeCantonalTax(ctx, param, x, null, null, null, null, null, null);
        }
    }

    /**
     * Sets the seven FederalTax columns of an existing row. It has the same shape as
     * writeSimpleTax.
     */
    private void writeFederalTax(DomainContext ctx, ArrayParam param, int index, String type,
            Object declared, Object taxableLocal, Object taxableExternal, Object determining,
            Object rate, Object tax) {

        DomainContext rowCtx = ctx.getChild(param.getRef(ctx, index));

        param.setValue(rowCtx, Argument.FederalTaxType, type, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.FederalTaxDeclared, declared, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.FederalTaxTaxableLocal, taxableLocal, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.FederalTaxTaxableExternal, taxableExternal, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.FederalTaxDetermining, determining, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.FederalTaxRate, rate, ValueSource.MODEL);
        param.setValue(rowCtx, Argument.FederalTaxTax, tax, ValueSource.MODEL);

    }

    /**
     * Writes the federal breakdown: regular income, qualified private, qualified business and the
     * child reduction row, then clears leftover rows. federalData is not checked for null, since
     * it is always the TaxCalcData section. Unlike writeSimpleTaxes, the qualified rows here
     * depend on a positive Declared amount rather than TaxableLocal.
     */
    private void writeFederalTaxes(DomainContext ctx, FederalData federalData) {
        if (getOccurrenceCount(Argument.FederalTax) == 0) {
            return;
        }

        ArrayParam param = getArrayParam(Argument.FederalTax);

        DataValues determining =
                federalData.getSectionItem(SectionKind.IncomeRateDetermining);
        // Example: a TaxableLocal of 95000 and a NotTaxableLocal of 0 give a federal determining
        // income of 95000 for every federal income row.
        Number incomeDetermining =
                TaxCalculator2.subtractNumbers((Number) determining.getValue(ItemKey.TaxableLocal),
                        (Number) determining.getValue(ItemKey.NotTaxableLocal));

        int index = 0;

        DataValues simpleItem =

                federalData.getSectionItem(SectionKind.IncomeRegular);

        if (simpleItem.getNumber(ItemKey.TaxableLocal) > 0) {
            DataValues adj =
                    federalData.getSectionItem(SectionKind.IncomeQualifiedBusiness);

            // Same merge as in writeSimpleTaxes: a negative qualified business value is folded
            // into the regular row and the taxes are combined.
            if (adj.getTaxableWithExempt() != null && adj.getTaxableWithExempt() < 0) {
                writeFederalTax(ctx, param, index++, "incomeRegular",
                        simpleItem.getValue(ItemKey.Declared),
                        simpleItem.getTaxableWithExempt() + adj.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                        simpleItem.getValue(ItemKey.Taxrate),
                        TaxCalculator2.addNumbers((Number) simpleItem.getValue(ItemKey.Tax),
                                (Number) adj.getValue(ItemKey.Tax)));
            } else {
                writeFederalTax(ctx, param, index++, "incomeRegular",
                        simpleItem.getValue(ItemKey.Declared), simpleItem.getTaxableWithExempt(),
                        simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                        simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
            }
        }
        simpleItem =

                federalData.getSectionItem(SectionKind.IncomeQualifiedPrivate);

        if (simpleItem.getNumber(ItemKey.Declared) > 0) {
            writeFederalTax(ctx, param, index++, "incomeQualifiedPrivate",
                    simpleItem.getValue(ItemKey.Declared), simpleItem.getTaxableWithExempt(),
                    simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                    simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
        }

        simpleItem =

                federalData.getSectionItem(SectionKind.IncomeQualifiedBusiness);

        if (simpleItem.getNumber(ItemKey.Declared) > 0) {
            writeFederalTax(ctx, param, index++, "incomeQualifiedBusiness",
                    simpleItem.getValue(ItemKey.Declared), simpleItem.getTaxableWithExempt(),
                    simpleItem.getValue(ItemKey.TaxableExternal), incomeDetermining,
                    simpleItem.getValue(ItemKey.Taxrate), simpleItem.getValue(ItemKey.Tax));
        }

        DataValues reductionChildren =

                federalData.getSectionItem(SectionKind.TaxReductionChildren);

        // The quota is written into the rate column, and the row only appears for a positive
        // quota.
        if (reductionChildren.getNumber(ItemKey.Quota) > 0) {
            writeFederalTax(ctx, param, index++, "taxReductionChildrenSuppPers", null, null, null, null,
                    reductionChildren.getValue(ItemKey.Quota), reductionChildren.getValue(ItemKey.Tax));
        }

        // write null values into the rest of the rows
        for (int x = index; x < param.size(ctx); x++) {
            writeFederalTax(ctx, param, x, null, null, null, null, null, null, null);
        }

    }

    /**
     * Builds the TaxCalcData and copies the scalar child, supported person, religion, household
     * and property inputs onto it. Null inputs are stored as null, and the TaxSummary getters turn
     * them into 0 or null. Supported persons are added one per array row, and a later row replaces
     * an earlier one with the same uuid.
     */
    private TaxCalcData createTaxCalcData(DomainContext ctx, TaxablePersonData[] tpDat,
            boolean isCouple, BigDecimal taxYear, BigDecimal tmpTaxDays) {
        // A missing TaxDays value becomes 0. intValue drops fractions, so 180.5 days become 180.
        // The tax year is truncated the same way.
        TaxCalcData ret = new TaxCalcData(tpDat, isCouple, taxYear.intValue(),
                tmpTaxDays == null ? 0 : tmpTaxDays.intValue(), taxDataProvider);

        //
        // Fill the rest of the tax calculation data
        //
        BigDecimal tmp;

        tmp = getBigDecimal(ctx, Argument.ChildDeductionFactorCantonal);
        ret.setChildDeductionFactorCantonal(tmp);
        tmp = getBigDecimal(ctx, Argument.ChildTaxCreditFactorCantonal);
        ret.setChildTaxCreditFactorCantonal(tmp);
        tmp = getBigDecimal(ctx, Argument.ChildParentTaxReductionCount);
        ret.setChildParentTaxReductionCount(tmp);
        tmp = getBigDecimal(ctx, Argument.SupportedPersonDeductionCantonal);
        ret.setSupportedPersonDeductionCantonal(tmp);
        tmp = getBigDecimal(ctx, Argument.SupportedPersonParentTaxReductionCount);
        ret.setSupportedPersonParentTaxReductionCount(tmp);
        ArrayParam arrayParam = getArrayParam(Argument.SupportedPersonArr);
        // The supported person array is optional, so a null parameter just skips the loop.
        if (arrayParam != null) {
            // Each row is read through its own child context, because the column arguments are
            // relative to the row.
            for (ModelRef ref : arrayParam.getEntryRefs(ctx)) {
                DomainContext curCtx = ctx.getChild(ref);
                String uuid = arrayParam.getString(curCtx, Argument.SupportedPersonUuid);
                String name = arrayParam.getString(curCtx, Argument.SupportedPersonName);
                String address = arrayParam.getString(curCtx, Argument.SupportedPersonAddress);
                Boolean livingInTaxablePersonHousehold = arrayParam.getBoolean(curCtx,
                        Argument.SupportedPersonIsLivingInTaxablePersonHousehold);
                Boolean isSupportedMainlyByTaxpayer = arrayParam.getBoolean(curCtx,
                        Argument.SupportedPersonIsSupportedMainlyByTaxpayer);
                BigDecimal amount = arrayParam.getDecimal(curCtx, Argument.SupportedPersonAmount);
                SupportedPersonData supportedPersonData = new SupportedPersonData(uuid);
                supportedPersonData.setName(name);
                supportedPersonData.setAddress(address);
                supportedPersonData.setLivingInHousehold(livingInTaxablePersonHousehold);
                supportedPersonData.setSupportedMainlyByTaxpayer(isSupportedMainlyByTaxpayer);
                supportedPersonData.setAmount(amount);
                ret.addSupportedPerson(supportedPersonData);
            }
        }
        tmp = getBigDecimal(ctx, Argument.ChildFactorHalfFamilyReduction);
        ret.setChildFactorHalfFamilyReduction(tmp);
        tmp = getBigDecimal(ctx, Argument.ChildCountNotLivingInHousehold);
        ret.setChildCountNotLivingInHousehold(tmp);
        tmp = getBigDecimal(ctx, Argument.ChildReligionCountRomCath);
        // Each religion gets its own entry, even a null one. countAttribute later reads a null
        // count as 0.
        ret.setReligionCount(Religion.RomanCatholic, tmp);
        tmp = getBigDecimal(ctx, Argument.ChildReligionCountEvRef);
        ret.setReligionCount(Religion.EvangelicReformed, tmp);
        tmp = getBigDecimal(ctx, Argument.ChildReligionCountChristCath);
        ret.setReligionCount(Religion.ChristianCatholic, tmp);
        tmp = getBigDecimal(ctx, Argument.ChildReligionCountIsraelic);
        ret.setReligionCount(Religion.Israelic, tmp);
        tmp = getBigDecimal(ctx, Argument.ChildReligionCountOther);
        ret.setReligionCount(Religion.Other, tmp);
        tmp = getBigDecimal(ctx, Argument.ChildReligionCountNone);
        ret.setReligionCount(Religion.None, tmp);
        tmp = getBigDecimal(ctx, Argument.MainDomicileFixedTaxAllocationRate);
        ret.setMainDomicileFixedTaxAllocationRate(tmp);

        Boolean isSingleHousehold = getBoolean(ctx, Argument.SingleHousehold);
        ret.setSingleHousehold(isSingleHousehold);
        BigDecimal propertyTaxValue = getBigDecimal(ctx, Argument.PropertyTaxValue);
        ret.setPropertyTaxValue(propertyTaxValue);
        Boolean expenditureTaxation = getBoolean(ctx, Argument.ExpenditureTaxation);
        ret.setExpenditureTaxation(expenditureTaxation);

        return ret;
    }

    /**
     * Copies the federal income inputs into the federal section before recalculate.
     * TaxableExternal of IncomeRegular gets the sum of rate-determining, regular, qualified
     * private and qualified business amounts. Example: 10000 + 80000 + 5000 + 0 = 95000.
     */
    private void fillFederalIncome(TaxCalcData calcData, DomainContext ctx, BigDecimal rateFederal) {

        BigDecimal revenueRegularFederal = getBigDecimal(ctx, Argument.RevenueRegularFederal);
        BigDecimal revenueQualifiedPrivateFederal =
                getBigDecimal(ctx, Argument.RevenueQualifiedPrivateFederal);
        BigDecimal revenueQualifiedBusinessFederal =
                getBigDecimal(ctx, Argument.RevenueQualifiedBusinessFederal);

        BigDecimal ei =
                DecimalMath.add(DecimalMath.add(DecimalMath.add(rateFederal, revenueRegularFederal),
                        revenueQualifiedPrivateFederal), revenueQualifiedBusinessFederal);

        Section fed = calcData.getSection();

        fed.getSectionItem(SectionKind.IncomeRateDetermining).setValue(ItemKey.TaxableLocal, rateFederal);
        fed.getSectionItem(SectionKind.IncomeRegular).setValue(ItemKey.TaxableLocal, revenueRegularFederal);
        fed.getSectionItem(SectionKind.IncomeRegular).setValue(ItemKey.TaxableExternal, ei);
        // The qualified amounts go into both Declared and TaxableLocal. writeFederalTaxes later
        // decides on Declared.
        fed.getSectionItem(SectionKind.IncomeQualifiedPrivate).setValue(ItemKey.Declared,
                revenueQualifiedPrivateFederal);
        fed.getSectionItem(SectionKind.IncomeQualifiedPrivate).setValue(ItemKey.TaxableLocal,
                revenueQualifiedPrivateFederal);
        fed.getSectionItem(SectionKind.IncomeQualifiedBusiness).setValue(ItemKey.Declared,
                revenueQualifiedBusinessFederal);
        fed.getSectionItem(SectionKind.IncomeQualifiedBusiness).setValue(ItemKey.TaxableLocal,
                revenueQualifiedBusinessFederal);
    }

    /**
     * @see com.beltavia.core.domain.processor.impl.AbstractProcessor#getArgument(java.lang.String)
     */
    @Override
    protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
        // Name lookup is exact and case-sensitive; an unknown name throws IllegalArgumentException
        // from fromValue.
        return Argument.fromValue(name);
    }

    /**
     * @see com.beltavia.core.domain.processor.impl.AbstractProcessor#getArguments()
     */
    @Override
    protected ProcessorArgument[] getArguments() {
        return Argument.values();
    }

    /**
     * Calls super first, then requires a TaxDataProvider under the domain attribute
     * "taxDataProvider". A missing value or any other type throws IllegalStateException, so the
     * provider field is only assigned a real provider.
     */
    @Override
    public void setDomainContext(Domain domain) {
        super.setDomainContext(domain);
        Object source = domain.getAttribute("taxDataProvider");
        if (!(source instanceof TaxDataProvider)) {
            throw new IllegalStateException("taxDataProvider is missing");
        }
        taxDataProvider = (TaxDataProvider) source;
    }

    /**
     * Sums up the cantonal and municipal taxes of the given <code>cantonData</code>.
     * 
     * @param cantonData
     * @return Double[] [TaxTotal, IncomeTax, AssetTax]
     */
    private Double[] computeTaxTotals(TaxDeclaration cantonData) {
        // The null triple makes process write null totals. A null federal total added later can
        // still give a non-null income total.
        if (cantonData == null) {
            return new Double[] { null, null, null };
        }
        // Exactly eight items are summed: cantonal, municipal, the four church totals, the
        // reduction and the personal tax. Church taxes count even for NE and GE, where
        // writeCantonalTaxes hides them. Fire service, lottery, property, other and school taxes
        // are not part of these totals.
        List<DataValues> sumValues = new ArrayList<DataValues>();
        // TaxTotal = TaxCantonal+TaxTotalMunicipal+
        // TaxTotalReformed+TaxTotalRomanCatholic+
        // TaxTotalChristianCatholic+TaxTotalIsraelic+TaxReduction+TaxPersonal
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxCantonal));
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxTotalMunicipal));
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxTotalReformed));
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxTotalRomanCatholic));
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxTotalChristianCatholic));
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxTotalIsraelic));
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxReduction));
        sumValues.add(cantonData.getDeclarationItem(DeclarationField.TaxPersonal));
        Double taxSumIncome = null;
        Double taxSumAsset = null;
        Double taxSum = null;
        // The three sums run independently, so an item can add to the overall tax while its income
        // or asset key adds nothing.
        for (DataValues td : sumValues) {
            taxSumIncome = NullSafeMath.add(taxSumIncome, td.getValue(ItemKey.IncomeTax));
            taxSumAsset = NullSafeMath.add(taxSumAsset, td.getValue(ItemKey.AssetTax));
            taxSum = NullSafeMath.add(taxSum, td.getValue(ItemKey.Tax));
        }
        return new Double[] { taxSum, taxSumIncome, taxSumAsset };
    }

    /**
     * Sums up the local income of all municipalities of the given declaration.
     * 
     * @param cantonData
     * @return total local income
     */
    private double totalIncomeQuota(TaxDeclaration cantonData) {
        // Adds getRate of each locality, which for MunicipalData is the local income quota.
        // Example: 0.6 and 0.4 give 1.0, and null data or no localities give 0.0.
        double quota = 0.0;
        if (cantonData != null) {
            for (Locality locality : cantonData.getItems()) {
                quota += locality.getRate();
            }
        }
        return quota;
    }

    /**
     * Sums up the local asset of all municipalities of the given declaration.
     * 
     * @param cantonData
     * @return total local asset
     */
    private double totalAssetQuota(TaxDeclaration cantonData) {
        // Adds getReformedRate of each locality, which for MunicipalData is the local asset quota.
        // Null data gives 0.0.
        double quota = 0.0;
        if (cantonData != null) {
            for (Locality locality : cantonData.getItems()) {
                quota += locality.getReformedRate();
            }
        }
        return quota;
    }

    /**
     * Sums only the Tax key of the regular, qualified private, qualified business and child
     * reduction items. The federal section has no income and asset split here.
     */
    private Double computeFederalTotal(Section section) {
        List<DataValues> sumValues = new ArrayList<DataValues>();

        // TaxTotal = IncomeRegular+IncomeQualifiedPrivate+IncomeQualifiedBusiness+TaxReductionChildren
        sumValues.add(section.getSectionItem(SectionKind.IncomeRegular));
        sumValues.add(section.getSectionItem(SectionKind.IncomeQualifiedPrivate));
        sumValues.add(section.getSectionItem(SectionKind.IncomeQualifiedBusiness));
        sumValues.add(section.getSectionItem(SectionKind.TaxReductionChildren));

        Double taxSum = null;
        for (DataValues td : sumValues) {
            taxSum = NullSafeMath.add(taxSum, td.getValue(ItemKey.Tax));
        }
        return taxSum;
    }

    /**
     * Reads every RepCantComm row and skips those whose canton differs from cantonCode. The first
     * matching row creates the CantonalData and fills the canton-wide items from scalar arguments.
     * Every matching row then adds its regular income and asset quotas and appends one
     * MunicipalData. Returns null when no row matches.
     */
    private CantonalData createCantonalData(TaxCalcData ret, DomainContext ctx, String cantonCode,
            BigDecimal rateDetermining, BigDecimal assetRateDetermining) {
        CantonalData cantonData = null;
        ArrayParam arrayParam = getArrayParam(Argument.RepCantComm);

        for (ModelRef ref : arrayParam.getEntryRefs(ctx)) {
            DomainContext pc = ctx.getChild(ref);
            String curCanton = arrayParam.getString(pc, Argument.RepCantCommCanton);

            // cantonCode is non-blank here, so a row with a null canton is simply skipped.
            if (!cantonCode.equals(curCanton)) {
                continue;
            }

            // The first matching row creates the declaration, and later rows for the same canton
            // find it again and only add their municipality.
            cantonData = (CantonalData) ret.findDeclaration(curCanton);
            if (cantonData == null) {
                cantonData = new CantonalData(ret, curCanton);
                ret.addCantonal(cantonData);

                // The MainDomicileCanton flag is kept as the exempt value, which isFinal returns
                // to the calculator.
                cantonData.setExempt(getBoolean(ctx, Argument.MainDomicileCanton));

                BigDecimal revenueLottery = getBigDecimal(ctx, Argument.RevenueLottery);
                BigDecimal assetQualifiedPrivate = getBigDecimal(ctx, Argument.AssetQualifiedPrivate);
                BigDecimal assetQualifiedBusiness =
                        getBigDecimal(ctx, Argument.AssetQualifiedBusiness);
                BigDecimal revenueNetWealth = getBigDecimal(ctx, Argument.NetRevenueWealth);
                BigDecimal taxableRevenueWealth =
                        getBigDecimal(ctx, Argument.TaxableRevenueWealth);
                BigDecimal revenueNet = getBigDecimal(ctx, Argument.NetRevenue);

                BigDecimal revenueAdjusted = getBigDecimal(ctx, Argument.AdjustedNetRevenue);
                BigDecimal revenueDetermining =
                        getBigDecimal(ctx, Argument.NetRevenueDeterminating);
                BigDecimal revenueGross = getBigDecimal(ctx, Argument.GrossRevenue);

                // A null asset rate-determining value is stored as zero here, while the income
                // value is stored exactly as given.
                cantonData.getDeclarationItem(DeclarationField.AssetRateDetermining).setValue(
                        ItemKey.TaxableLocal,
                        DecimalMath.defaultIfNull(assetRateDetermining, BigDecimal.ZERO));
                cantonData.getDeclarationItem(DeclarationField.IncomeRateDetermining).setValue(
                        ItemKey.TaxableLocal, rateDetermining);

                BigDecimal revenueQualifiedPrivate =
                        getBigDecimal(ctx, Argument.RevenueQualifiedPrivate);
                BigDecimal revenueQualifiedBusiness =
                        getBigDecimal(ctx, Argument.RevenueQualifiedBusiness);
                // The external totals start as rate-determining plus qualified amounts. Each
                // municipality row then subtracts its local regular quota. Example: 60000 + 5000 +
                // 0 = 65000.
                BigDecimal incomeExternal =
                        DecimalMath.add(DecimalMath.add(rateDetermining, revenueQualifiedPrivate),
                                revenueQualifiedBusiness);
                BigDecimal assetExternal =
                        DecimalMath.add(DecimalMath.add(assetRateDetermining, assetQualifiedPrivate),
                                assetQualifiedBusiness);

                cantonData.getDeclarationItem(DeclarationField.AssetRegular)
                        .setValue(ItemKey.TaxableExternal, assetExternal);
                cantonData.getDeclarationItem(DeclarationField.IncomeRegular).setValue(
                        ItemKey.TaxableExternal, incomeExternal);

                cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedPrivate).setValue(
                        ItemKey.Declared, revenueQualifiedPrivate);
                cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedPrivate).setValue(
                        ItemKey.TaxableLocal, revenueQualifiedPrivate);
                // DeductedLocal is reset to null for the qualified items, so only the declared and
                // taxable values set here remain.
                cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedPrivate).setValue(
                        ItemKey.DeductedLocal, null);

                cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedBusiness).setValue(
                        ItemKey.Declared, revenueQualifiedBusiness);
                cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedBusiness).setValue(
                        ItemKey.TaxableLocal, revenueQualifiedBusiness);
                cantonData.getDeclarationItem(DeclarationField.IncomeQualifiedBusiness).setValue(
                        ItemKey.DeductedLocal, null);

                cantonData.getDeclarationItem(DeclarationField.AssetQualifiedPrivate).setValue(
                        ItemKey.Declared, assetQualifiedPrivate);
                cantonData.getDeclarationItem(DeclarationField.AssetQualifiedPrivate).setValue(
                        ItemKey.TaxableLocal, assetQualifiedPrivate);
                cantonData.getDeclarationItem(DeclarationField.AssetQualifiedPrivate).setValue(
                        ItemKey.DeductedLocal, null);

                cantonData.getDeclarationItem(DeclarationField.AssetQualifiedBusiness).setValue(
                        ItemKey.Declared, assetQualifiedBusiness);
                cantonData.getDeclarationItem(DeclarationField.AssetQualifiedBusiness).setValue(
                        ItemKey.TaxableLocal, assetQualifiedBusiness);
                cantonData.getDeclarationItem(DeclarationField.AssetQualifiedBusiness).setValue(
                        ItemKey.DeductedLocal, null);

                cantonData.getDeclarationItem(DeclarationField.IncomeWealth).setValue(ItemKey.Declared,
                        revenueNetWealth);
                cantonData.getDeclarationItem(DeclarationField.IncomeWealth).setValue(ItemKey.TaxableLocal,
                        taxableRevenueWealth);

                // Only GE sets the declared determining net revenue. TargetCanton is the same
                // value as cantonCode here.
                if ("GE".equals(getStringValue(ctx, Argument.TargetCanton))) {
                    cantonData.getDeclarationItem(DeclarationField.IncomeNetRateDeterminating).setValue(
                            ItemKey.Declared, revenueDetermining);
                }

                cantonData.getDeclarationItem(DeclarationField.IncomeNetAdjusted).setValue(
                        ItemKey.TaxableLocal, revenueAdjusted);
                cantonData.getDeclarationItem(DeclarationField.IncomeNet).setValue(ItemKey.TaxableLocal,
                        revenueNet);
                cantonData.getDeclarationItem(DeclarationField.IncomeGross).setValue(ItemKey.Declared,
                        revenueGross);
                cantonData.getDeclarationItem(DeclarationField.IncomeLottery).setValue(ItemKey.Declared,
                        revenueLottery);
                cantonData.getDeclarationItem(DeclarationField.IncomeLottery).setValue(ItemKey.TaxableLocal,
                        revenueLottery);

            }

            String uuid = arrayParam.getString(pc, Argument.RepCantCommUuid);
            String municipality =
                    arrayParam.getString(pc, Argument.RepCantCommMunipality);
            BigDecimal assetQuota =
                    arrayParam.getDecimal(pc, Argument.RepCantCommAsset);
            BigDecimal assetRegularQuota =
                    arrayParam.getDecimal(pc, Argument.RepCantCommAssetRegular);
            BigDecimal netAssetQuota =
                    arrayParam.getDecimal(pc, Argument.RepCantCommNetAssetQuota);
            BigDecimal revenueQuota =
                    arrayParam.getDecimal(pc, Argument.RepCantCommRevenue);
            BigDecimal revenueRegularQuota =
                    arrayParam.getDecimal(pc, Argument.RepCantCommRevenueRegular);

            // setItemValue adds to the stored value, so regular quotas of several municipalities
            // add up. Example: 30000 and 20000 give TaxableLocal 50000.
            cantonData
                    .setItemValue(DeclarationField.IncomeRegular, ItemKey.TaxableLocal,
                            revenueRegularQuota);
            // Example: external 100000 minus local quotas 30000 and 20000 leaves 50000 outside the
            // canton's municipalities. A null quota changes nothing.
            if (revenueRegularQuota != null) {
                // the local part is taken out of the external value
                cantonData.setItemValue(DeclarationField.IncomeRegular, ItemKey.TaxableExternal,
                        revenueRegularQuota.negate());
            }
            cantonData
                    .setItemValue(DeclarationField.AssetRegular, ItemKey.TaxableLocal,
                            assetRegularQuota);
            if (assetRegularQuota != null) {
                // the local part is taken out of the external value
                cantonData.setItemValue(DeclarationField.AssetRegular, ItemKey.TaxableExternal,
                        assetRegularQuota.negate());
            }

            // The constructor looks up the Municipality by name for this canton and tax year. An
            // unknown name leaves its id, name and zip empty.
            MunicipalData data = new MunicipalData(cantonData, uuid, municipality);

            cantonData.addMunicipality(data);

            // The three quotas are stored as doubles, and a null quota becomes 0.0.
            data.setLocalAsset(assetQuota);
            data.setLocalIncome(revenueQuota);
            data.setLocalWealth(netAssetQuota);
        }

        return cantonData;
    }

    /**
     * Creates one TaxablePersonData per TaxablePerson row in model order. Marital status and its
     * date are read once and shared by both persons. The model may hold at most two rows, since a
     * third would exceed the two-slot array with ArrayIndexOutOfBoundsException. Canton-specific
     * fields are set only for NW, AI and ZG.
     */
    private TaxablePersonData[] createTaxablePersons(DomainContext ctx, BigDecimal taxYear) {
        //
        // Create taxable persons
        //
        TaxablePersonData[] taxablePersonData = new TaxablePersonData[2];
        boolean AIsel = "AI".equals(getStringValue(ctx, Argument.TargetCanton));
        boolean NWsel = "NW".equals(getStringValue(ctx, Argument.TargetCanton));
        boolean zg = "ZG".equals(getStringValue(ctx, Argument.TargetCanton));
        Boolean isMainDomicileCanton = getBoolean(ctx, Argument.MainDomicileCanton);
        MaritalStatus maritalStatus = MaritalStatus
                .fromValue(getStringValue(ctx, Argument.MaritalState));
        Date maritalStateSince = getDate(ctx, Argument.MaritalStateSince);
        ArrayParam arrayParam = getArrayParam(Argument.TaxablePerson);
        int index = 0;

        for (ModelRef ref : arrayParam.getEntryRefs(ctx)) {
            DomainContext pc = ctx.getChild(ref);
            Date dateOfBirth = arrayParam.getDate(pc, Argument.TaxablePersonDateOfBirth);
            // fromValue is applied directly to the model strings, so their handling of null or
            // unknown values decides what reaches the person.
            Gender gender = Gender.fromValue(arrayParam.getString(pc, Argument.TaxablePersonGender));
            Religion religion = Religion.fromValue(arrayParam.getString(pc,
                    Argument.TaxablePersonReligon));
            TaxablePersonData item =
                    new TaxablePersonData(dateOfBirth, gender, maritalStatus, maritalStateSince,
                            religion);

            if (NWsel) {
                // NW passes the flag as fire service performance
                item.setPerformFireService(arrayParam.getBoolean(pc,
                        Argument.TaxablePersonFireserviceFree));
            } else {
                // Every canton other than NW stores the same model flag as fireServiceFree, so
                // each person carries exactly one of the two fire service flags.
                item.setFireServiceFree(arrayParam.getBoolean(pc,
                        Argument.TaxablePersonFireserviceFree));
            }
            item.setYearsOfFireservice(arrayParam.getDecimal(pc,
                    Argument.TaxablePersonYearsOfFireservice));
            // An explicit FALSE main domicile flag exempts every person from personal tax. Null or
            // TRUE uses each person's own flag.
            if (Boolean.FALSE.equals(isMainDomicileCanton)) {
                item.setPersonalTaxExempt(Boolean.TRUE);
            } else {
                item.setPersonalTaxExempt(arrayParam.getBoolean(pc,
                        Argument.TaxablePersonPersonalTaxExempt));
            }

            if (AIsel) {
                String municipalityId = arrayParam.getString(pc,
                        Argument.TaxablePersonChurchMunicipalityId);
                if (municipalityId != null) {
                    // AI persons get their church tax table by parsed municipality id, and a
                    // non-numeric id throws NumberFormatException.
                    ChurchTax churchMunicipalityTax =
                            getChurchTax(Canton.AI, taxYear, Integer.parseInt(municipalityId));
                    item.setChurchMunicipalityTax(churchMunicipalityTax);
                }
            }
            if (zg) {
                String municipalityId = arrayParam.getString(pc,
                        Argument.TaxablePersonCitizenCommunityId);
                if (municipalityId != null) {
                    Municipality municipalityTax =
                            getCitizenCommunity(Canton.ZG, taxYear, Integer.parseInt(municipalityId));
                    // For ZG the citizen community Municipality is stored in the school
                    // municipality slot, which getSettings returns.
                    item.setSchoolMunicipality(municipalityTax);
                }
            }
            taxablePersonData[index++] = item;
        }
        return taxablePersonData;
    }

    /**
     * Keyed by canton code, an underscore and the year, with values mapping municipality name to
     * Municipality. It lives as long as the processor instance, and entries are never removed.
     */
    private final Map<String, Map<String, Municipality>> municipalityCache =
            new HashMap<String, Map<String, Municipality>>();

    /**
     * Builds and caches the name map on the first request for a canton and year. A year without a
     * data set is not cached, so the provider is asked again next time and null is returned.
     * Composite municipalities are listed before regular ones, and a duplicate name keeps the
     * later entry. Canton.valueOf throws for a code that is not an enum constant.
     */
    private Map<String, Municipality> getMunicipalities(String cantonCode, int taxYear) {
        String cacheKey = cantonCode + "_" + taxYear;
        if (!municipalityCache.containsKey(cacheKey)) {
            TaxDataSet taxData = taxDataProvider.getTaxData(taxYear);
            if (taxData != null) {
                TaxData cantonTaxData = taxData.forCanton((Canton.valueOf(cantonCode)));
                Map<String, Municipality> map = new HashMap<String, Municipality>();
                List<Municipality> items;
                if (cantonTaxData.getTaxItems() instanceof CompositeTaxItems) {
                    CompositeTaxItems ct = (CompositeTaxItems) cantonTaxData.getTaxItems();
                    items = ct.getCompositeMunicipalities();
                    items.addAll(cantonTaxData.getTaxItems().getMunicipalities());
                } else {
                    items = cantonTaxData.getTaxItems().getMunicipalities();
                }
                for (Municipality municipality : items) {
                    map.put(municipality.getName(), municipality);
                }
                municipalityCache.put(cacheKey, map);
            }
        }
        return municipalityCache.get(cacheKey);
    }

    /**
     * Returns null when the year, the data set or the canton data is missing. Otherwise it returns
     * the church tax entry for the id.
     */
    private ChurchTax getChurchTax(Canton canton, BigDecimal taxYear, int churchMunicipalityId) {
        if (taxYear != null) {
            TaxDataSet taxData = taxDataProvider.getTaxData(taxYear.intValue());
            if (taxData != null) {
                TaxData cantonTaxData = taxData.forCanton(canton);
                if (cantonTaxData != null) {
                    return cantonTaxData.getChurchTaxes().getItem(churchMunicipalityId);
                }
            }
        }
        return null;
    }

    /**
     * Like getChurchTax, but it also returns null when the canton has no school tax table.
     */
    private SchoolTax getSchoolMunicipalityTax(Canton canton, BigDecimal taxYear,
            int schoolMunicipalityId) {
        if (taxYear != null) {
            TaxDataSet taxData = taxDataProvider.getTaxData(taxYear.intValue());
            if (taxData != null) {
                TaxData cantonTaxData = taxData.forCanton(canton);
                if (cantonTaxData != null && cantonTaxData.getSchoolTaxes() != null) {
                    return cantonTaxData.getSchoolTaxes().getItem(schoolMunicipalityId);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the year, data set or canton data is missing, or when the canton has no
     * school tax table. Otherwise it looks the id up among the canton's municipalities.
     */
    private Municipality getCitizenCommunity(Canton canton, BigDecimal taxYear,
            int citizenCommunityId) {
        if (taxYear != null) {
            TaxDataSet taxData = taxDataProvider.getTaxData(taxYear.intValue());
            if (taxData != null) {
                TaxData cantonTaxData = taxData.forCanton(canton);
                if (cantonTaxData != null && cantonTaxData.getSchoolTaxes() != null) {
                    return cantonTaxData.getTaxItems().getMunicipality(citizenCommunityId);
                }
            }
        }
        return null;
    }

    /**
     * Calculation data holder for one tax period.
     */
    protected final class TaxCalcData implements TaxSummary {

        /**
         * Always the two-slot array from createTaxablePersons, and the second entry may be null.
         */
        private final TaxablePersonData[] persons;
        private final boolean couple;
        /**
         * A nullable flag exposed through isValid, so the calculator can tell an unset value from
         * false.
         */
        private Boolean singleHousehold;
        private final int taxDays;
        private final int taxYear;
        private BigDecimal childDeductionFactorCantonal;
        private BigDecimal childTaxCreditFactorCantonal;
        private BigDecimal childFactorHalfFamilyReduction;
        private BigDecimal childParentTaxReductionCount;
        private BigDecimal childCountNotLivingInHousehold;
        private BigDecimal supportedPersonDeductionCantonal;
        private BigDecimal supportedPersonParentTaxReductionCount;

        /**
         * Counts are inputs from the model. Quotas start empty and are filled through setAmount.
         */
        private final Map<Religion, BigDecimal> religionCounts;
        private final Map<Religion, Double> religionQuotas;

        /**
         * Kept in step with cantonsByCode by addCantonal, so each canton code appears once in the
         * list.
         */
        private final List<CantonalData> cantons;
        private final List<TaxpayerInfo> supportedPersons;
        private final Map<String, CantonalData> cantonsByCode;
        private final FederalData federal;

        private SchoolTax schoolMunicipalityTax;
        private BigDecimal mainDomicileFixedTaxAllocationRate;
        private BigDecimal propertyTaxValue;
        private Boolean expenditureTaxation;

        /**
         * One calculator per data holder, created with the provider. setCalculateProgressionRate
         * configures this same instance before recalculate.
         */
        private final TaxCalculator2 taxMath;

        /**
         * Creates a new TaxCalcData object.
         * 
         * @param persons
         * @param couple
         * @param taxYear
         * @param taxDays
         * @param taxDataProvider
         */
        public TaxCalcData(TaxablePersonData[] persons, boolean couple, int taxYear, int taxDays,
                TaxDataProvider taxDataProvider) {
            this.religionCounts = new HashMap<Religion, BigDecimal>();
            this.religionQuotas = new HashMap<Religion, Double>();
            this.cantons = new ArrayList<CantonalData>();
            this.supportedPersons = new ArrayList<TaxpayerInfo>();
            this.cantonsByCode = new HashMap<String, CantonalData>();

            this.taxMath = new TaxCalculator2(taxDataProvider);
            this.persons = persons;
            this.couple = couple;
            this.taxDays = taxDays;
            this.taxYear = taxYear;
            // Created last, so FederalData receives a fully built holder as its back reference.
            this.federal = new FederalData(this);
        }

        /**
         * Adds a canton; a canton with the same code is replaced.
         * 
         * @param canton
         */
        public void addCantonal(CantonalData canton) {
            // Map.put returns the replaced declaration, which is then dropped from the list.
            // Example: adding a second ZG declaration removes the first and appends the new one at
            // the end.
            CantonalData prev = cantonsByCode.put(canton.getLabel(), canton);

            if (prev != null) {
                cantons.remove(prev);
            }
            cantons.add(canton);
        }

        @Override
        public List<? extends TaxDeclaration> getDeclarations() {
            // A read-only view, so callers see later additions but cannot change the list.
            return Collections.unmodifiableList(cantons);
        }

        @Override
        public TaxDeclaration findDeclaration(String code) {
            return cantonsByCode.get(code);
        }

        @Override
        public TaxDeclaration getDeclarationAt(int i) {
            // Throws IndexOutOfBoundsException for an index outside the current list of cantons.
            return cantons.get(i);
        }

        @Override
        public Section getSection() {
            return federal;
        }

        /**
         * Sets the number of children of the given religion.
         * 
         * @param religion
         * @param count
         */
        public void setReligionCount(Religion religion, BigDecimal count) {
            religionCounts.put(religion, count);
        }

        /**
         * A missing or null count reads as 0, and fractional counts are truncated.
         */
        @Override
        public int countAttribute(Religion attr) {
            BigDecimal n = religionCounts.get(attr);
            return n == null ? 0 : n.intValue();
        }

        public void setChildDeductionFactorCantonal(BigDecimal factor) {
            childDeductionFactorCantonal = factor;
        }

        /**
         * This and the Double getters below expose stored inputs under the interface's names:
         * getIncomeTotal gives the cantonal child deduction factor, getTaxTotal the child tax
         * credit factor, getAssetTotal the half-family reduction factor and getOtherTotal the
         * count of children outside the household. Each returns null when its input is unset.
         */
        @Override
        public Double getIncomeTotal() {
            return childDeductionFactorCantonal == null ? null : Double.valueOf(childDeductionFactorCantonal
                    .doubleValue());
        }

        public void setChildTaxCreditFactorCantonal(BigDecimal factor) {
            childTaxCreditFactorCantonal = factor;
        }

        @Override
        public Double getTaxTotal() {
            return childTaxCreditFactorCantonal == null ? null : Double.valueOf(childTaxCreditFactorCantonal
                    .doubleValue());
        }

        public void setChildFactorHalfFamilyReduction(BigDecimal factor) {
            this.childFactorHalfFamilyReduction = factor;
        }

        @Override
        public Double getAssetTotal() {
            return childFactorHalfFamilyReduction == null ? null : Double.valueOf(childFactorHalfFamilyReduction
                    .doubleValue());
        }

        public void setChildParentTaxReductionCount(BigDecimal number) {
            this.childParentTaxReductionCount = number;
        }

        /**
         * The child parent tax reduction count, 0 when unset, truncated to an int.
         */
        @Override
        public int getStartIndex() {
            return childParentTaxReductionCount == null ? 0 : childParentTaxReductionCount
                    .intValue();
        }

        @Override
        public Double getOtherTotal() {
            return childCountNotLivingInHousehold == null ? null : Double.valueOf(childCountNotLivingInHousehold
                    .doubleValue());
        }

        public void setChildCountNotLivingInHousehold(BigDecimal number) {
            this.childCountNotLivingInHousehold = number;
        }

        public void setSupportedPersonDeductionCantonal(BigDecimal number) {
            this.supportedPersonDeductionCantonal = number;
        }

        /**
         * The cantonal supported person deduction value as an int, 0 when unset.
         */
        @Override
        public int getCount() {
            return supportedPersonDeductionCantonal == null ? 0 : supportedPersonDeductionCantonal
                    .intValue();
        }

        public void setSupportedPersonParentTaxReductionCount(BigDecimal number) {
            this.supportedPersonParentTaxReductionCount = number;
        }

        /**
         * The supported person parent tax reduction count, 0 when unset.
         */
        @Override
        public int getEndIndex() {
            return supportedPersonParentTaxReductionCount == null ? 0
                    : supportedPersonParentTaxReductionCount.intValue();
        }

        /**
         * The largest child count over all religions, or 0 when none is set. Example: counts 2 and
         * 3 give 3.
         */
        @Override
        public int getSequence() {
            BigDecimal k = null;

            for (BigDecimal v : religionCounts.values()) {
                k = DecimalMath.max(k, v);
            }
            return k == null ? 0 : k.intValue();
        }

        public TaxablePersonData getFirstPerson() {
            return persons[0];
        }

        /**
         * Returns null for a single taxpayer, because the second slot is never filled.
         */
        public TaxablePersonData getSecondPerson() {
            return persons[1];
        }

        /**
         * A religion without a stored quota reads as 0.0 instead of null.
         */
        @Override
        public Double getAmount(Religion religion) {
            Double d = religionQuotas.get(religion);

            return d != null ? d : Double.valueOf(0.0);
        }

        @Override
        public void setAmount(Religion religion, Double amount) {
            religionQuotas.put(religion, amount);
        }

        /**
         * Both rate getters always return null, so these values are never supplied to the
         * calculator.
         */
        @Override
        public Double getTaxRate() {
            return null;
        }

        @Override
        public Double getAverageRate() {
            return null;
        }

        @Override
        public void recalculate() {
            taxMath.calculateAll(this);
        }

        /**
         * Reports the couple flag read from IsCouple.
         */
        @Override
        public boolean isComplete() {
            return couple;
        }

        /**
         * Returns the single household flag unchanged, so it may be null.
         */
        @Override
        public Boolean isValid() {
            return singleHousehold;
        }

        public void setSingleHousehold(Boolean flag) {
            this.singleHousehold = flag;
        }

        @Override
        public boolean isClosed() {
            return false;
        }

        public void setSchoolMunicipalityTax(SchoolTax schoolMunicipalityTax) {
            this.schoolMunicipalityTax = schoolMunicipalityTax;
        }

        /**
         * The school tax table, which process sets only for canton AI and which stays null
         * otherwise.
         */
        @Override
        public SchoolTax getRules() {

            return schoolMunicipalityTax;
        }

        /**
         * getSize is the tax day count and getRank the tax year. MunicipalData uses getRank as the
         * year of its municipality lookup.
         */
        @Override
        public int getSize() {
            return taxDays;
        }

        @Override
        public int getRank() {
            return taxYear;
        }

        /**
         * Forwards to the shared calculator and must be called before recalculate to take effect.
         */
        void setCalculateProgressionRate(boolean state) {
            taxMath.setProgressive(state);
        }

        void setMainDomicileFixedTaxAllocationRate(BigDecimal mainDomicileFixedTaxAllocationRate) {
            this.mainDomicileFixedTaxAllocationRate = mainDomicileFixedTaxAllocationRate;
        }

        /**
         * Converts the main domicile fixed allocation rate to Double, or null when unset.
         */
        @Override
        public Double getLimit() {
            return mainDomicileFixedTaxAllocationRate == null ? null : new Double(
                    mainDomicileFixedTaxAllocationRate.doubleValue());
        }

        public void setPropertyTaxValue(BigDecimal propertyTaxValue) {
            this.propertyTaxValue = propertyTaxValue;
        }

        /**
         * The property tax value as Double, or null when unset.
         */
        @Override
        public Double getMinimum() {
            return propertyTaxValue == null ? null : new Double(propertyTaxValue.doubleValue());
        }

        public void setExpenditureTaxation(Boolean expenditureTaxation) {
            this.expenditureTaxation = expenditureTaxation;
        }

        /**
         * The expenditure taxation flag, returned unchanged and possibly null.
         */
        @Override
        public Boolean isTaxable() {
            return expenditureTaxation;
        }

        /**
         * Adds a supported person; an existing person with the same key is replaced.
         * 
         * @param data
         */
        public void addSupportedPerson(SupportedPersonData data) {
            // Matches are collected first and removed afterwards, because removing while iterating
            // would throw ConcurrentModificationException. Matching ignores case, so a stored code
            // "abc" is replaced by a new "ABC", and the new person goes to the end.
            List<TaxpayerInfo> duplicates = new ArrayList<TaxpayerInfo>();

            for (TaxpayerInfo item : supportedPersons) {
                if (item.getCode().equalsIgnoreCase(data.getCode())) {
                    duplicates.add(item);
                }
            }
            supportedPersons.removeAll(duplicates);
            supportedPersons.add(data);
        }

        @Override
        public List<TaxpayerInfo> getInfos() {
            // Returns the live list, not a copy, so callers see later additions.
            return supportedPersons;
        }

        @Override
        public String toString() {
            // A debug dump listing the declarations, federal section, persons and scalar inputs
            // through the interface getters.
            String ret = "==ProcTaxCalc/TaxCalcData==\n";

            ret = ret + "AllCantonData = ";
            if (getDeclarations() == null) {
                ret = ret + "null\n";
            } else {
                for (TaxDeclaration dat : getDeclarations()) {
                    ret = ret + "\n" + dat.toString() + "\n";
                }
            }
            ret = ret + "ChildCountParentTaxReduction = " + getStartIndex() + "\n";
            ret =
                    ret + "FederalData = " + (getSection() == null ? "null" : "\n" + getSection())
                            + "\n";
            ret = ret + "MainDomicileFixedTaxAllocationRate = " + getLimit() + "\n";
            ret = ret + "P1 = " + (getFirstPerson() == null ? "null" : "\n" + getFirstPerson()) + "\n";
            ret =
                    ret + "P2 = " + (getSecondPerson() == null ? "null" : "\n" + getSecondPerson())
                            + "\n";
            ret = ret + "PropertyTaxValue = " + getMinimum() + "\n";
            ret =
                    ret + "SchoolMunicipality = " + (getRules() == null ? "null" : "\n" + getRules())
                            + "\n";
            ret = ret + "SupportedPersonsCountCantonal = " + getCount() + "\n";
            ret = ret + "SupportedPersonsCount = " + getEndIndex() + "\n";
            ret = ret + "TaxableDays = " + getSize() + "\n";
            ret = ret + "WithholdingTax = " + getTaxRate() + "\n";
            ret = ret + "WithholdingTaxPreviousYear = " + getAverageRate() + "\n";

            return ret;
        }

        @Override
        public TaxPeriod getPreviousPeriod() {
            // The interface's previous period is the second person and the current period the
            // first. For a single taxpayer the previous period is null.
            return getSecondPerson();
        }

        @Override
        public TaxPeriod getPeriod() {
            return getFirstPerson();
        }

    }

    /**
     * Federal tax data holder.
     */
    private final class FederalData implements Section {
        /**
         * The federal section. It keeps a back reference to its TaxCalcData, which getSummary
         * returns.
         */
        private final TaxCalcData calcData;
        private final Map<SectionKind, DataItem> items = new HashMap<SectionKind, DataItem>();
        private TaxType tariff;

        public FederalData(TaxCalcData calcData) {
            this.calcData = calcData;
            // Every SectionKind gets an empty DataItem up front, so getSectionItem never returns
            // null for a defined kind.
            for (SectionKind kind : SectionKind.values()) {
                items.put(kind, new DataItem());
            }
        }

        @Override
        public DataValues getSectionItem(SectionKind kind) {
            return items.get(kind);
        }

        @Override
        public TaxType getTaxpayer() {
            return tariff;
        }

        /**
         * The tariff is not set anywhere in this class; it holds whatever setTaxpayer last stored,
         * and writeTariffs reads it.
         */
        @Override
        public void setTaxpayer(TaxType tariff) {
            this.tariff = tariff;
        }

        @Override
        public TaxSummary getSummary() {
            return calcData;
        }

        @Override
        public String toString() {
            String ret = "==ProcTaxCalc/TaxCalcFederalData==\n" + "getTariff() = " + getTaxpayer();

            ret = ret + "\n";
            ret = ret + "getItem(IncomeRateDetermining)= "
                    + (getSectionItem(SectionKind.IncomeRateDetermining) == null ? "null"
                            : "\n" + getSectionItem(SectionKind.IncomeRateDetermining));
            ret = ret + "getItem(IncomeTotal) = " + (getSectionItem(SectionKind.IncomeTotal) == null
                    ? "null" : "\n" + getSectionItem(SectionKind.IncomeTotal));
            ret = ret + "getItem(IncomeRegular) = " + (getSectionItem(SectionKind.IncomeRegular) == null
                    ? "null" : "\n" + getSectionItem(SectionKind.IncomeRegular));
            ret = ret + "getItem(IncomeQualifiedPrivate) = "
                    + (getSectionItem(SectionKind.IncomeQualifiedPrivate) == null ? "null"
                            : "\n" + getSectionItem(SectionKind.IncomeQualifiedPrivate));
            ret = ret + "getItem(IncomeQualifiedBusiness) = "
                    + (getSectionItem(SectionKind.IncomeQualifiedBusiness) == null ? "null"
                            : "\n" + getSectionItem(SectionKind.IncomeQualifiedBusiness));
            ret = ret + "getItem(TaxReductionChildren) = "
                    + (getSectionItem(SectionKind.TaxReductionChildren) == null ? "null"
                            : "\n" + getSectionItem(SectionKind.TaxReductionChildren));
            return ret + "getItem(TaxTotal) = " + (getSectionItem(SectionKind.TaxTotal) == null ? "null"
                    : "\n" + getSectionItem(SectionKind.TaxTotal));
        }
    }

    /**
     * Cantonal declaration data holder.
     */
    protected final class CantonalData implements TaxDeclaration {

        /**
         * The back reference supplies the tax year for municipality lookups and the tax days for
         * getTaxDays.
         */
        private final TaxCalcData calcData;
        private final String canton;
        private TaxType tariff;
        private Date taxFreedomDay;
        private Boolean exempt;
        /**
         * Filled with one DataItem per DeclarationField in the constructor, so getDeclarationItem
         * is never null for a defined field.
         */
        private final Map<DeclarationField, DataItem> dataValues = new HashMap<DeclarationField, DataItem>();
        private final List<MunicipalData> items = new ArrayList<MunicipalData>();

        /**
         * Creates a new CantonalData object.
         * 
         * @param calcData
         * @param code
         */
        public CantonalData(TaxCalcData calcData, String code) {
            this.calcData = calcData;
            this.canton = code;
            // Pre-filling every field lets createCantonalData and the write methods call
            // getDeclarationItem without null checks.
            for (DeclarationField field : DeclarationField.values()) {
                dataValues.put(field, new DataItem());
            }
        }

        /**
         * @return list of municipalities
         */
        @Override
        public List<? extends Locality> getItems() {
            // A read-only view in insertion order, which is also the order of the MunicipalTax
            // output rows.
            return Collections.unmodifiableList(items);
        }

        /**
         * Adds a new municipality to this declaration.
         * 
         * @param data
         */
        protected void addMunicipality(MunicipalData data) {
            items.add(data);
        }

        @Override
        public TaxType getTaxpayer() {
            return tariff;
        }

        @Override
        public void setTaxpayer(TaxType tariff) {
            this.tariff = tariff;
        }

        @Override
        public TaxSummary getSummary() {
            return calcData;
        }

        /**
         * @return the canton code
         */
        @Override
        public String getLabel() {
            return canton;
        }

        @Override
        public DataValues getDeclarationItem(DeclarationField key) {
            return dataValues.get(key);
        }

        @Override
        public Date getDate() {
            return taxFreedomDay;
        }

        @Override
        public void setDate(Date date) {
            this.taxFreedomDay = date;
        }

        /**
         * The tax days come from the summary, so every municipality of the canton reports the same
         * count.
         */
        public int getTaxDays() {
            return calcData.getSize();
        }

        /**
         * Adds the given value to the current value of the item.
         * 
         * @param key data field
         * @param item item key
         * @param value value to add
         */
        public void setItemValue(DeclarationField key, ItemKey item, Number value) {
            DataValues values = getDeclarationItem(key);
            // Adds instead of replacing. Example: a stored 30000 and a value of 20000 store 50000.
            values.setValue(item, NullSafeMath.add(value, values.getValue(item)));
        }

        @Override
        public Boolean isFinal() {
            // Returns the MainDomicileCanton flag stored by setExempt, and it may be null.
            return exempt;
        }

        public void setExempt(Boolean exempt) {
            this.exempt = exempt;
        }

        @Override
        public String toString() {
            String ret = "==ProcTaxCalc/TaxCalcCantonalData==\n" + "Items = " + dataValues;

            ret = ret + "\n";
            ret = ret + "Canton = " + (getLabel() == null ? "null" : getLabel()) + "\n";
            ret = ret + "Tarif = " + (getTaxpayer() == null ? "null" : getTaxpayer()) + "\n";
            ret = ret + "TaxDays = " + getTaxDays() + "\n";
            return ret + "TaxFreedomDay = " + (getDate() == null ? "null" : getDate()) + "\n";
        }

    }

    /**
     * Municipal declaration data holder.
     */
    private final class MunicipalData implements Locality {

        /**
         * The canton it belongs to. It gives the canton code for the lookup and the tax days for
         * getRank.
         */
        private final CantonalData cantonData;
        private final Map<LevyKind, DataItem> items = new HashMap<LevyKind, DataItem>();
        private final Municipality municipality;
        private final String uuid;
        /**
         * The three quotas are primitives, and their setters turn a null input into 0.0.
         */
        private double localAsset;
        private double localIncome;
        private double netAssetQuota;

        /**
         * Creates a new MunicipalData object.
         * 
         * @param cantonData
         * @param uuid
         * @param name name of the municipality
         */
        public MunicipalData(CantonalData cantonData, String uuid, String name) {
            this.cantonData = cantonData;
            for (LevyKind kind : LevyKind.values()) {
                items.put(kind, new DataItem());
            }
            // The name lookup uses the cached map for the canton code and the summary rank, which
            // is the tax year. An unknown name leaves municipality null, so getCode returns 0 and
            // the name and zip getters return null.
            this.municipality = findMunicipality(name, cantonData.getSummary().getRank());
            this.uuid = uuid;
        }

        private Municipality findMunicipality(String name, int taxYear) {
            return TaxCalcProcessor.this.getMunicipalities(cantonData.getLabel(), taxYear).get(name);
        }

        @Override
        public int getCode() {
            return municipality != null ? municipality.getId() : 0;
        }

        @Override
        public String getName() {
            return municipality != null ? municipality.getName() : null;
        }

        @Override
        public String getShortName() {
            return municipality != null ? municipality.getZip() : null;
        }

        /**
         * Zip and name joined by a space, for example zip 1234 and name X give "1234 X". It is
         * null without a matched municipality.
         */
        @Override
        public String getCanton() {
            return municipality != null ? municipality.getZip() + " " + municipality.getName() : null;
        }

        @Override
        public int getRank() {
            // Reports the canton's tax day count, which the municipal output writes into its
            // taxDays column.
            return cantonData.getTaxDays();
        }

        public void setLocalIncome(Number revenue) {
            localIncome = revenue == null ? 0.0 : revenue.doubleValue();
        }

        /**
         * getRate is the local income quota, getReformedRate the local asset quota and
         * getRomanRate the net asset quota, matching the three setters.
         */
        @Override
        public double getRate() {
            return localIncome;
        }

        public void setLocalAsset(Number asset) {
            localAsset = asset == null ? 0.0 : asset.doubleValue();
        }

        @Override
        public double getReformedRate() {
            return localAsset;
        }

        public void setLocalWealth(Number wealth) {
            netAssetQuota = wealth == null ? 0.0 : wealth.doubleValue();
        }

        @Override
        public double getRomanRate() {
            return netAssetQuota;
        }

        @Override
        public DataValues getLevyItem(LevyKind type) {
            return items.get(type);
        }

        public String getUuid() {
            return uuid;
        }

        @Override
        public String toString() {
            String ret = "==ProcTaxCalc/TaxCalcMunicipalData==\n" + "LocalAsset = " + getReformedRate() + "\n";

            ret = ret + "getLocalIncome = " + getRate() + "\n";
            ret = ret + "getMunicipalityId = " + getCode() + "\n";
            ret = ret + "getMunicipalityName = " + (getName() == null ? "null" : getName()) + "\n";
            ret = ret + "getMunicipalityPostCode = " + (getShortName() == null ? "null" : getShortName()) + "\n";
            ret = ret + "getMunicipalityPostCodeAndCity = " + (getCanton() == null ? "null" : getCanton())
                    + "\n";
            return ret + "getUuid = " + (getUuid() == null ? "null" : getUuid()) + "\n";
        }
    }

    /**
     * Data holder of one taxable person.
     */
    private final class TaxablePersonData implements TaxPeriod {

        /**
         * Set once from the model row. The fire service, church, school and exemption fields are
         * set afterwards by createTaxablePersons.
         */
        private final Date dateOfBirth;
        private final Gender gender;
        private final MaritalStatus maritalStatus;
        private final Date maritalStateSince;
        private final Religion religion;
        private Boolean performFireService;
        private Boolean fireServiceFree;
        private BigDecimal yearsOfFireService;
        private ChurchTax churchMunicipality;
        private Municipality schoolMunicipality;
        private Boolean personalTaxExemption;

        /**
         * Creates a new TaxablePersonData object.
         * 
         * @param dateOfBirth
         * @param gender
         * @param maritalStatus
         * @param maritalStatusDate
         * @param confession
         */
        public TaxablePersonData(Date dateOfBirth, Gender gender, MaritalStatus maritalStatus,
                Date maritalStatusDate, Religion confession) {
            this.dateOfBirth = dateOfBirth;
            this.gender = gender;
            this.maritalStatus = maritalStatus;
            this.maritalStateSince = maritalStatusDate;
            this.religion = confession;
        }

        @Override
        public Date getStartDate() {
            // getStartDate is the birth date and getEndDate the date since the marital status
            // holds.
            return dateOfBirth;
        }

        @Override
        public Gender getCategory() {
            return gender;
        }

        @Override
        public MaritalStatus getRecordType() {
            return maritalStatus;
        }

        @Override
        public Date getEndDate() {
            return maritalStateSince;
        }

        @Override
        public Religion getAttribute() {
            return religion;
        }

        @Override
        public Boolean isOpen() {
            // Set only for canton NW, so it stays null everywhere else.
            return performFireService;
        }

        public void setPerformFireService(Boolean flag) {
            this.performFireService = flag;
        }

        @Override
        public Boolean isLocked() {
            // Set for every canton except NW, where it stays null.
            return fireServiceFree;
        }

        public void setFireServiceFree(Boolean flag) {
            this.fireServiceFree = flag;
        }

        /**
         * The years of fire service, returned unchanged and possibly null.
         */
        @Override
        public BigDecimal getRatio() {
            return yearsOfFireService;
        }

        public void setYearsOfFireservice(BigDecimal years) {
            yearsOfFireService = years;
        }

        @Override
        public ChurchTax getParameter() {
            // The church tax table, filled only for canton AI.
            return churchMunicipality;
        }

        public void setChurchMunicipalityTax(ChurchTax churchMunicipality) {
            this.churchMunicipality = churchMunicipality;
        }

        @Override
        public Municipality getSettings() {
            // The citizen community Municipality, filled only for canton ZG.
            return schoolMunicipality;
        }

        public void setSchoolMunicipality(Municipality schoolMunicipality) {
            this.schoolMunicipality = schoolMunicipality;
        }

        @Override
        public Boolean isPartial() {
            // TRUE whenever the main domicile flag was FALSE. Otherwise it is the person's own
            // flag, possibly null.
            return personalTaxExemption;
        }

        public void setPersonalTaxExempt(Boolean value) {
            personalTaxExemption = value;
        }

        @Override
        public String toString() {
            String ret = "==ProcTaxCalc/" + getClass().getSimpleName() + "==\n";

            ret = ret + "Birthdate = " + (getStartDate() == null ? "null" : getStartDate()) + "\n";
            ret = ret + "Gender = " + (getCategory() == null ? "null" : getCategory().toString()) + "\n";
            ret = ret + "ChurchMunicipality = "
                    + (getParameter() == null ? "null" : "\n" + getParameter().toString())
                    + "\n";
            ret = ret + "MaritalState = " + (getRecordType() == null ? "null" : getRecordType().toString())
                    + "\n";
            ret = ret + "Religion = " + (getAttribute() == null ? "null" : getAttribute().toString()) + "\n";
            ret = ret + "YearsOfFireserviceYearsOfFireservice = "
                    + (getRatio() == null ? "null" : getRatio().toString()) + "\n";
            ret = ret + "PerformFireService = "
                    + (isOpen() == null ? "null" : isOpen().toString()) + "\n";
            ret = ret + "FireServiceFree = "
                    + (isLocked() == null ? "null" : isLocked().toString()) + "\n";
            ret = ret + "MaritalStateSice = "
                    + (getEndDate() == null ? "null" : getEndDate().toString());
            return ret + "\n";
        }
    }

    /**
     * This data holder represents supported person.
     */
    private final class SupportedPersonData implements TaxpayerInfo {

        /**
         * The uuid is the key addSupportedPerson uses to replace duplicates, ignoring case.
         */
        private final String uuid;
        private String name;
        private String address;
        private BigDecimal amount;
        private Boolean livingInTaxablePersonHousehold;
        private Boolean supportedMainlyByTaxpayer;

        /**
         * Creates a new SupportedPersonData object.
         * 
         * @param uuid
         */
        public SupportedPersonData(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Sets this persons name.
         * 
         * @param name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Sets this persons address.
         * 
         * @param address
         */
        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Sets the supported amount.
         * 
         * @param amount
         */
        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        /**
         * Sets flag indicating if this person lives in taxable person household.
         * 
         * @param flag
         */
        public void setLivingInHousehold(Boolean flag) {
            livingInTaxablePersonHousehold = flag;
        }

        /**
         * Sets flag indicating if this person is mainly supported by taxpayer.
         * 
         * @param flag
         */
        public void setSupportedMainlyByTaxpayer(Boolean flag) {
            supportedMainlyByTaxpayer = flag;
        }

        /**
         * getCode returns the uuid, and getDescription below returns the address.
         */
        @Override
        public String getCode() {
            return uuid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return address;
        }

        @Override
        public BigDecimal getAmount() {
            return this.amount;
        }

        /**
         * isActive is the living-in-household flag and isExempt the supported-mainly-by-taxpayer
         * flag, both possibly null.
         */
        @Override
        public Boolean isActive() {
            return livingInTaxablePersonHousehold;
        }

        @Override
        public Boolean isExempt() {
            return supportedMainlyByTaxpayer;
        }

        @Override
        public String toString() {
            String ret = "==ProcTaxCalc/" + getClass().getSimpleName() + "==\n";

            ret = ret + "Uuid = " + (getCode() == null ? "null" : getCode()) + "\n";
            ret = ret + "Name = " + (getName() == null ? "null" : getName()) + "\n";
            ret = ret + "Address = " + (getDescription() == null ? "null" : getDescription()) + "\n";
            ret = ret + "Amount = " + (getAmount() == null ? "null" : getAmount().toString()) + "\n";
            ret = ret + "IsLivingInTaxablePersonHousehold = "
                    + (isActive() == null ? "null" : isActive().toString()) + "\n";
            ret = ret + "IsSupportedMainlyByTaxpayer = "
                    + (isExempt() == null ? "null" : isExempt().toString())
                    + "\n";
            return ret + "\n";
        }
    }

    /**
     * Processor arguments.
     */
    protected enum Argument implements ProcessorArgument {

        /**
         * A third constructor value of true marks the argument optional. Constants without it use
         * the two-argument constructor, which makes inputs required.
         */
        Inactive("inactive", ArgumentNature.INPUT, Boolean.valueOf(true)),

        Priority("priority", ArgumentNature.INPUT, Boolean.valueOf(true)),

        ExpenditureTaxation("expenditureTaxation", ArgumentNature.INPUT, Boolean.valueOf(true)),

        CalculateProgressionRate("calculateProgressionRate", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        TaxYear("taxYear", ArgumentNature.INPUT),

        TaxDays("taxDays", ArgumentNature.INPUT),

        MaritalState("maritalState", ArgumentNature.INPUT),

        MaritalStateSince("maritalStateSince", ArgumentNature.INPUT, Boolean.valueOf(true)),

        IsCouple("isCouple", ArgumentNature.INPUT),

        SchoolMunicipalityId("schoolMunicipalityId", ArgumentNature.INPUT, Boolean.valueOf(true)),

        MainDomicileFixedTaxAllocationRate("mainDomicileFixedTaxAllocationRate",
                ArgumentNature.INPUT, Boolean.valueOf(true)),

        /**
         * Dotted names such as "taxablePerson.gender" name a column of the array argument before
         * the dot and are read through the row context.
         */
        TaxablePerson("taxablePerson", ArgumentNature.INPUT),

        TaxablePersonDateOfBirth("taxablePerson.dateOfBirth", ArgumentNature.INPUT),

        TaxablePersonGender("taxablePerson.gender", ArgumentNature.INPUT),

        TaxablePersonReligon("taxablePerson.religion", ArgumentNature.INPUT),

        TaxablePersonYearsOfFireservice("taxablePerson.yearsOfFireservice", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        TaxablePersonFireserviceFree("taxablePerson.fireServiceFree", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        TaxablePersonChurchMunicipalityId("taxablePerson.churchMunicipalityId",
                ArgumentNature.INPUT, Boolean.valueOf(true)),

        TaxablePersonCitizenCommunityId("taxablePerson.citizenCommunityId", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        TaxablePersonPersonalTaxExempt("taxablePerson.personalTaxExempt", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        ChildReligionCountRomCath("childReligionCountRomCath", ArgumentNature.INPUT),

        ChildReligionCountEvRef("childReligionCountEvRef", ArgumentNature.INPUT),

        ChildReligionCountChristCath("childReligionCountChristCath", ArgumentNature.INPUT),

        ChildReligionCountIsraelic("childReligionCountIsraelic", ArgumentNature.INPUT),

        ChildReligionCountOther("childReligionCountOther", ArgumentNature.INPUT),

        ChildReligionCountNone("childReligionCountNone", ArgumentNature.INPUT),

        TargetCanton("targetCanton", ArgumentNature.INPUT),

        MainDomicileCanton("mainDomicileCanton", ArgumentNature.INPUT, Boolean.valueOf(true)),

        /**
         * Each row names a canton and municipality with its quotas. Only rows of the target canton
         * are used.
         */
        RepCantComm("repCantComm", ArgumentNature.INPUT),

        RepCantCommUuid("repCantComm.uuid", ArgumentNature.INPUT),

        RepCantCommCanton("repCantComm.canton", ArgumentNature.INPUT),

        RepCantCommMunipality("repCantComm.municipality", ArgumentNature.INPUT),

        RepCantCommAsset("repCantComm.asset", ArgumentNature.INPUT),

        RepCantCommAssetRegular("repCantComm.assetRegular", ArgumentNature.INPUT),

        RepCantCommNetAssetQuota("repCantComm.netAssetQuota", ArgumentNature.INPUT),

        RepCantCommRevenue("repCantComm.revenue", ArgumentNature.INPUT),

        RepCantCommRevenueRegular("repCantComm.revenueRegular", ArgumentNature.INPUT),

        RevenueLottery("revenueLottery", ArgumentNature.INPUT, Boolean.valueOf(true)),

        NetRevenueWealth("netRevenueWealth", ArgumentNature.INPUT, Boolean.valueOf(true)),

        TaxableRevenueWealth("taxableRevenueWealth", ArgumentNature.INPUT, Boolean.valueOf(true)),

        NetRevenue("netRevenue", ArgumentNature.INPUT, Boolean.valueOf(true)),

        AdjustedNetRevenue("adjustedNetRevenue", ArgumentNature.INPUT, Boolean.valueOf(true)),

        NetRevenueDeterminating("netRevenueDeterminating", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        GrossRevenue("grossRevenue", ArgumentNature.INPUT, Boolean.valueOf(true)),

        SingleHousehold("singleHousehold", ArgumentNature.INPUT, Boolean.valueOf(true)),

        PropertyTaxValue("propertyTaxValue", ArgumentNature.INPUT, Boolean.valueOf(true)),

        RevenueQualifiedPrivate("revenueQualifiedPrivate", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        RevenueQualifiedBusiness("revenueQualifiedBusiness", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        AssetQualifiedPrivate("assetQualifiedPrivate", ArgumentNature.INPUT, Boolean.valueOf(true)),

        AssetQualifiedBusiness("assetQualifiedBusiness", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        AssetRateDetermining("assetRateDetermining", ArgumentNature.INPUT),

        RevenueRateDetermining("revenueRateDetermining", ArgumentNature.INPUT),

        SupportedPersonDeductionCantonal("supportedPersonDeductionCantonal",
                ArgumentNature.INPUT, Boolean.valueOf(true)),

        SupportedPersonArr("supportedPersons", ArgumentNature.INPUT, Boolean.valueOf(true)),

        SupportedPersonUuid("supportedPersons.uuid", ArgumentNature.INPUT, Boolean.valueOf(true)),

        SupportedPersonName("supportedPersons.name", ArgumentNature.INPUT, Boolean.valueOf(true)),

        SupportedPersonAddress("supportedPersons.address", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        SupportedPersonIsLivingInTaxablePersonHousehold(
                "supportedPersons.isLivingInTaxablePersonHousehold", ArgumentNature.INPUT, Boolean
                        .valueOf(true)),

        SupportedPersonIsSupportedMainlyByTaxpayer("supportedPersons.isSupportedMainlyByTaxpayer",
                ArgumentNature.INPUT, Boolean.valueOf(true)),

        SupportedPersonAmount("supportedPersons.amount", ArgumentNature.INPUT, Boolean.valueOf(true)),

        RevenueRegularFederal("revenueRegularFederal", ArgumentNature.INPUT, Boolean.valueOf(true)),

        RevenueQualifiedPrivateFederal("revenueQualifiedPrivateFederal", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        RevenueQualifiedBusinessFederal("revenueQualifiedBusinessFederal", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        SupportedPersonParentTaxReductionCount("supportedPersonParentTaxReductionCount",
                ArgumentNature.INPUT, Boolean.valueOf(true)),

        ChildParentTaxReductionCount("childParentTaxReductionCount", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        ChildDeductionFactorCantonal("childDeductionFactorCantonal", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        ChildTaxCreditFactorCantonal("childTaxCreditFactorCantonal", ArgumentNature.INPUT, Boolean
                .valueOf(true)),

        ChildFactorHalfFamilyReduction("childFactorHalfFamilyReduction", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        RevenueRateDeterminingFederal("revenueRateDeterminingFederal", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        ChildCountNotLivingInHousehold("childCountNotLivingInHousehold", ArgumentNature.INPUT,
                Boolean.valueOf(true)),

        // Outputs
        Tariff("tariff", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        TariffFederal("tariffFederal", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        SimpleTax("simpleTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        SimpleTaxType("simpleTax.type", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        SimpleTaxDeclared("simpleTax.declared", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        SimpleTaxTaxableLocal("simpleTax.taxableLocal", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        SimpleTaxTaxableExternal("simpleTax.taxableExternal", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        SimpleTaxDetermining("simpleTax.determining", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        SimpleTaxRate("simpleTax.rate", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        SimpleTaxTax("simpleTax.tax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        CantonalTax("cantonalTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        CantonalTaxType("cantonalTax.type", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        CantonalTaxRate("cantonalTax.rate", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        CantonalTaxRate2("cantonalTax.rate2", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        CantonalTaxIncomeTax("cantonalTax.incomeTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        CantonalTaxAssetTax("cantonalTax.assetTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        CantonalTaxTax("cantonalTax.tax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        FederalTax("federalTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        FederalTaxType("federalTax.type", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        FederalTaxDeclared("federalTax.declared", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        FederalTaxTaxableLocal("federalTax.taxableLocal", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        FederalTaxTaxableExternal("federalTax.taxableExternal", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        FederalTaxDetermining("federalTax.determining", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        FederalTaxRate("federalTax.rate", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        FederalTaxTax("federalTax.tax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        MunicipalTax("municipalTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        MunicipalTaxUuid("municipalTax.uuid", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        MunicipalTaxName("municipalTax.name", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        MunicipalTaxZip("municipalTax.zip", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        MunicipalTaxTaxDays("municipalTax.taxDays", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        MunicipalTaxIncomeTaxQuota("municipalTax.incomeTaxQuota", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        MunicipalTaxAssetTaxQuota("municipalTax.assetTaxQuota", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        MunicipalTaxDetail("municipalTax.detail", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        MunicipalTaxDetailType("municipalTax.detail.type", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        MunicipalTaxDetailIncomeRate("municipalTax.detail.incomeRate", ArgumentNature.OUTPUT,
                Boolean.valueOf(true)),

        MunicipalTaxDetailAssetRate("municipalTax.detail.assetRate", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        MunicipalTaxDetailIncomeTax("municipalTax.detail.incomeTax", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        MunicipalTaxDetailAssetTax("municipalTax.detail.assetTax", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        MunicipalTaxDetailTax("municipalTax.detail.tax", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        TotalTax("totalTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        IncomeTax("incomeTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        AssetTax("assetTax", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        // the model values are spelled "progession"
        ProgressionRateIncome("progessionRateIncome", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        ProgressionRateAsset("progessionRateAsset", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        TaxFreedomDay("taxFreedomDay", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        TotalTaxFederal("totalTaxFederal", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        AdditionalInfoDesc("additionalInfoDescription", ArgumentNature.OUTPUT, Boolean
                .valueOf(true)),

        AdditionalInfoIncome("additionalInfoIncome", ArgumentNature.OUTPUT, Boolean.valueOf(true)),

        AdditionalInfoAsset("additionalInfoAsset", ArgumentNature.OUTPUT, Boolean.valueOf(true));

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        /**
         * False for every constant, since each constant goes through a constructor that passes
         * false.
         */
        private final boolean m_list;

        /**
         * Creates a new Argument object.
         * 
         * @param value
         * @param nature
         * @param optional
         * @param allowList
         */
        private Argument(String value, ArgumentNature nature, boolean optional, boolean allowList) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = allowList;
        }

        /**
         * Creates a new Argument object.
         * 
         * @param value
         * @param nature
         * @param optional
         */
        private Argument(String value, ArgumentNature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        /**
         * Creates a new Argument object; outputs are optional.
         * 
         * @param value
         * @param nature
         */
        private Argument(String value, ArgumentNature nature) {
            // The two-argument form makes OUTPUT arguments optional and INPUT arguments required.
            this(value, nature, (nature == ArgumentNature.OUTPUT), false);
        }

        /**
         * @param name
         * @return argument
         */
        public static Argument fromValue(String name) {
            // A linear, case-sensitive search over the model names. An unmatched name throws
            // IllegalArgumentException with the name in the message.
            final Argument[] values = Argument.values();

            for (int i = 0; i < values.length; i++) {
                final Argument argument = values[i];

                if (argument.m_value.equals(name)) {
                    return argument;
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
}
