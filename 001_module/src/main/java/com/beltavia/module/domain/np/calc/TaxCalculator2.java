/*
 * Turns a tax summary and its per-canton declarations into engine parameters, runs the engine's
 * calculators, and writes the resulting amounts, rates and deductions back into the declarations'
 * DataValues items. buildParameters assembles a ParameterArrayList from the summary, its federal
 * Section and one TaxDeclaration. createResult wraps that list in a TaxComputation whose compute
 * runs each calculator once and keeps the results. applyFederalTaxes writes into the Section that
 * all declarations share, while applyAllTaxes fills one declaration's items, its localities' levy
 * items and its totals, then calls the narrower apply methods in a fixed order. Some of those
 * steps read TaxableLocal values that earlier steps have already adjusted, so the call order
 * matters.
 */
package com.beltavia.module.domain.np.calc;

import com.beltavia.module.domain.np.calc.Locality.LevyKind;
import com.beltavia.module.domain.np.calc.Section.SectionKind;
import com.beltavia.module.domain.np.calc.TaxDeclaration.DeclarationField;
import com.beltavia.module.domain.np.types.Gender;
import com.beltavia.module.domain.np.types.MaritalStatus;
import com.beltavia.module.domain.np.types.TaxType;
import com.beltavia.module.domain.np.tax.TaxDateUtils;
import com.beltavia.tax.engine.calc.calculators.FireserviceCalc;
import com.beltavia.tax.engine.calc.calculators.PersonalCalc;
import com.beltavia.tax.engine.calc.calculators.LotteryCalc;
import com.beltavia.tax.engine.calc.calculators.CantonalCalc;
import com.beltavia.tax.engine.calc.calculators.MunicipalityCalc;
import com.beltavia.tax.engine.calc.calculators.FederalCalc;
import com.beltavia.tax.engine.calc.calculators.ReductionCalc;
import com.beltavia.tax.engine.calc.calculators.ChurchTaxCalc;
import com.beltavia.tax.engine.calc.calculators.PensionCapitalCalc;
import com.beltavia.tax.engine.calc.calculators.PropertyCalc;
import com.beltavia.tax.engine.calc.calculators.municipal.MunicipalityRateCalc;
import com.beltavia.tax.api.exceptions.TaxException;
import com.beltavia.tax.api.input.PersonInfo;
import com.beltavia.tax.api.input.SimpleSurcharge;
import com.beltavia.tax.api.input.PropertyTaxEntry;
import com.beltavia.tax.api.input.PropertyTaxList;
import com.beltavia.tax.api.input.ParameterArrayList;
import com.beltavia.tax.api.input.TaxSettings;
import com.beltavia.tax.param.impl.ParticipationEntry;
import com.beltavia.tax.api.input.PeriodEntry;
import com.beltavia.tax.api.input.MunicipalitySplit;
import com.beltavia.tax.api.model.MunicipalityTaxResult;
import com.beltavia.tax.api.model.MunicipalityTaxPart;
import com.beltavia.tax.api.model.PeriodInfo;
import com.beltavia.tax.api.model.ChurchTaxResult;
import com.beltavia.tax.api.model.ChurchTaxPart;
import com.beltavia.tax.api.model.TaxResult;
import com.beltavia.tax.param.api.ParameterList;
import com.beltavia.tax.param.api.Participation;
import com.beltavia.tax.api.model.CantonalTaxResult;
import com.beltavia.tax.model.types.Share;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.api.model.TaxOptions;
import com.beltavia.tax.api.model.CivilStatus;
import com.beltavia.tax.api.model.Religion;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.api.model.TaxBase;
import com.beltavia.tax.api.model.Surcharge;
import com.beltavia.tax.api.model.TariffType;
import com.beltavia.tax.api.model.AttributeType;
import com.beltavia.tax.api.model.TaxGender;
import com.beltavia.tax.param.api.ParameterType;
import com.beltavia.tax.param.api.ParticipationType;
import com.beltavia.tax.api.model.SplitDefinition;
import com.beltavia.tax.api.parameters.PropertyTaxParameter;
import com.beltavia.tax.api.parameters.DoubleParameter;
import com.beltavia.tax.api.parameters.TaxSettingsParameter;
import com.beltavia.tax.api.parameters.CivilStatusParameter;
import com.beltavia.tax.api.parameters.IntParameter;
import com.beltavia.tax.api.parameters.BooleanParameter;
import com.beltavia.tax.api.parameters.DateParameter;
import com.beltavia.tax.param.types.AmountParameter;
import com.beltavia.tax.param.types.QualifiedParticipationParameter;
import com.beltavia.tax.api.parameters.SplitParameter;
import com.beltavia.tax.common.SplittingMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxCalculator2 {

	/**
	 * Shared by the nested TaxComputation, which logs a TaxException here and carries on instead
	 * of rethrowing it.
	 */
	static final Logger logger = LoggerFactory.getLogger(TaxCalculator2.class);

	/**
	 * When true, applyAllTaxes ends with applyProgression; it starts enabled and is changed only
	 * through setProgressive.
	 */
	private boolean progressive = true;
	/**
	 * Data provider handed to every calculator and to each TaxComputation that this instance
	 * creates.
	 */
	private final TaxDataProvider settings;
	
	/**
	 * Selects which RateStrategy createStrategy builds for the qualified-participation tax split.
	 */
	private enum TaxLevel {
		Federal,
		Cantonal,
		Municipal
	}

	/**
	 * Holds one request and the results of every calculator run for it. The result fields stay
	 * null until compute has run, and the getters return them as they are.
	 */
	public static class TaxComputation {
		private ParameterList request;
		private TaxDataProvider settings;
		/**
		 * Income result of FederalCalc; hasFederalTariffs requires it to exist and to have
		 * succeeded.
		 */
		private TaxResult<CantonalTaxResult> federalIncome;
		/**
		 * Result of ChurchTaxCalc. applyChurchTax and applySharedChurchTax read its parts per
		 * locality, and applyAverageRates adds its income and asset parts to the rate totals.
		 */
		private TaxResult<ChurchTaxResult> municipalityTaxes;
		/**
		 * Income result of MunicipalityCalc. applyMunicipalTotals reads its
		 * GemeindeEinkommenssteuer parts, and applyChurchTotal reads its school income parts.
		 */
		private TaxResult<MunicipalityTaxResult> churchTaxes;
		/**
		 * Asset result of MunicipalityCalc, read the same way on the asset side.
		 */
		private TaxResult<MunicipalityTaxResult> churchAssetTaxes;
		/**
		 * CantonalCalc participation-income result; its success decides whether applyAllTaxes
		 * takes the detailed per-item branch.
		 */
		private TaxResult<CantonalTaxResult> participationIncome;
		private TaxResult<CantonalTaxResult> cantonalIncome;
		private TaxResult<CantonalTaxResult> cantonalAssets;
		/**
		 * CantonalCalc asset-total result; for every label but BS, its StaatsEinkommenssteuer
		 * shares give the common cantonal Taxrate.
		 */
		private TaxResult<CantonalTaxResult> assetTotal;
		/**
		 * ReductionCalc result. Its success gates the cantonal totals and the municipal, church
		 * and reduction output, and its deduction shares and total feed applyTaxReduction and
		 * applyAverageRates.
		 */
		private TaxResult<CantonalTaxResult> totalTax;
		/**
		 * Cantonal tariff result; toTariffType maps it to a TaxType together with splittingMode.
		 */
		private TaxResult<TariffType> tariffs;
        private SplittingMode splittingMode;
        /**
         * Federal tariff result from FederalCalc, required by hasFederalTariffs.
         */
        private TaxResult<TariffType> familyTariffs;
        /**
         * Rate from CantonalCalc.calculateIncomeRate. It stays null when that call throws
         * TaxException, and then the Taxrate taken from the asset-total shares is kept.
         */
        private Double pensionIncome;
        /**
         * Rate from calculateAssetRate; when it is null, TaxrateAsset is not written.
         */
        private Double pensionAssets;

		/**
		 * Only stores the inputs; compute must run before any result getter returns data.
		 */
		public TaxComputation(ParameterList request, TaxDataProvider settings) {
			this.request = request;
			this.settings = settings;
		}

		public ParameterList getRequest() {
			return request;
		}

		public TaxDataProvider getSettings() {
			return settings;
		}
		
		/**
		 * Returns null instead of propagating when the request cannot give its canton. The
		 * exception is only logged, and createStrategy then falls back to the federal strategy.
		 */
		public Canton getCanton() {
			Canton result = null;
			try {
				result = getRequest().getCanton();
			} catch (TaxException ex) {
				logger.warn("unexpected", ex);
			}
			return result;
		}
		
		/**
		 * Cantonal and Municipal levels get a strategy bound to the request's canton. The Federal
		 * level, or any level when the canton lookup yields null, gets DirectRateStrategy over
		 * FederalCalc.
		 */
		RateStrategy createStrategy(TaxLevel level) {
			if ((level == TaxLevel.Cantonal || level == TaxLevel.Municipal) && getCanton() != null)
				switch (level) {
				case Cantonal:
					return new CantonalRateStrategy(new CantonalCalc(getSettings()), getCanton());
				case Municipal:
					return new MunicipalRateStrategy(new MunicipalityCalc(getSettings()), getCanton());
				}
			return new DirectRateStrategy(new FederalCalc(getSettings()));
		}

		public TaxResult<CantonalTaxResult> getFederalIncome() {
			return federalIncome;
		}

		public TaxResult<ChurchTaxResult> getMunicipalityTaxes() {
			return municipalityTaxes;
		}

		public TaxResult<MunicipalityTaxResult> getChurchTaxes() {
			return churchTaxes;
		}

		public TaxResult<MunicipalityTaxResult> getChurchAssetTaxes() {
			return churchAssetTaxes;
		}

		public TaxResult<CantonalTaxResult> getCantonalIncome() {
			return cantonalIncome;
		}

		public TaxResult<CantonalTaxResult> getCantonalAssets() {
			return cantonalAssets;
		}

		public TaxResult<CantonalTaxResult> getTotalTax() {
			return totalTax;
		}
		
		/**
		 * Total of the ReductionCalc result, or null when compute has not set one.
		 * applyAverageRates uses it as the tax amount for its date estimate.
		 */
		public Double getTotalRate() {
			return totalTax != null ? new Double(totalTax.getResult().getTotal()) : null;
		}

		/**
		 * Gate for the cantonal totals and the municipal, church and reduction steps; it is false
		 * before compute or when ReductionCalc did not succeed.
		 */
		public boolean hasTotalTax() {
			return totalTax != null ? totalTax.isSuccessful() : false;
		}

		/**
		 * True only when both the federal income result and the federal tariff result exist and
		 * succeeded; otherwise applyFederalTaxes clears the section's federal fields.
		 */
		public boolean hasFederalTariffs() {
			if (
			        federalIncome != null && federalIncome.isSuccessful() &&
			        familyTariffs != null && familyTariffs.isSuccessful()
			        )
				return true;
			else
				return false;
		}

		/**
		 * True only for an existing, successful participation-income result; this selects the
		 * detailed cantonal branch of applyAllTaxes.
		 */
		public boolean hasParticipationIncome() {
			if (participationIncome != null && participationIncome.isSuccessful())
				return true;
			else
				return false;
		}
		/**
		 * True only for an existing, successful cantonal tariff result; otherwise the
		 * declaration's taxpayer type is cleared.
		 */
		public boolean hasTariffs() {
			if (tariffs != null && tariffs.isSuccessful())
				return true;
			else
				return false;
		}

		public TaxResult<CantonalTaxResult> getParticipationIncome() {
			return participationIncome;
		}

		public TaxResult<TariffType> getTariffs() {
			return tariffs;
		}

        public SplittingMode getSplittingMode() {
            return splittingMode;
        }

		public TaxResult<TariffType> getFamilyTariffs() {
			return familyTariffs;
		}

		/**
		 * Runs each calculator once against the same request, with a fresh calculator object for
		 * each level: ReductionCalc first, then the CantonalCalc results, the MunicipalityCalc
		 * income and asset results, ChurchTaxCalc and FederalCalc. Only the two pension-rate calls
		 * are guarded. A TaxException there is logged and leaves that field null, while the later
		 * calculators still run.
		 */
		public void compute() {
			ReductionCalc reductionCalc = new ReductionCalc(getSettings());
			this.totalTax = reductionCalc.calculate(getRequest());
			CantonalCalc cantonalTaxCalc = new CantonalCalc(getSettings());
			this.participationIncome = cantonalTaxCalc.calculateParticipationIncome(getRequest());
			this.cantonalIncome = cantonalTaxCalc.calculateIncome(getRequest());
			this.cantonalAssets = cantonalTaxCalc.calculateAssets(getRequest());
			this.assetTotal = cantonalTaxCalc.calculateAssetTotal(getRequest());
			this.tariffs = cantonalTaxCalc.calculateTariff(getRequest(), false);
			// Each of these three calls gets its own new default TaxOptions.
			this.splittingMode = cantonalTaxCalc.calculateSplittingMode(getRequest(), new TaxOptions());
			try {
			    this.pensionIncome = cantonalTaxCalc.calculateIncomeRate(getRequest(), new TaxOptions());
			} catch (TaxException ex) {
			    logger.warn("unexpected", ex);
			}
			try {
                this.pensionAssets = cantonalTaxCalc.calculateAssetRate(getRequest(), new TaxOptions());
            } catch (TaxException ex) {
                logger.warn("unexpected", ex);
            }
			// churchTaxes and churchAssetTaxes receive the MunicipalityCalc results and
			// municipalityTaxes the ChurchTaxCalc result; the apply methods read them only through
			// these getters.
			MunicipalityCalc municipalCalc = new MunicipalityCalc(getSettings());
			this.churchTaxes = municipalCalc.calculateIncome(getRequest());
			this.churchAssetTaxes = municipalCalc.calculateAssets(getRequest());
			ChurchTaxCalc channelTaxCalc = new ChurchTaxCalc(getSettings());
			this.municipalityTaxes = channelTaxCalc.calculate(getRequest());
			FederalCalc federalTaxCalc = new FederalCalc(getSettings());
			this.federalIncome = federalTaxCalc.calculateIncome(getRequest());
			this.familyTariffs = federalTaxCalc.calculateTariff(getRequest());
		}

        public TaxResult<CantonalTaxResult> getAssetTotal() {
            return assetTotal;
        }

        public Double getPensionIncome() {
            return pensionIncome;
        }
        
        public Double getPensionAssets() {
            return pensionAssets;
        }
	}

	/**
	 * Turns an amount into tax for one level. In applyAllTaxes and applyFederalTaxes, rate is used
	 * for qualified-participation income and adjust for qualified-participation assets.
	 */
	public interface RateStrategy {
		double rate(double amount);
		double adjust(double amount);
	}

	/**
	 * Federal strategy, and also the fallback when no canton is known: rate delegates to
	 * FederalCalc.computeIncomeTax, and adjust returns the amount unchanged.
	 */
	public static class DirectRateStrategy implements RateStrategy {
		private final FederalCalc calculator;

		public DirectRateStrategy(FederalCalc calculator) {
			this.calculator = calculator;
		}
		@Override
		public double adjust(double amount) {
			return amount;
		}
		@Override
		public double rate(double amount) {
			return calculator.computeIncomeTax(amount);
		}
	}

	/**
	 * Cantonal strategy bound to one canton; rate maps to the CantonalCalc income tax and adjust
	 * to its asset tax.
	 */
	private static class CantonalRateStrategy implements RateStrategy {
		private final CantonalCalc calculator;
		private final Canton canton;
		public CantonalRateStrategy(CantonalCalc calculator, Canton canton) {
			this.calculator = calculator;
			this.canton = canton;
		}
		@Override
		public double adjust(double amount) {
			return calculator.computeAssetTax(amount, canton);
		}
		@Override
		public double rate(double amount) {
			return calculator.computeIncomeTax(amount, canton);
		}
	}

	/**
	 * Same shape as the cantonal strategy, but over MunicipalityCalc.
	 */
	private static class MunicipalRateStrategy implements RateStrategy {
		private final MunicipalityCalc calculator;
		private final Canton canton;
		public MunicipalRateStrategy(MunicipalityCalc calculator, Canton canton) {
			this.calculator = calculator;
			this.canton = canton;
		}
		@Override
		public double adjust(double amount) {
			return calculator.computeAssetTax(amount, canton);
		}
		@Override
		public double rate(double amount) {
			return calculator.computeIncomeTax(amount, canton);
		}
	}

	/**
	 * The data provider is shared by every computation and calculator created here.
	 */
	public TaxCalculator2(TaxDataProvider settings) {
		this.settings = settings;
	}

	/**
	 * Stores the four confession shares on the summary before any declaration is processed. Each
	 * declaration then gets its own parameters, canton, year and full computation. Only the first
	 * declaration's computation is applied to the shared federal Section, while every declaration
	 * receives its cantonal, municipal and church output.
	 */
	public void calculateAll(TaxSummary summary) {
		accumulateShare(summary, com.beltavia.module.domain.np.types.Religion.EvangelicReformed);
		accumulateShare(summary, com.beltavia.module.domain.np.types.Religion.RomanCatholic);
		accumulateShare(summary, com.beltavia.module.domain.np.types.Religion.ChristianCatholic);
		accumulateShare(summary, com.beltavia.module.domain.np.types.Religion.Israelic);
		
		boolean federalAssigned = false;
		for (TaxDeclaration declaration : summary.getDeclarations()) {
			final ParameterArrayList parameters = this.buildParameters(summary, declaration);
			// The canton comes from the declaration label and the year from the summary rank, so
			// each label must name a Canton constant.
			parameters.setCantonAndYear(Canton.valueOf(declaration.getLabel()), summary.getRank());
			TaxComputation result = createResult(parameters);
			// The Section belongs to the summary and is the same for all declarations, so it is
			// written once, from the first declaration's result.
			if (!federalAssigned) {
				applyFederalTaxes(summary.getSection(), result);
				federalAssigned = true;
			}
			applyAllTaxes(declaration, result);
		}
	}
	
	/**
	 * Builds the computation and runs it at once, so each getter on the returned object is already
	 * populated, or left null by a logged failure, before any caller uses it.
	 */
	public TaxComputation createResult(ParameterList parameters) {
        TaxComputation result = new TaxComputation(parameters, settings);
        result.compute();
        return result;
	}

	/**
	 * Writes a share's rate to Taxrate and its amount to the given field, and returns the amount
	 * for callers that total it. A null share clears both fields and returns 0. A null values item
	 * is skipped, but the amount is still returned.
	 */
	protected double applySingleTax(DataValues values, DataValues.ItemKey calculatedField, Share taxItem) {
		if (taxItem == null) {
			if (values != null) {
				values.setValue(DataValues.ItemKey.Taxrate, null);
				values.setValue(calculatedField, null);
			}
			return 0;
		}
		if (values != null) {
			values.setNumber(DataValues.ItemKey.Taxrate, taxItem.getRate());
			values.setNumber(calculatedField, taxItem.getAmount());
		}
		return taxItem.getAmount();
	}
	
	/**
	 * Writes the rate only when every share in the list carries the same rate. A null or empty
	 * list, or any differing rate, clears the field. Example: rates 0.08 and 0.08 give 0.08, while
	 * 0.08 and 0.09 give null. Rates are compared with exact double equality.
	 */
	protected void applyTaxList(DataValues values, DataValues.ItemKey calculatedField, List<Share> taxList) {
		if (taxList == null || taxList.size() <= 0) {
			values.setValue(calculatedField, null);
			return;
		}
		double rate = taxList.get(0).getRate();
		for (int index = 1; index < taxList.size(); index++)
			if (rate != taxList.get(index).getRate()) {
				values.setValue(calculatedField, null);
				return;
			}
		values.setNumber(calculatedField, rate);
	}
	
	/**
	 * Like applySingleTax but writes only the amount and leaves Taxrate unchanged. Here values
	 * must not be null.
	 */
	protected double applyTaxAmount(DataValues values, DataValues.ItemKey calculatedField, Share taxItem) {
		if (taxItem == null) {
			values.setValue(calculatedField, null);
			return 0;
		}
		values.setNumber(calculatedField, taxItem.getAmount());
		return taxItem.getAmount();
	}

	/**
	 * Copies the result's total into the field and returns it as a Double; a null result clears
	 * the field and returns null. The result's success flag is not checked here.
	 */
	protected Double applyAggregate(DataValues values, DataValues.ItemKey calculatedField, TaxResult<CantonalTaxResult> taxResult) {
		if (taxResult == null) {
			values.setValue(calculatedField, null);
			return null;
		}
		values.setNumber(calculatedField, taxResult.getResult().getTotal());
		return new Double(taxResult.getResult().getTotal());
	}

	/**
	 * Recomputes and applies one declaration without touching the federal section; a null
	 * declaration is ignored.
	 */
	public void calculateTaxes(TaxDeclaration single) {
		if (single == null)
			return;
		// The parameters are built from the declaration's own summary, not from one passed in.
		ParameterArrayList parameters = this.buildParameters(single.getSummary(), single);
		parameters.setCantonAndYear(Canton.valueOf(single.getLabel()), single.getSummary().getRank());
		applyAllTaxes(single, createResult(parameters));
	}

	@SuppressWarnings("unchecked")
    private void applyAllTaxes(TaxDeclaration single, TaxComputation taxes) {
		// These items are dereferenced below without null checks, so the declaration must provide
		// each of them.
		DataValues incomeRegular = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeRegular);
		DataValues incomeQualifiedPrivate = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeQualifiedPrivate);
		DataValues incomeQualifiedBusiness = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeQualifiedBusiness);
		DataValues incomeRateDetermining = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeRateDetermining);
		DataValues assetRegular = single.getDeclarationItem(TaxDeclaration.DeclarationField.AssetRegular);
		DataValues assetQualifiedPrivate = single.getDeclarationItem(TaxDeclaration.DeclarationField.AssetQualifiedPrivate);
		DataValues assetQualifiedBusiness = single.getDeclarationItem(TaxDeclaration.DeclarationField.AssetQualifiedBusiness);
		DataValues assetRateDetermining = single.getDeclarationItem(TaxDeclaration.DeclarationField.AssetRateDetermining);
		DataValues incomeChildrenFlatRate = single.getDeclarationItem(TaxDeclaration.DeclarationField.SimpleIncomeTaxReductionChildren);
		DataValues incomeLottery = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeLottery);

		// Under VS, only the participation deductions and the offset of a negative regular income
		// are taken, from the cantonal income and asset results; the per-item Tax and Taxrate
		// fields are not written in this branch.
		if ("VS".equals(single.getLabel()) && taxes.hasTotalTax()) {
			// For this attribute, a two-share list is read by position: share 0 is the private
			// holding and share 1 the business holding. Any other size clears the deduction
			// fields.
			List<Share> incomeParticipations = taxes.getCantonalIncome().getResult().getShares(AttributeType.BeteiligungReduktionSteuerbaresEinkommen);
			if (incomeParticipations != null && incomeParticipations.size() == 2) {
                // Deductions are stored as negative NotTaxableLocal values. The rate-determining
                // item gets the negated sum of both shares.
                incomeQualifiedPrivate.setNumber(DataValues.ItemKey.NotTaxableLocal, -incomeParticipations.get(0).getTaxable());
                incomeQualifiedBusiness.setNumber(DataValues.ItemKey.NotTaxableLocal, -incomeParticipations.get(1).getTaxable());
                incomeRateDetermining.setNumber(DataValues.ItemKey.NotTaxableLocal, -(incomeParticipations.get(0).getTaxable() + incomeParticipations.get(1).getTaxable()));
                // A negative regular taxable income is offset against the qualified private item
                // first and then the business item, each lowered by at most its
                // taxable-with-exempt amount. Example: regular -300, private 200 and business 500
                // lower private by 200, which leaves -100 to lower business by 100.
                if (incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal) < 0) {
                    double available = incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal);
                    Double taxableIncomePrivate = incomeQualifiedPrivate.getTaxableWithExempt();
                    if (taxableIncomePrivate != null && taxableIncomePrivate > 0) {
                        double increment = available;
                        if (taxableIncomePrivate + increment < 0)
                            increment = - taxableIncomePrivate;
                        incomeQualifiedPrivate.setNumber(DataValues.ItemKey.TaxableLocal, incomeQualifiedPrivate.getNumber(DataValues.ItemKey.TaxableLocal) + increment);
                        // The rest of the negative amount carries over to the business item.
                        available = available - increment;
                    }
                    Double taxableIncomeBusiness = incomeQualifiedBusiness.getTaxableWithExempt();
                    if (taxableIncomeBusiness != null && taxableIncomeBusiness > 0) {
                        double increment = available;
                        if (taxableIncomeBusiness + increment < 0)
                            increment = - taxableIncomeBusiness;
                        incomeQualifiedBusiness.setNumber(DataValues.ItemKey.TaxableLocal, incomeQualifiedBusiness.getNumber(DataValues.ItemKey.TaxableLocal) + increment);
                        available = available - increment;
                    }
                }
			} else {
                incomeQualifiedPrivate.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                incomeQualifiedBusiness.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                incomeRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
			}
            // Asset deductions follow the same positional rule. For NE, the rate-determining asset
            // item is cleared instead of receiving the sum.
            List<Share> assetParticipations = taxes.getCantonalAssets().getResult().getShares(AttributeType.BeteiligungReduktionSteuerbarerVermoegen);
            if (assetParticipations != null && assetParticipations.size() == 2) {
                assetQualifiedPrivate.setNumber(DataValues.ItemKey.NotTaxableLocal, -assetParticipations.get(0).getTaxable());
                assetQualifiedBusiness.setNumber(DataValues.ItemKey.NotTaxableLocal, -assetParticipations.get(1).getTaxable());
                if ("NE".equalsIgnoreCase(single.getLabel()))
                    assetRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                else
                    assetRateDetermining.setNumber(DataValues.ItemKey.NotTaxableLocal, -assetParticipations.get(0).getTaxable() - assetParticipations.get(1).getTaxable());
            } else {
                assetQualifiedPrivate.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                assetQualifiedBusiness.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                assetRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
            }
		} else if (taxes.hasParticipationIncome()) {
            TaxResult<CantonalTaxResult> participationIncome = taxes.getParticipationIncome();
            RateStrategy strategry = taxes.createStrategy(TaxLevel.Cantonal);
            // Under NW, a StaatsEinkommenssteuerErlechterung share moves its taxable amount into
            // the IncomeWealth item. That item takes its declared value from the rate-determining
            // income and gets its own tax. When a regular StaatsEinkommenssteuer share also
            // exists, the moved amount is taken out of the regular taxable income.
            if ("NW".equalsIgnoreCase(single.getLabel())) {
                Share tax = findTax(participationIncome, AttributeType.StaatsEinkommenssteuerErlechterung);
                if (tax != null) {
                    DataValues incomeWealth = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeWealth);
                    incomeWealth.setValue(DataValues.ItemKey.TaxableLocal, new Double(tax.getTaxable()));
                    // The raw value is copied, so a missing rate-determining taxable stays null
                    // here.
                    incomeWealth.setValue(DataValues.ItemKey.Declared, incomeRateDetermining.getValue(DataValues.ItemKey.TaxableLocal));
                    applySingleTax(incomeWealth, DataValues.ItemKey.Tax, tax);
                    // Only the presence of the regular share is checked; the subtraction uses the
                    // IncomeWealth taxable amount just written.
                    Share regularTax = findTax(participationIncome, AttributeType.StaatsEinkommenssteuer);
                    if (regularTax != null)
                        incomeRegular.setValue(DataValues.ItemKey.TaxableLocal, new Double(incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal) - incomeWealth.getNumber(DataValues.ItemKey.TaxableLocal)));
                }
            }
            // The regular share's rate is copied to both qualified items, so the fallback split
            // below can multiply by it.
            Share firstTax = findTax(participationIncome, AttributeType.StaatsEinkommenssteuer);
            applySingleTax(incomeRegular, DataValues.ItemKey.Tax, firstTax);
            if (firstTax != null) {
                incomeQualifiedPrivate.setNumber(DataValues.ItemKey.Taxrate, firstTax.getRate());
                incomeQualifiedBusiness.setNumber(DataValues.ItemKey.Taxrate, firstTax.getRate());
            }
            // The deductions and the offset of a negative regular income work as in the VS branch,
            // but they read the participation-income result.
            List<Share> firstParticipations = participationIncome.getResult().getShares(AttributeType.BeteiligungReduktionSteuerbaresEinkommen);
            if (firstParticipations != null && firstParticipations.size() == 2) {
                incomeQualifiedPrivate.setNumber(DataValues.ItemKey.NotTaxableLocal, -firstParticipations.get(0).getTaxable());
                incomeQualifiedBusiness.setNumber(DataValues.ItemKey.NotTaxableLocal, -firstParticipations.get(1).getTaxable());
                incomeRateDetermining.setNumber(DataValues.ItemKey.NotTaxableLocal, -(firstParticipations.get(0).getTaxable() + firstParticipations.get(1).getTaxable()));
                if (incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal) < 0) {
                    double available = incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal);
                    Double taxableIncomePrivate = incomeQualifiedPrivate.getTaxableWithExempt();
                    if (taxableIncomePrivate != null && taxableIncomePrivate > 0) {
                        double increment = available;
                        if (taxableIncomePrivate + increment < 0)
                            increment = - taxableIncomePrivate;
                        incomeQualifiedPrivate.setNumber(DataValues.ItemKey.TaxableLocal, incomeQualifiedPrivate.getNumber(DataValues.ItemKey.TaxableLocal) + increment);
                        available = available - increment;
                    }
                    Double taxableIncomeBusiness = incomeQualifiedBusiness.getTaxableWithExempt();
                    if (taxableIncomeBusiness != null && taxableIncomeBusiness > 0) {
                        double increment = available;
                        if (taxableIncomeBusiness + increment < 0)
                            increment = - taxableIncomeBusiness;
                        incomeQualifiedBusiness.setNumber(DataValues.ItemKey.TaxableLocal, incomeQualifiedBusiness.getNumber(DataValues.ItemKey.TaxableLocal) + increment);
                        available = available - increment;
                    }
                }
            } else {
                incomeQualifiedPrivate.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                incomeQualifiedBusiness.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                incomeRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
            }
			// When the result carries exactly two per-holding tax shares, they supply the taxable
			// amount, rate and tax of the private and business items directly.
			List<Share> childrenTax = participationIncome.getResult().getShares(AttributeType.StaatsEinkommenssteueraufQualifizierteBeteiligung);
			if (childrenTax != null && childrenTax.size() == 2) {
				incomeQualifiedPrivate.setNumber(DataValues.ItemKey.TaxableLocal, childrenTax.get(0).getTaxable());
				incomeQualifiedPrivate.setNumber(DataValues.ItemKey.Taxrate, childrenTax.get(0).getRate());
				incomeQualifiedPrivate.setNumber(DataValues.ItemKey.Tax, childrenTax.get(0).getAmount());
				incomeQualifiedBusiness.setNumber(DataValues.ItemKey.TaxableLocal, childrenTax.get(1).getTaxable());
				incomeQualifiedBusiness.setNumber(DataValues.ItemKey.Taxrate, childrenTax.get(1).getRate());
				incomeQualifiedBusiness.setNumber(DataValues.ItemKey.Tax, childrenTax.get(1).getAmount());
			} else {
				// Otherwise the qualified items' taxes come from the strategy and are capped so
				// that together they do not exceed the non-negative regular tax, which is then
				// lowered by what they took. Example: regular tax 1000, private computing 700 and
				// business 500: private keeps 700, business is capped at 300, and regular drops to
				// 0.
				double runningLimit = Math.max(incomeRegular.getNumber(DataValues.ItemKey.Tax), 0);
				double assignedTax = 0;
				Double assignedIncome = incomeQualifiedPrivate.getTaxableWithExempt();
				if (assignedIncome != null) {
					// The strategy gets taxable income multiplied by the Taxrate copied above, not
					// the income alone.
					double assignedTaxF1 = strategry.rate(assignedIncome * incomeQualifiedPrivate.getNumber(DataValues.ItemKey.Taxrate));
					assignedTaxF1 = Math.min(assignedTaxF1, runningLimit);
					incomeQualifiedPrivate.setNumber(DataValues.ItemKey.Tax, assignedTaxF1);
					assignedTax += assignedTaxF1;
					runningLimit -= assignedTaxF1;
				}
				// The business item is capped by whatever limit the private item left.
				assignedIncome = incomeQualifiedBusiness.getTaxableWithExempt();
				if (assignedIncome != null) {
					double assignedTaxF1 = strategry.rate(assignedIncome * incomeQualifiedBusiness.getNumber(DataValues.ItemKey.Taxrate));
					assignedTaxF1 = Math.min(assignedTaxF1, runningLimit);
					incomeQualifiedBusiness.setNumber(DataValues.ItemKey.Tax, assignedTaxF1);
					assignedTax += assignedTaxF1;
				}

				// The regular tax is lowered only while it is positive; a zero or negative tax
				// keeps its value.
				if (incomeRegular.getNumber(DataValues.ItemKey.Tax) > 0) {
					incomeRegular.setNumber(DataValues.ItemKey.Tax, incomeRegular.getNumber(DataValues.ItemKey.Tax) - assignedTax);
				}
			}
			// The children and lottery items take their own shares, and a missing share clears
			// their Tax and Taxrate through applySingleTax.
			Share simpleTax = findTax(participationIncome, AttributeType.StaatsEinkommenssteuerKinderAbzug);
            applySingleTax(incomeChildrenFlatRate, DataValues.ItemKey.Tax, simpleTax);
            Share lotteryTax = findTax(participationIncome, AttributeType.StaatsEinkommenssteuerAufLotterieGewinn);
            applySingleTax(incomeLottery, DataValues.ItemKey.Tax, lotteryTax);
			// Under FR, a minimum-tax share, when present, overwrites the regular item's Tax and
			// Taxrate after the qualified split, which replaces the lowered regular tax computed
			// above.
			if ("FR".equalsIgnoreCase(single.getLabel())) {
	            Share minimumTax = findTax(participationIncome, AttributeType.MinimalStaatsEinkommenssteuer);
	            if (minimumTax != null)
	            	applySingleTax(incomeRegular, DataValues.ItemKey.Tax, minimumTax);
	        }

			// The regular asset tax and its rate come from the StaatsVermoegenssteuer share, and
			// the rate is copied to both qualified asset items for the fallback below.
			Share assetTax = findTax(participationIncome, AttributeType.StaatsVermoegenssteuer);
			applySingleTax(assetRegular, DataValues.ItemKey.Tax, assetTax);
			if (assetTax != null) {
				assetQualifiedPrivate.setNumber(DataValues.ItemKey.Taxrate, assetTax.getRate());
				assetQualifiedBusiness.setNumber(DataValues.ItemKey.Taxrate, assetTax.getRate());
			}
			// Asset deductions use the same positional rule as in the VS branch, including the NE
			// exception.
			List<Share> assetParticipations = participationIncome.getResult().getShares(AttributeType.BeteiligungReduktionSteuerbarerVermoegen);
			if (assetParticipations != null && assetParticipations.size() == 2) {
				assetQualifiedPrivate.setNumber(DataValues.ItemKey.NotTaxableLocal, -assetParticipations.get(0).getTaxable());
				assetQualifiedBusiness.setNumber(DataValues.ItemKey.NotTaxableLocal, -assetParticipations.get(1).getTaxable());
				if ("NE".equalsIgnoreCase(single.getLabel()))
					assetRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
				else
					assetRateDetermining.setNumber(DataValues.ItemKey.NotTaxableLocal, -assetParticipations.get(0).getTaxable() - assetParticipations.get(1).getTaxable());
			} else {
				assetQualifiedPrivate.setValue(DataValues.ItemKey.NotTaxableLocal, null);
				assetQualifiedBusiness.setValue(DataValues.ItemKey.NotTaxableLocal, null);
				assetRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
			}

			// Two per-holding wealth shares supply rate and tax directly; otherwise the strategy's
			// adjust computes them. Unlike the income side, these asset taxes are not capped by
			// the regular asset tax.
			List<Share> wealthTax = participationIncome.getResult().getShares(AttributeType.StaatsVermoegenssteueraufQualifizierteBeteiligung);
			if (wealthTax != null && wealthTax.size() == 2) {
				assetQualifiedPrivate.setNumber(DataValues.ItemKey.Taxrate, wealthTax.get(0).getRate());
				assetQualifiedPrivate.setNumber(DataValues.ItemKey.Tax, wealthTax.get(0).getAmount());
				assetQualifiedBusiness.setNumber(DataValues.ItemKey.Taxrate, wealthTax.get(1).getRate());
				assetQualifiedBusiness.setNumber(DataValues.ItemKey.Tax, wealthTax.get(1).getAmount());
			} else {
				double assignedTax = 0;
				Double assignedValue = assetQualifiedPrivate.getTaxableWithExempt();
				if (assignedValue != null) {
					double assignedTaxF1 = strategry.adjust(assignedValue * assetQualifiedPrivate.getNumber(DataValues.ItemKey.Taxrate));
					assetQualifiedPrivate.setNumber(DataValues.ItemKey.Tax, assignedTaxF1);
					assignedTax += assignedTaxF1;
				}
				assignedValue = assetQualifiedBusiness.getTaxableWithExempt();
				if (assignedValue != null) {
					double assignedTaxF1 = strategry.adjust(assignedValue * assetQualifiedBusiness.getNumber(DataValues.ItemKey.Taxrate));
					assetQualifiedBusiness.setNumber(DataValues.ItemKey.Tax, assignedTaxF1);
					assignedTax += assignedTaxF1;
				}

				// The regular asset tax is lowered only while it is positive.
				if (assetRegular.getNumber(DataValues.ItemKey.Tax) > 0) {
					assetRegular.setNumber(DataValues.ItemKey.Tax, assetRegular.getNumber(DataValues.ItemKey.Tax) - assignedTax);
				}
			}
		} else {
			// Neither result can be used, so the tax, rate and deduction fields of the income and
			// asset items are cleared. Their TaxableLocal values are left as they are.
			incomeRegular.setValue(DataValues.ItemKey.Tax, null);
			incomeRegular.setValue(DataValues.ItemKey.Taxrate, null);
			incomeQualifiedPrivate.setValue(DataValues.ItemKey.NotTaxableLocal, null);
			incomeQualifiedBusiness.setValue(DataValues.ItemKey.NotTaxableLocal, null);
			incomeRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
			incomeQualifiedPrivate.setValue(DataValues.ItemKey.Tax, null);
			incomeQualifiedPrivate.setValue(DataValues.ItemKey.Taxrate, null);
			incomeQualifiedBusiness.setValue(DataValues.ItemKey.Tax, null);
			incomeQualifiedBusiness.setValue(DataValues.ItemKey.Taxrate, null);
			incomeChildrenFlatRate.setValue(DataValues.ItemKey.Taxrate, null);

			assetRegular.setValue(DataValues.ItemKey.Tax, null);
			assetRegular.setValue(DataValues.ItemKey.Taxrate, null);
			assetQualifiedPrivate.setValue(DataValues.ItemKey.Tax, null);
			assetQualifiedPrivate.setValue(DataValues.ItemKey.Taxrate, null);
			assetQualifiedBusiness.setValue(DataValues.ItemKey.Tax, null);
			assetQualifiedBusiness.setValue(DataValues.ItemKey.Taxrate, null);
		}

		// The cantonal totals need the ReductionCalc result to have succeeded, not the
		// participation result.
		DataValues taxCantonal = single.getDeclarationItem(TaxDeclaration.DeclarationField.TaxCantonal);
		DataValues incomeTaxReductionChildren = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeTaxReductionChildren);
		if (taxes.hasTotalTax()) {
			Double incomeTaxTotal = null;
			Double assetTaxTotal = null;
			TaxResult<CantonalTaxResult> incomeTaxes = taxes.getCantonalIncome();
			// The cantonal income result is used as returned; only the ReductionCalc success was
			// checked.
			incomeTaxTotal = applyAggregate(taxCantonal, DataValues.ItemKey.IncomeTax, incomeTaxes);
			// For NE and VS, the children reduction is reported on its own item under both Tax and
			// IncomeTax and subtracted from the cantonal income tax. A zero amount leaves the
			// aggregate untouched.
			if ("NE".equals(single.getLabel()) || "VS".equals(single.getLabel())) {
				Share tax = findTax(incomeTaxes, AttributeType.StaatsEinkommenssteuerKinderAbzug);
				double amount = applyTaxAmount(incomeTaxReductionChildren, DataValues.ItemKey.Tax, tax);
				applyTaxAmount(incomeTaxReductionChildren, DataValues.ItemKey.IncomeTax, tax);
				if (amount != 0) {
					incomeTaxTotal = NullSafeMath.subtract(incomeTaxTotal, amount);
					taxCantonal.setValue(DataValues.ItemKey.IncomeTax, incomeTaxTotal);
				}
			}
			TaxResult<CantonalTaxResult> assetTaxes = taxes.getCantonalAssets();
			assetTaxTotal = applyAggregate(taxCantonal, DataValues.ItemKey.AssetTax, assetTaxes);
			// Tax is the income aggregate plus the asset aggregate, combined through
			// NullSafeMath.add.
			taxCantonal.setValue(DataValues.ItemKey.Tax, NullSafeMath.add(incomeTaxTotal, assetTaxTotal));

			// BS reads its common rate from the cantonal income shares, while other labels read it
			// from the asset-total shares. For those labels, the pension rates, when computed,
			// then overwrite Taxrate and set TaxrateAsset.
			TaxResult<CantonalTaxResult> taxBase = "BS".equals(single.getLabel()) ? taxes.getCantonalIncome() : taxes.getAssetTotal();
			applyTaxList(taxCantonal, DataValues.ItemKey.Taxrate, taxBase.getResult().getShares(AttributeType.StaatsEinkommenssteuer));
			if (!"BS".equals(single.getLabel())) {
                Double pension = taxes.getPensionIncome();
                if (pension != null)
                    taxCantonal.setNumber(DataValues.ItemKey.Taxrate, pension.doubleValue());
                pension = taxes.getPensionAssets();
                if (pension != null)
                    taxCantonal.setNumber(DataValues.ItemKey.TaxrateAsset, pension.doubleValue());
			}
		} else {

			taxCantonal.setValue(DataValues.ItemKey.Taxrate, null);
			taxCantonal.setValue(DataValues.ItemKey.TaxrateAsset, null);
			taxCantonal.setValue(DataValues.ItemKey.IncomeTax, null);
			taxCantonal.setValue(DataValues.ItemKey.AssetTax, null);
			taxCantonal.setValue(DataValues.ItemKey.Tax, null);
			incomeTaxReductionChildren.setValue(DataValues.ItemKey.IncomeTax, null);
			incomeTaxReductionChildren.setValue(DataValues.ItemKey.Tax, null);
		}

		// A successful cantonal tariff sets the taxpayer type using the cantonal splitting mode;
		// otherwise the type is cleared.
		if (taxes.hasTariffs())
			single.setTaxpayer(toTariffType(taxes.getTariffs().getResult(), taxes.getSplittingMode()));
		else
			single.setTaxpayer((TaxType)null);

		// The pension, lottery, personal, fire-service and property steps each run their own
		// calculator on the same request, while the later steps read the computation.
		// applyAverageRates sums TaxableLocal values that the offset steps above may have lowered,
		// so it must run after them.
		this.applyPensionCapital(single, taxes.getRequest());
		this.applyLotteryTax(single, taxes.getRequest());
		this.applyPersonalTax(single, taxes.getRequest());
		this.applyFireserviceTax(single, taxes.getRequest());
		this.applyPropertyTax(single, taxes.getRequest());
		this.applyMunicipalTotals(single, taxes);
		this.applyTaxReduction(single, taxes);
		this.applyAverageRates(single, taxes);
		if (this.progressive)
			this.applyProgression(single, taxes);
	}

	/**
	 * Stores the income and wealth results of a TaxCalculator built over the same computation into
	 * the progression item.
	 */
	protected void applyProgression(TaxDeclaration single, TaxComputation taxes) {
		DataValues progressiveRate = single.getDeclarationItem(TaxDeclaration.DeclarationField.ProgressionRate);
		TaxCalculator cmprCalc = new TaxCalculator(taxes);
		progressiveRate.setValue(DataValues.ItemKey.IncomeRate, cmprCalc.calculateIncomeTax());
		progressiveRate.setValue(DataValues.ItemKey.AssetRate, cmprCalc.calculateWealthTax());
	}

	/**
	 * Runs PensionCapitalCalc on the request and writes the first Staatssteuer share's rate and
	 * amount. A failed result clears Tax and Taxrate, and so does a successful result without that
	 * share, through applySingleTax.
	 */
	protected void applyPensionCapital(TaxDeclaration declaration, ParameterList request) {
		DataValues pensionCapital = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomePensionCapital);
		PensionCapitalCalc calculator = new PensionCapitalCalc(settings);
		TaxResult<CantonalTaxResult> result = calculator.calculate(request);
		if (result.isSuccessful()) {
			Share cantonalTax = findTax(result, AttributeType.Staatssteuer);
			applySingleTax(pensionCapital, DataValues.ItemKey.Tax, cantonalTax);
		} else {
			pensionCapital.setValue(DataValues.ItemKey.Tax, null);
			pensionCapital.setValue(DataValues.ItemKey.Taxrate, null);
		}
	}

	/**
	 * Same pattern for LotteryCalc, with the first Spielgewinnsteuer share going to the lottery
	 * tax item.
	 */
	protected void applyLotteryTax(TaxDeclaration declaration, ParameterList request) {
		DataValues lotteryTax = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.TaxLottery);
		LotteryCalc calculator = new LotteryCalc(settings);
		TaxResult<CantonalTaxResult> result = calculator.calculate(request);
		if (result.isSuccessful()) {
			Share cantonalTax = findTax(result, AttributeType.Spielgewinnsteuer);
			applySingleTax(lotteryTax, DataValues.ItemKey.Tax, cantonalTax);
		} else {
			lotteryTax.setValue(DataValues.ItemKey.Tax, null);
			lotteryTax.setValue(DataValues.ItemKey.Taxrate, null);
		}
	}

	/**
	 * Same pattern for PersonalCalc, with the first Personalsteuer share going to the personal tax
	 * item.
	 */
	protected void applyPersonalTax(TaxDeclaration declaration, ParameterList request) {
		DataValues personalTax = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.TaxPersonal);
		PersonalCalc calculator = new PersonalCalc(settings);
		TaxResult<CantonalTaxResult> result = calculator.calculate(request);
		if (result.isSuccessful()) {
			Share cantonalTax = findTax(result, AttributeType.Personalsteuer);
			applySingleTax(personalTax, DataValues.ItemKey.Tax, cantonalTax);
		} else {
			personalTax.setValue(DataValues.ItemKey.Tax, null);
			personalTax.setValue(DataValues.ItemKey.Taxrate, null);
		}
	}

	/**
	 * Same pattern for FireserviceCalc, with the first Feuerwehr share going to the fire-service
	 * item.
	 */
	protected void applyFireserviceTax(TaxDeclaration declaration, ParameterList request) {
		DataValues fireserviceTax = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.TaxFireservice);
		FireserviceCalc calculator = new FireserviceCalc(settings);
		TaxResult<CantonalTaxResult> result = calculator.calculate(request);
		if (result.isSuccessful()) {
			Share cantonalTax = findTax(result, AttributeType.Feuerwehr);
			applySingleTax(fireserviceTax, DataValues.ItemKey.Tax, cantonalTax);
		} else {
			fireserviceTax.setValue(DataValues.ItemKey.Tax, null);
			fireserviceTax.setValue(DataValues.ItemKey.Taxrate, null);
		}
	}

	/**
	 * Only GE and TI declarations get a property tax; other labels leave the item untouched. On
	 * success only the amount is written, so Taxrate keeps its earlier value. The request carries
	 * a property entry only when buildParameters added one for these labels.
	 */
	protected void applyPropertyTax(TaxDeclaration single, ParameterList inputParms) {
		if ("GE".equals(single.getLabel())) {
            DataValues propertyTax = single.getDeclarationItem(TaxDeclaration.DeclarationField.TaxProperty);
            PropertyCalc calculator = new PropertyCalc(settings);
            TaxResult<CantonalTaxResult> result = calculator.calculate(inputParms);
            if (result.isSuccessful()) {
            	Share fare = findTax(result, AttributeType.Liegenschaftssteuer);
            	applyTaxAmount(propertyTax, DataValues.ItemKey.Tax, fare);
			} else {
				propertyTax.setValue(DataValues.ItemKey.Tax, null);
				propertyTax.setValue(DataValues.ItemKey.Taxrate, null);
			}
		}
		if ("TI".equals(single.getLabel())) {
            DataValues propertyTax = single.getDeclarationItem(TaxDeclaration.DeclarationField.TaxProperty);
            PropertyCalc calculator = new PropertyCalc(settings);
            TaxResult<CantonalTaxResult> result = calculator.calculate(inputParms);
            if (result.isSuccessful()) {
                Share fare = findTax(result, AttributeType.Liegenschaftssteuer);
                applyTaxAmount(propertyTax, DataValues.ItemKey.Tax, fare);
            } else {
                propertyTax.setValue(DataValues.ItemKey.Tax, null);
                propertyTax.setValue(DataValues.ItemKey.Taxrate, null);
            }
		}
	}

	/**
	 * Reports the income deductions, wealth deductions and a combined figure from the
	 * ReductionCalc result. The combined value also includes the TotalSteuerAbzug shares, which
	 * have no field of their own.
	 */
	protected void applyTaxReduction(TaxDeclaration single, TaxComputation taxes) {
		DataValues taxReduction = single.getDeclarationItem(TaxDeclaration.DeclarationField.TaxReduction);
		if (taxes.hasTotalTax()) {
			TaxResult<CantonalTaxResult> allTaxes = taxes.getTotalTax();
			Double incomeDeduction = ParameterValues.sumValues(allTaxes, AttributeType.EinkommenssteuerAbzug);
			Double wealthDeduction = ParameterValues.sumValues(allTaxes, AttributeType.VermoegenssteuerAbzug);
			Double totalDeduction = ParameterValues.sumValues(allTaxes, AttributeType.TotalSteuerAbzug);
			Double totalDeductions = NullSafeMath.sum(incomeDeduction, wealthDeduction, totalDeduction);
			taxReduction.setValue(DataValues.ItemKey.IncomeTax, incomeDeduction);
			taxReduction.setValue(DataValues.ItemKey.AssetTax, wealthDeduction);
			taxReduction.setValue(DataValues.ItemKey.Tax, totalDeductions);
		} else {
			taxReduction.setValue(DataValues.ItemKey.IncomeTax, null);
			taxReduction.setValue(DataValues.ItemKey.AssetTax, null);
			taxReduction.setValue(DataValues.ItemKey.Tax, null);
		}
	}

	/**
	 * Computes average income and asset rates for the declaration and an estimated date. The rates
	 * are total tax, across the levels read here, over taxable amounts.
	 */
	protected void applyAverageRates(TaxDeclaration single, TaxComputation taxes) {
		// The asset total is the cantonal assets plus the MunicipalityCalc asset result. The
		// income total adds the MunicipalityCalc income result and the federal income to the
		// cantonal income.
		double totalAssets = taxes.getCantonalAssets().getResult().getTotal() + taxes.getChurchAssetTaxes().getResult().getTotal(); 
		double totalIncome = taxes.getCantonalIncome().getResult().getTotal() + taxes.getChurchTaxes().getResult().getTotal() + taxes.getFederalIncome().getResult().getTotal();
		// ChurchTaxCalc parts are added by their base, and parts with any other base, such as
		// reductions or flat church taxes, are skipped.
		for (ChurchTaxPart entry : taxes.getMunicipalityTaxes().getResult().getParts())
			if (entry.getTaxBase() == TaxBase.Einkommen)
				totalIncome += entry.getAmount();
			else if (entry.getTaxBase() == TaxBase.Vermoegen)
				totalAssets += entry.getAmount();
		// The income and wealth deduction sums of the ReductionCalc result are added to the totals
		// when present.
		TaxResult<CantonalTaxResult> taxReductions = taxes.getTotalTax();
		Double incomeReduction = ParameterValues.sumValues(taxReductions, AttributeType.EinkommenssteuerAbzug);
		Double assetReduction = ParameterValues.sumValues(taxReductions, AttributeType.VermoegenssteuerAbzug);
		if (incomeReduction != null)
			totalIncome += incomeReduction;
		if (assetReduction != null)
			totalAssets += assetReduction;

		// The taxable income base counts the three cantonal declaration items and the three
		// federal section items.
		double incomeValue =
    		single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeRegular).getNumber(DataValues.ItemKey.TaxableLocal) +
    		single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeQualifiedPrivate).getNumber(DataValues.ItemKey.TaxableLocal) +
    		single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeQualifiedBusiness).getNumber(DataValues.ItemKey.TaxableLocal);
		Section section = single.getSummary().getSection();
        incomeValue = incomeValue +
                section.getSectionItem(SectionKind.IncomeRegular).getNumber(DataValues.ItemKey.TaxableLocal) +
                section.getSectionItem(SectionKind.IncomeQualifiedPrivate).getNumber(DataValues.ItemKey.TaxableLocal) +
                section.getSectionItem(SectionKind.IncomeQualifiedBusiness).getNumber(DataValues.ItemKey.TaxableLocal);

		double assetValue = 
	    		single.getDeclarationItem(TaxDeclaration.DeclarationField.AssetRegular).getNumber(DataValues.ItemKey.TaxableLocal) +
	    		single.getDeclarationItem(TaxDeclaration.DeclarationField.AssetQualifiedPrivate).getNumber(DataValues.ItemKey.TaxableLocal) +
	    		single.getDeclarationItem(TaxDeclaration.DeclarationField.AssetQualifiedBusiness).getNumber(DataValues.ItemKey.TaxableLocal);

		// The income rate divides by half of that combined base. Example: cantonal and federal
		// taxable income of 100000 each give a base of 200000, halved to 100000, and an income
		// total of 15000 gives 0.15. A zero base leaves the rate null, and so does a zero asset
		// base for the asset rate.
		Double incomeRate = null;
		if (incomeValue != 0)
			incomeRate = totalIncome / (incomeValue / 2);
		Double assetRate = null;
		if (assetValue != 0)
			assetRate = totalAssets / assetValue;

		DataValues totalRate = single.getDeclarationItem(TaxDeclaration.DeclarationField.AverageRate);
		totalRate.setValue(DataValues.ItemKey.IncomeRate, incomeRate);
		totalRate.setValue(DataValues.ItemKey.AssetRate, assetRate);

		// With a total and a declared gross income, the date is the day on which the gross income,
		// spread evenly over the days of the rank's year, reaches the total, plus one. Example:
		// 365 days and gross 73000 give 200 per day, and a total of 6000 gives day 31, January 31.
		// Calendar is lenient by default, so a day past the year's end rolls into the next year.
		Double grossRate = taxes.getTotalRate();
		if (grossRate != null && single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeGross).getValue(DataValues.ItemKey.Declared) != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(TaxDateUtils.startOfYear(single.getSummary().getRank()));
			double divider = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			
			double value = single.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeGross).getNumber(DataValues.ItemKey.Declared);
			value = value / divider;
			
			calendar.set(Calendar.DAY_OF_YEAR, (int)Math.round(grossRate / value) + 1);
			single.setDate(calendar.getTime());		
		} else
			single.setDate((Date)null);
	}

	
	@SuppressWarnings("unchecked")
	protected void applyMunicipalTotals(TaxDeclaration single, TaxComputation taxes) {
		DataValues totalMunicipalTaxes = single.getDeclarationItem(TaxDeclaration.DeclarationField.TaxTotalMunicipal);

		if (taxes.hasTotalTax()) {
			TaxResult<MunicipalityTaxResult> municipalIncomeTaxes = taxes.getChurchTaxes();
			TaxResult<MunicipalityTaxResult> municipalAssetTaxes = taxes.getChurchAssetTaxes();
	
			Double rateIncome = null;
			Double rateWealth = null;
			Double taxIncome = null;
			Double taxWealth = null;
	
			Map<Integer, Integer> instances = new HashMap<Integer, Integer>();
			for (Locality municipality : single.getItems()) {
				Integer code = municipality.getCode();
				if (!instances.containsKey(code))
					instances.put(code, -1);
				Integer index = 1 + instances.get(code);
				instances.put(code, index);
				
				DataValues municipalTax = municipality.getLevyItem(LevyKind.Municipality);
	
				// A GemeindeEinkommenssteuerErleichterung part, when found at the same index, is
				// added to the locality's income tax.
				List<MunicipalityTaxPart> list = municipalIncomeTaxes.getResult().getPartsForMunicipality(municipality.getCode());
				MunicipalityTaxPart tax = this.findMunicipalTax(list, AttributeType.GemeindeEinkommenssteuer, index);
				Double entryTaxIncome;
				Double entryQuotaIncome;
				if (tax != null) {
					// rateIncome and rateWealth are overwritten for every locality, so the total
					// item ends with the last locality's rates.
					rateIncome = new Double(tax.getRate());
					entryTaxIncome = new Double(tax.getAmount());
					entryQuotaIncome = tax.getQuota();
				} else {
					rateIncome = null;
					entryQuotaIncome = null;
					entryTaxIncome = null;
				}
				tax = this.findMunicipalTax(list, AttributeType.GemeindeEinkommenssteuerErleichterung, index);
				if (tax != null) {
					entryTaxIncome = NullSafeMath.add(entryTaxIncome, new Double(tax.getAmount()));
				}
				municipalTax.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
				municipalTax.setValue(DataValues.ItemKey.IncomeTax, entryTaxIncome);
				municipalTax.setValue(DataValues.ItemKey.IncomeQuota, entryQuotaIncome);
				taxIncome = NullSafeMath.add(taxIncome, entryTaxIncome);
	
				Double entryTaxWealth;
				Double entryQuotaWealth;
				tax = this.findMunicipalTax(municipalAssetTaxes.getResult().getPartsForMunicipality(municipality.getCode()), AttributeType.GemeindeVermoegenssteuer, index);
				if (tax != null) {
					rateWealth = new Double(tax.getRate());
					entryTaxWealth = new Double(tax.getAmount());
					entryQuotaWealth = tax.getQuota();
				} else {
					rateWealth = null;
					entryQuotaWealth = null;
					entryTaxWealth = null;
				}
				municipalTax.setValue(DataValues.ItemKey.AssetRate, rateWealth);
				municipalTax.setValue(DataValues.ItemKey.AssetTax, entryTaxWealth);
				municipalTax.setValue(DataValues.ItemKey.AssetQuota, entryQuotaWealth);
				taxWealth = NullSafeMath.add(taxWealth, entryTaxWealth);
				
				// The locality's Tax combines its income tax, relief included, with its wealth
				// tax.
				municipalTax.setValue(DataValues.ItemKey.Tax, NullSafeMath.add(entryTaxIncome, entryTaxWealth));
				// Under VS the rates come from MunicipalityRateCalc instead, with the asset rate
				// divided by 100 and the income rate taken as returned. They are computed once per
				// locality inside the loop.
				if ("VS".equals(single.getLabel())) {
					MunicipalityRateCalc mcalc = new MunicipalityRateCalc(settings, Locale.getDefault());
					MunicipalityRateCalc.Result res = mcalc.calculateRates(taxes.getRequest());
					rateIncome = new Double(res.getIncomeRate());
					rateWealth = new Double(res.getAssetRate() / 100.0);
					municipalTax.setValue(DataValues.ItemKey.AssetRate, rateWealth);
					municipalTax.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
				}
			}
			// For VS the rates are computed again after the loop, so the total gets them even when
			// the declaration has no localities.
			if ("VS".equals(single.getLabel())) {
				MunicipalityRateCalc mcalc = new MunicipalityRateCalc(settings, Locale.getDefault());
				MunicipalityRateCalc.Result res = mcalc.calculateRates(taxes.getRequest());
				rateIncome = new Double(res.getIncomeRate());
				rateWealth = new Double(res.getAssetRate() / 100.0);
			}
			// Outside VS these are the last locality's rates, null when that locality had no
			// matching part.
			totalMunicipalTaxes.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.AssetRate, rateWealth);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.IncomeTax, taxIncome);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.AssetTax, taxWealth);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.Tax, NullSafeMath.add(taxIncome, taxWealth));
		} else {
			for (Locality municipality : single.getItems()) {
				DataValues municipalTax = municipality.getLevyItem(LevyKind.Municipality);
				municipalTax.setValue(DataValues.ItemKey.IncomeTax, null);
				municipalTax.setValue(DataValues.ItemKey.IncomeRate, null);
				municipalTax.setValue(DataValues.ItemKey.IncomeQuota, null);
				municipalTax.setValue(DataValues.ItemKey.AssetTax, null);
				municipalTax.setValue(DataValues.ItemKey.AssetRate, null);
				municipalTax.setValue(DataValues.ItemKey.AssetQuota, null);
				municipalTax.setValue(DataValues.ItemKey.Tax, null);
			}
			totalMunicipalTaxes.setValue(DataValues.ItemKey.IncomeRate, null);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.IncomeTax, null);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.AssetRate, null);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.AssetTax, null);
			totalMunicipalTaxes.setValue(DataValues.ItemKey.Tax, null);
		}
		// AI gets shared RoemKatholisch and Reformiert church taxes on the first locality and a
		// school total. Other labels get per-locality church taxes for four confessions. These
		// calls run whether or not the total result succeeded, and each one checks that itself.
		if ("AI".equalsIgnoreCase(single.getLabel())) {
			applySharedChurchTax(single, DeclarationField.TaxTotalRomanCatholic, LevyKind.ChurchRomanCatholic, Religion.RoemKatholisch, taxes);
			applySharedChurchTax(single, DeclarationField.TaxTotalReformed, LevyKind.ChurchReformed, Religion.Reformiert, taxes);
			applyChurchTotal(single, DeclarationField.TaxTotalSchool, taxes);
		} else {
			applyChurchTax(single, DeclarationField.TaxTotalRomanCatholic, LevyKind.ChurchRomanCatholic, Religion.RoemKatholisch, taxes);
			applyChurchTax(single, DeclarationField.TaxTotalChristianCatholic, LevyKind.ChurchChristianCatholic, Religion.ChristKatholisch, taxes);
			applyChurchTax(single, DeclarationField.TaxTotalReformed, LevyKind.ChurchReformed, Religion.Reformiert, taxes);
			applyChurchTax(single, DeclarationField.TaxTotalIsraelic, LevyKind.ChurchIsraelic, Religion.Israelitisch, taxes);
		}
}

    /**
     * Sums the school income and asset parts of the MunicipalityCalc results across all
     * localities. Each rate is the last part's rate, or null when there are no parts.
     */
    protected void applyChurchTotal(TaxDeclaration single, DeclarationField important, TaxComputation taxes) {
        DataValues totalTaxes = single.getDeclarationItem(important);

        if (taxes.hasTotalTax()) {
            Double rateIncome = null;
            Double rateWealth = null;
            Double taxIncome = null;
            Double taxWealth = null;

            // Parts are selected by type only, not per locality.
            List<MunicipalityTaxPart> list = taxes.getChurchTaxes().getResult().getPartsByType(AttributeType.SchulgemeindeEinkommenssteuer);
            for (MunicipalityTaxPart schule : list) {
                taxIncome = NullSafeMath.add(taxIncome, new Double(schule.getAmount()));
                rateIncome = new Double(schule.getRate());
            }
            list = taxes.getChurchAssetTaxes().getResult().getPartsByType(AttributeType.SchulgemeindeVermoegenssteuer);
            for (MunicipalityTaxPart schule : list) {
                taxWealth = NullSafeMath.add(taxWealth, new Double(schule.getAmount()));
                rateWealth = new Double(schule.getRate());
            }
            Double sbTotal = NullSafeMath.add(taxIncome, taxWealth);
            totalTaxes.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
            totalTaxes.setValue(DataValues.ItemKey.IncomeTax, taxIncome);
            totalTaxes.setValue(DataValues.ItemKey.AssetRate, rateWealth);
            totalTaxes.setValue(DataValues.ItemKey.AssetTax, taxWealth);
            totalTaxes.setValue(DataValues.ItemKey.Tax, sbTotal);
        } else {
            totalTaxes.setValue(DataValues.ItemKey.IncomeRate, null);
            totalTaxes.setValue(DataValues.ItemKey.IncomeTax, null);
            totalTaxes.setValue(DataValues.ItemKey.AssetRate, null);
            totalTaxes.setValue(DataValues.ItemKey.AssetTax, null);
            totalTaxes.setValue(DataValues.ItemKey.Tax, null);
        }
    }
    
	@SuppressWarnings("unchecked")
	protected void applyChurchTax(TaxDeclaration single, DeclarationField important, Locality.LevyKind tax, Religion religion, TaxComputation taxes) {
		DataValues totalTaxes = single.getDeclarationItem(important);

		if (taxes.hasTotalTax()) {
			TaxResult<ChurchTaxResult> municeipalTaxes = taxes.getMunicipalityTaxes();

			Double rateIncome = null;
			Double rateWealth = null;
			Double taxIncome = null;
			Double taxWealth = null;
			Double taxTotal = null;

			Map<Integer, Integer> instances = new HashMap<Integer, Integer>();
			for (Locality municipality : single.getItems()) {
				Integer code = municipality.getCode();
				if (!instances.containsKey(code))
					instances.put(code, -1);
				Integer index = 1 + instances.get(code);
				instances.put(code, index);

				// Reset for each locality, so the total item ends with the last locality's income
				// rate, or null when that locality had no income part.
				rateIncome = null;
				DataValues churchTax = municipality.getLevyItem(tax);

				List<ChurchTaxPart> list = municeipalTaxes.getResult().getPartsForMunicipality(municipality.getCode());

				// entries are matched by locality only if every entry refers to a locality
				Locality locality = municipality;
				// A null list keeps the locality, but every lookup below then finds nothing.
				if (list != null)
					for (ChurchTaxPart entry : list) {
						if (!(entry.getReference() instanceof Locality)) {
							locality = null;
							break;
						}
					}

				// Income
				Double taxKGI = null;
				Double taxWGI = null;
				
				ChurchTaxPart entry = this.findChurchTax(list, religion, AttributeType.KirchensteuerGemeinde, TaxBase.Einkommen, locality, index.intValue());
				if (entry != null) {
					rateIncome = new Double(entry.getRate());
					taxKGI = new Double(entry.getAmount());
				}
				churchTax.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
				churchTax.setValue(DataValues.ItemKey.IncomeTax, taxKGI);
				taxIncome = NullSafeMath.add(taxIncome, taxKGI);

				// Wealth
				rateWealth = null;
				entry = this.findChurchTax(list, religion, AttributeType.KirchensteuerGemeinde, TaxBase.Vermoegen, locality, index.intValue());
				if (entry != null) {
					taxWGI = new Double(entry.getAmount());
					rateWealth = new Double(entry.getRate());
				}
				churchTax.setValue(DataValues.ItemKey.AssetRate, rateWealth);
				churchTax.setValue(DataValues.ItemKey.AssetTax, taxWGI);
				taxWealth = NullSafeMath.add(taxWealth, taxWGI);

				// Reduction
				Double taxReduction = null;
				// With locality matching, every nonzero reduction part that refers to this
				// locality is summed; otherwise the n-th reduction part is taken, by the same
				// index as above.
				if (locality != null) {
					List<ChurchTaxPart> filter = this.filterChurchTaxes(list, religion, AttributeType.KirchensteuerGemeinde, TaxBase.ReduktionOnTotal);
					for (ChurchTaxPart part : filter) {
						if (!locality.equals(part.getReference()) || part.getAmount() == 0.0)
							continue;
						taxReduction = NullSafeMath.add(taxReduction, new Double(part.getAmount()));
					}
				} else {
					entry = this.findChurchTaxByIndex(list, religion, AttributeType.KirchensteuerGemeinde, TaxBase.ReduktionOnTotal, index.intValue());
					if (entry != null)
						taxReduction = new Double(entry.getAmount());
				}
				Double taxVPH = null;
				entry = this.findChurchTax(list, religion, AttributeType.KirchensteuerGemeinde, TaxBase.PauschalKirchensteuer, locality, index.intValue());
				if (entry != null)
					taxVPH = new Double(entry.getAmount());

				// The levy item's Tax and the running total combine income, wealth, reduction and
				// flat tax through NullSafeMath.sum.
				Double taxGemeinde = NullSafeMath.sum(taxKGI, taxWGI, taxReduction, taxVPH);
				churchTax.setValue(DataValues.ItemKey.Tax, taxGemeinde);
				taxTotal = NullSafeMath.add(taxTotal, taxGemeinde);
			}
			// The total's income and wealth taxes are sums over all localities, while its rates
			// come from the last locality only.
			totalTaxes.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
			totalTaxes.setValue(DataValues.ItemKey.IncomeTax, taxIncome);
			totalTaxes.setValue(DataValues.ItemKey.AssetRate, rateWealth);
			totalTaxes.setValue(DataValues.ItemKey.AssetTax, taxWealth);
			totalTaxes.setValue(DataValues.ItemKey.Tax, taxTotal);
		} else {
			for (Locality municipality : single.getItems()) {
				DataValues churchTax = municipality.getLevyItem(tax);
				churchTax.setValue(DataValues.ItemKey.IncomeRate, null);
				churchTax.setValue(DataValues.ItemKey.IncomeTax, null);
				churchTax.setValue(DataValues.ItemKey.AssetRate, null);
				churchTax.setValue(DataValues.ItemKey.AssetTax, null);
				churchTax.setValue(DataValues.ItemKey.Tax, null);
			}
			totalTaxes.setValue(DataValues.ItemKey.IncomeRate, null);
			totalTaxes.setValue(DataValues.ItemKey.IncomeTax, null);
			totalTaxes.setValue(DataValues.ItemKey.AssetRate, null);
			totalTaxes.setValue(DataValues.ItemKey.AssetTax, null);
			totalTaxes.setValue(DataValues.ItemKey.Tax, null);
		}
	}

	@SuppressWarnings("unchecked")
    protected void applySharedChurchTax(TaxDeclaration single, DeclarationField important, Locality.LevyKind tax, Religion religion, TaxComputation taxes) {
        DataValues totalTaxes = single.getDeclarationItem(important);

		if (taxes.hasTotalTax()) {
			TaxResult<ChurchTaxResult> municeipalTaxes = taxes.getMunicipalityTaxes();

			Double rateIncome = null;
			Double rateWealth = null;
			Double taxIncome = null;
			Double taxWealth = null;
			Double taxTotal = null;

			// only the first municipality carries the shared church tax
			boolean current = true;
			for (Locality municipality : single.getItems()) {
				DataValues churchTax = municipality.getLevyItem(tax);
				if (current) {
					Set<Integer> list = new HashSet<Integer>();
					if (single.getSummary().getPeriod().getParameter() != null)
					    list.add(single.getSummary().getPeriod().getParameter().getId());
					// The previous period is consulted only when the summary is complete.
					if (single.getSummary().isComplete() && single.getSummary().getPreviousPeriod().getParameter() != null)
					    list.add(single.getSummary().getPreviousPeriod().getParameter().getId());
					List<ChurchTaxPart> collection = new ArrayList<ChurchTaxPart>();
					for (Integer ident : list) {
					    List<ChurchTaxPart> item = municeipalTaxes.getResult().getPartsForMunicipality(ident.intValue());
					    collection.addAll(item);
					}

				    rateIncome = null;
					taxIncome = null;
					Double entryTax = null;
					// The income rate survives only while entries agree, but once a differing rate
					// resets it to null, the next entry sets it again. Example: rates 0.1, 0.2,
					// 0.1 give 0.1, while 0.1, 0.1, 0.2 give null. The wealth rate below behaves
					// the same way.
					List<ChurchTaxPart> entries = this.filterChurchTaxes(collection, religion, AttributeType.KirchensteuerGemeinde, TaxBase.Einkommen);
					for (ChurchTaxPart entry : entries) {
						taxIncome = NullSafeMath.add(taxIncome, new Double(entry.getAmount()));
						if (rateIncome == null)
						    rateIncome = new Double(entry.getRate());
						else if (!rateIncome.equals(new Double(entry.getRate())))
						    rateIncome = null;
					}
					churchTax.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
					churchTax.setValue(DataValues.ItemKey.IncomeTax, taxIncome);

					rateWealth = null;
    				taxWealth = null;
    				entries = this.filterChurchTaxes(collection, religion, AttributeType.KirchensteuerGemeinde, TaxBase.Vermoegen);
    				for (ChurchTaxPart entry : entries) {
    					taxWealth = NullSafeMath.add(taxWealth, new Double(entry.getAmount()));
    					if (rateWealth == null)
    					    rateWealth = new Double(entry.getRate());
    					else if (!rateWealth.equals(new Double(entry.getRate())))
    					    rateWealth = null;
    				}
					churchTax.setValue(DataValues.ItemKey.AssetRate, rateWealth);
					churchTax.setValue(DataValues.ItemKey.AssetTax, taxWealth);
					entryTax = NullSafeMath.add(taxIncome, taxWealth);
					churchTax.setValue(DataValues.ItemKey.Tax, entryTax);
					taxTotal = NullSafeMath.add(taxTotal, entryTax);
				} else {
					churchTax.setValue(DataValues.ItemKey.IncomeRate, null);
					churchTax.setValue(DataValues.ItemKey.IncomeTax, null);
					churchTax.setValue(DataValues.ItemKey.AssetRate, null);
					churchTax.setValue(DataValues.ItemKey.AssetTax, null);
					churchTax.setValue(DataValues.ItemKey.Tax, null );
				}
				current = false;
			}
			// With no localities, the total fields are written as null.
			totalTaxes.setValue(DataValues.ItemKey.IncomeRate, rateIncome);
			totalTaxes.setValue(DataValues.ItemKey.IncomeTax, taxIncome);
			totalTaxes.setValue(DataValues.ItemKey.AssetRate, rateWealth);
			totalTaxes.setValue(DataValues.ItemKey.AssetTax, taxWealth);
			totalTaxes.setValue(DataValues.ItemKey.Tax, taxTotal);
		} else {
			for (Locality municipality : single.getItems()) {
				DataValues churchTax = municipality.getLevyItem(tax);
				churchTax.setValue(DataValues.ItemKey.IncomeRate, null);
				churchTax.setValue(DataValues.ItemKey.IncomeTax, null);
				churchTax.setValue(DataValues.ItemKey.AssetRate, null);
				churchTax.setValue(DataValues.ItemKey.AssetTax, null);
				churchTax.setValue(DataValues.ItemKey.Tax, null);
			}
			totalTaxes.setValue(DataValues.ItemKey.IncomeRate, null);
			totalTaxes.setValue(DataValues.ItemKey.IncomeTax, null);
			totalTaxes.setValue(DataValues.ItemKey.AssetRate, null);
			totalTaxes.setValue(DataValues.ItemKey.AssetTax, null);
			totalTaxes.setValue(DataValues.ItemKey.Tax, null);
		}
	}

	/**
	 * Returns the first share of the attribute type, or null when there is none. More than one
	 * share only triggers a warning, and the extra shares are ignored.
	 */
	protected Share findTax(TaxResult<CantonalTaxResult> taxes, AttributeType code) {
		List<Share> result = taxes.getResult().getShares(code);
		if (result == null || result.size() <= 0)
			return null;
		if (result.size() > 1)
		    logger.warn(code + ": found " + result.size());
		return result.get(0);
	}

	/**
	 * Returns the index-th part of the given type, counting from 0 over matching parts only; a
	 * null list or too few matches give null.
	 */
	protected MunicipalityTaxPart findMunicipalTax(List<MunicipalityTaxPart> taxes, AttributeType code, int index) {
		if (taxes == null)
			return null;
		int runningIndex = -1;
		for (MunicipalityTaxPart entry : taxes) {
			if (entry.getType() != code)
				continue;
			++runningIndex;
			if (runningIndex == index)
				return entry;
		}
		return null;
	}

	/**
	 * Matches by locality reference when a locality is given, otherwise by position among the
	 * matching parts.
	 */
	protected ChurchTaxPart findChurchTax(List<ChurchTaxPart> taxes, Religion religion, AttributeType code, TaxBase classification, Locality locality, int index) {
		if (locality == null)
			return this.findChurchTaxByIndex(taxes, religion, code, classification, index);
		return this.findChurchTaxByGroup(taxes, religion, code, classification, locality);
	}

	/**
	 * Parts must match the religion code, type and tax base, and index 0 is the first such match.
	 */
	protected ChurchTaxPart findChurchTaxByIndex(List<ChurchTaxPart> taxes, Religion religion, AttributeType code, TaxBase classification, int index) {
		if (taxes == null)
			return null;
		int runningIndex = -1;
		for (ChurchTaxPart entry : taxes) {
			if (entry.getReligionCode() != religion.getCode())
				continue;
			if (entry.getType() != code)
				continue;
			if (entry.getTaxBase() != classification)
				continue;
			++runningIndex;
			if (runningIndex == index)
				return entry;
		}
		return null;
	}

    /**
     * Returns the first part that matches religion, type and base and whose reference equals the
     * locality; a null locality finds nothing.
     */
    protected ChurchTaxPart findChurchTaxByGroup(List<ChurchTaxPart> taxes, Religion religion, AttributeType code, TaxBase classification, Locality locality) {
        if (taxes == null)
            return null;
        for (ChurchTaxPart entry : taxes) {
            if (entry.getReligionCode() != religion.getCode())
                continue;
            if (entry.getType() != code)
                continue;
            if (entry.getTaxBase() != classification)
                continue;
            if (locality != null && locality.equals(entry.getReference()))
                return entry;
        }
        return null;
    }

	/**
	 * A null list gives an empty immutable list, so callers can iterate without a null check;
	 * otherwise a new list of the matching parts is returned.
	 */
	protected List<ChurchTaxPart> filterChurchTaxes(List<ChurchTaxPart> taxes, Religion religion, AttributeType code, TaxBase classification) {
		if (taxes == null)
			return Collections.emptyList();
		List<ChurchTaxPart> result = new ArrayList<ChurchTaxPart>();
		for (ChurchTaxPart entry : taxes) {
			if (entry.getReligionCode() != religion.getCode())
				continue;
			if (entry.getType() != code)
				continue;
			if (entry.getTaxBase() != classification)
				continue;
			result.add(entry);
		}
		return result;
	}

	/**
	 * Sums the share amounts; an empty list gives 0.
	 */
	protected double sumTaxes(List<Share> taxes) {
		double result = 0;
		for (Share entry : taxes)
			result += entry.getAmount();
		return result;
	}

	/**
	 * A null operand yields the other operand unchanged, two nulls give null, and two values give
	 * a new Double sum.
	 */
	public static Number addNumbers(Number left, Number right) {
		if (right != null) {
			if (left != null) 
				return new Double(left.doubleValue() + right.doubleValue());
			else
				return right;
		} else
			return left;
	}

	/**
	 * A null right operand yields the left unchanged, and a null left operand yields the negated
	 * right, so null minus 5 gives -5.
	 */
	public static Number subtractNumbers(Number left, Number right) {
		if (right != null) {
			if (left != null) 
				return new Double(left.doubleValue() - right.doubleValue());
			else
				return new Double(- right.doubleValue());
		} else
			return left;
	}

	/**
	 * Computes with one declaration's parameters but writes only the summary's shared federal
	 * section.
	 */
	public void calculateFederal(TaxDeclaration single) {
		if (single == null)
			return;

		ParameterArrayList parameters = this.buildParameters(single.getSummary(), single);
		parameters.setCantonAndYear(Canton.valueOf(single.getLabel()), single.getSummary().getRank());
		applyFederalTaxes(single.getSummary().getSection(), createResult(parameters));
	}

	/**
	 * Writes federal taxes into the section items, mirroring the cantonal participation branch:
	 * regular tax from EinkommenssteuerBund, positional deductions, the offset of a negative
	 * regular income, and the capped split of regular tax onto the qualified holdings. The split
	 * always goes through the strategy, since there is no per-holding share shortcut here.
	 */
	protected void applyFederalTaxes(Section section, TaxComputation taxes) {
		DataValues incomeRegular = section.getSectionItem(SectionKind.IncomeRegular);
		DataValues incomeQualifiedPrivate = section.getSectionItem(SectionKind.IncomeQualifiedPrivate);
		DataValues incomeQualifiedBusiness = section.getSectionItem(SectionKind.IncomeQualifiedBusiness);
		DataValues incomeRateDetermining = section.getSectionItem(SectionKind.IncomeRateDetermining);
		DataValues incomeChildren = section.getSectionItem(SectionKind.TaxReductionChildren);

		if (taxes.hasFederalTariffs()) {
			// The federal tariff is mapped without a splitting mode, so a base tariff always
			// becomes Single.
			section.setTaxpayer(toTariffType(taxes.getFamilyTariffs().getResult(), null));

			TaxResult<CantonalTaxResult> federalTaxes = taxes.getFederalIncome();
			RateStrategy strategry = taxes.createStrategy(TaxLevel.Federal);
			// Only the first EinkommenssteuerBund share is used, and its rate is copied to both
			// qualified items.
			Share firstTax = findTax(federalTaxes, AttributeType.EinkommenssteuerBund);
			applySingleTax(incomeRegular, DataValues.ItemKey.Tax, firstTax);
			if (firstTax != null) {
				incomeQualifiedPrivate.setNumber(DataValues.ItemKey.Taxrate, firstTax.getRate());
				incomeQualifiedBusiness.setNumber(DataValues.ItemKey.Taxrate, firstTax.getRate());
			}

			// Deductions are read by position, as on the cantonal side: share 0 private, share 1
			// business.
			List<Share> partialTax = federalTaxes.getResult().getShares(AttributeType.BeteiligungReduktionSteuerbaresEinkommen);
			if (partialTax != null && partialTax.size() == 2) {
                incomeQualifiedPrivate.setNumber(DataValues.ItemKey.NotTaxableLocal, -partialTax.get(0).getTaxable());
                incomeQualifiedBusiness.setNumber(DataValues.ItemKey.NotTaxableLocal, -partialTax.get(1).getTaxable());
                incomeRateDetermining.setNumber(DataValues.ItemKey.NotTaxableLocal, -(partialTax.get(0).getTaxable() + partialTax.get(1).getTaxable()));
                if (incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal) < 0) {
                    double available = incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal);
                    Double taxableIncomePrivate = incomeQualifiedPrivate.getTaxableWithExempt();
                    if (taxableIncomePrivate != null && taxableIncomePrivate > 0) {
                        double increment = available;
                        if (taxableIncomePrivate + increment < 0)
                            increment = - taxableIncomePrivate;
                        incomeQualifiedPrivate.setNumber(DataValues.ItemKey.TaxableLocal, incomeQualifiedPrivate.getNumber(DataValues.ItemKey.TaxableLocal) + increment);
                        available = available - increment;
                    }
                    Double taxableIncomeBusiness = incomeQualifiedBusiness.getTaxableWithExempt();
                    if (taxableIncomeBusiness != null && taxableIncomeBusiness > 0) {
                        double increment = available;
                        if (taxableIncomeBusiness + increment < 0)
                            increment = - taxableIncomeBusiness;
                        incomeQualifiedBusiness.setNumber(DataValues.ItemKey.TaxableLocal, incomeQualifiedBusiness.getNumber(DataValues.ItemKey.TaxableLocal) + increment);
                        available = available - increment;
                    }
                }
            } else {
                incomeQualifiedPrivate.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                incomeQualifiedBusiness.setValue(DataValues.ItemKey.NotTaxableLocal, null);
                incomeRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
            }

			// The cap works as on the cantonal side: the qualified taxes together stay within the
			// non-negative regular tax, which is then lowered by what they took while it is
			// positive.
			double runningLimit = Math.max(incomeRegular.getNumber(DataValues.ItemKey.Tax), 0);
			double assignedTax = 0;
			Double assignedIncome = incomeQualifiedPrivate.getTaxableWithExempt();
			if (assignedIncome != null) {
				double assignedTaxF1 = strategry.rate(assignedIncome * incomeQualifiedPrivate.getNumber(DataValues.ItemKey.Taxrate));
				assignedTaxF1 = Math.min(assignedTaxF1, runningLimit);
				incomeQualifiedPrivate.setNumber(DataValues.ItemKey.Tax, assignedTaxF1);
				assignedTax += assignedTaxF1;
				runningLimit -= assignedTaxF1;
			}
			assignedIncome = incomeQualifiedBusiness.getTaxableWithExempt();
			if (assignedIncome != null) {
				double assignedTaxF1 = strategry.rate(assignedIncome * incomeQualifiedBusiness.getNumber(DataValues.ItemKey.Taxrate));
				assignedTaxF1 = Math.min(assignedTaxF1, runningLimit);
				incomeQualifiedBusiness.setNumber(DataValues.ItemKey.Tax, assignedTaxF1);
				assignedTax += assignedTaxF1;
			}
			if (incomeRegular.getNumber(DataValues.ItemKey.Tax) > 0)
				incomeRegular.setNumber(DataValues.ItemKey.Tax, incomeRegular.getNumber(DataValues.ItemKey.Tax) - assignedTax);

			// The children's reduction rate is stored as Quota, not as Taxrate.
			Share clipped = findTax(federalTaxes, AttributeType.KinderabzugEinkommenssteuerBund);
			if (clipped != null) {
                incomeChildren.setNumber(DataValues.ItemKey.Quota, clipped.getRate());
                incomeChildren.setNumber(DataValues.ItemKey.Tax, clipped.getAmount());
			} else {
			    incomeChildren.setValue(DataValues.ItemKey.Quota, null);
			    incomeChildren.setValue(DataValues.ItemKey.Tax, null);
			}
		} else {
			// The clearing branch leaves the section's taxpayer type as it was.
			incomeRateDetermining.setValue(DataValues.ItemKey.NotTaxableLocal, null);
			incomeRegular.setValue(DataValues.ItemKey.Tax, null);
			incomeRegular.setValue(DataValues.ItemKey.Taxrate, null);
			incomeQualifiedPrivate.setValue(DataValues.ItemKey.NotTaxableLocal, null);
            incomeQualifiedPrivate.setValue(DataValues.ItemKey.Tax, null);
            incomeQualifiedPrivate.setValue(DataValues.ItemKey.Taxrate, null);
			incomeQualifiedBusiness.setValue(DataValues.ItemKey.NotTaxableLocal, null);
			incomeQualifiedBusiness.setValue(DataValues.ItemKey.Tax, null);
			incomeQualifiedBusiness.setValue(DataValues.ItemKey.Taxrate, null);
			incomeChildren.setValue(DataValues.ItemKey.Quota, null);
			incomeChildren.setValue(DataValues.ItemKey.Tax, null);
		}
	}

	/**
	 * Married and registered partnership count as married; every other status, null included, does
	 * not.
	 */
	protected boolean isMarried(MaritalStatus status) {
		if (status == MaritalStatus.Married)
			return true;
		if (status == MaritalStatus.RegisteredPartnership)
			return true;
		return false;
	}

	/**
	 * Stores on the summary the fraction of entries that have the confession. The count covers one
	 * main entry, a partner entry for married statuses, and summary.getSequence() further entries
	 * counted by countAttribute. Example: married, both with the confession, and two further
	 * entries of which one matches: 3 of 4, so 0.75.
	 */
	protected void accumulateShare(TaxSummary summary, com.beltavia.module.domain.np.types.Religion confession) {
		int matches = 0;
		int population = 1;

		if (summary.getPeriod().getAttribute() == confession)
		    ++matches;

		// The previous period is read only for married statuses.
		if (isMarried(summary.getPeriod().getRecordType())) {
			++population;
			if (summary.getPreviousPeriod().getAttribute() == confession)
	            ++matches;
		}

		// population starts at 1, so for a non-negative sequence count the division below has a
		// non-zero divisor.
		population += summary.getSequence();

		matches += summary.countAttribute(confession);

		summary.setAmount(confession, Double.valueOf((double)matches / (double)population));
	}

	/**
	 * Divides the locality's reformed rate by the net taxable assets. NotTaxableLocal holds
	 * deductions as negative values, so subtracting it adds them back. The result is 0 when the
	 * rate or that base is not positive.
	 */
	protected double assetRatio(TaxDeclaration single, Locality locality) {
		if (locality.getReformedRate() > 0) {
			double divideBy = single.getDeclarationItem(DeclarationField.AssetRegular).getNumber(DataValues.ItemKey.TaxableLocal)
								+ single.getDeclarationItem(DeclarationField.AssetQualifiedPrivate).getNumber(DataValues.ItemKey.TaxableLocal)
								- single.getDeclarationItem(DeclarationField.AssetQualifiedPrivate).getNumber(DataValues.ItemKey.NotTaxableLocal)
								+ single.getDeclarationItem(DeclarationField.AssetQualifiedBusiness).getNumber(DataValues.ItemKey.TaxableLocal)
								- single.getDeclarationItem(DeclarationField.AssetQualifiedBusiness).getNumber(DataValues.ItemKey.NotTaxableLocal);

			if (divideBy > 0)
				return locality.getReformedRate() / divideBy;
		}
		return 0.0;
	}

	/**
	 * Same for income, where the base also includes pension capital and lottery income, and the
	 * locality's rate is the numerator.
	 */
	protected double incomeRatio(TaxDeclaration single, Locality locality) {
        if (locality.getRate() > 0) {
			double divideBy = single.getDeclarationItem(DeclarationField.IncomeRegular).getNumber(DataValues.ItemKey.TaxableLocal)
								+ single.getDeclarationItem(DeclarationField.IncomeQualifiedPrivate).getNumber(DataValues.ItemKey.TaxableLocal)
								- single.getDeclarationItem(DeclarationField.IncomeQualifiedPrivate).getNumber(DataValues.ItemKey.NotTaxableLocal)
								+ single.getDeclarationItem(DeclarationField.IncomeQualifiedBusiness).getNumber(DataValues.ItemKey.TaxableLocal)
								- single.getDeclarationItem(DeclarationField.IncomeQualifiedBusiness).getNumber(DataValues.ItemKey.NotTaxableLocal)
								+ single.getDeclarationItem(DeclarationField.IncomePensionCapital).getNumber(DataValues.ItemKey.TaxableLocal)
                                + single.getDeclarationItem(DeclarationField.IncomeLottery).getNumber(DataValues.ItemKey.TaxableLocal);

			if (divideBy > 0)
				return locality.getRate() / divideBy;
		}
		return 0.0;
	}

	/**
	 * A null or unmapped confession becomes AndereOderKeine.
	 */
	protected Religion toReligion(com.beltavia.module.domain.np.types.Religion religion) {
		if (religion != null)
			switch (religion) {
			case RomanCatholic:
				return Religion.RoemKatholisch;
			case EvangelicReformed:
				return Religion.Reformiert;
			case ChristianCatholic:
				return Religion.ChristKatholisch;
			case Israelic:
				return Religion.Israelitisch;
			}
		return Religion.AndereOderKeine;
	}

	/**
	 * Returns null for a null or any other gender.
	 */
	protected TaxGender toGender(Gender gender) {
		if (gender != null)
			switch (gender) {
			case Female:
				return TaxGender.feminine;
			case Male:
				return TaxGender.masculin;
			}
		return null;
	}

	/**
	 * Family tariffs for income, assets or capital payments map to Family. Base tariffs map by
	 * splitting mode: SingleMitKinder_VD to SingleWithChildren, Verheiratete to Splitting, and
	 * NoSplitting, null or any other mode to Single. A null or other tariff is logged and gives
	 * null.
	 */
	protected TaxType toTariffType(TariffType tarife, SplittingMode item) {
		if (tarife != null)
			switch (tarife) {
			case EinkommenFamilientarif:
			case VermoegenFamilientarif:
			case KapitalauszahlungFamilientarif:
				return TaxType.Family;
			case EinkommenGrundtarif:
			case VermoegenGrundtarif:
			case KapitalauszahlungGrundtarif:
				if (item != null)
					switch (item) {
					case SingleMitKinder_VD:
						return TaxType.SingleWithChildren;
					case NoSplitting:
						return TaxType.Single;
					case Verheiratete:
						return TaxType.Splitting;
					}
				return TaxType.Single;
			}
		logger.warn("Unknown tariff: " + tarife);
		return null;
	}

	/**
	 * An unknown or null status is logged and treated as ledig.
	 */
	protected CivilStatus toCivilStatus(MaritalStatus status) {
		if (status != null)
			switch (status) {
			case Divorced:
				return CivilStatus.geschieden;
			case Married:
				return CivilStatus.verheiratet;
			case RegisteredPartnership:
				return CivilStatus.eingetragene_Partnerschaft;
			case RP_Divorced:
				return CivilStatus.aufgeloeste_Partnerschaft;
			case RP_Separated:
				return CivilStatus.getrennt_Partnerschaft;
			case RP_Widowed:
				return CivilStatus.ueberlebende_Partner;
			case Separated:
				return CivilStatus.getrennt;
			case Single:
				return CivilStatus.ledig;
			case Widowed:
				return CivilStatus.verwitwet;
			}
		logger.warn("Cannot translate zivilstand '" + status + "'. Defaulting to Ledig");
		return CivilStatus.ledig;
	}

	/**
	 * Builds the engine's person record. A locked period is fully liable. Otherwise a ratio below
	 * 100, with null counting as 100, gives partial liability at that percentage. Example: ratio
	 * 60 gives full liability false and 60 percent.
	 */
	protected PersonInfo toPersonInfo(TaxPeriod period) {
		PersonInfo result = new PersonInfo();
		result.setReligion(toReligion(period.getAttribute()));
		if (period.getEndDate() != null)
			result.setDate(period.getEndDate());
		result.setGender(toGender(period.getCategory()));
		// An open period is marked partial here, and the check further down keeps isPartial from
		// replacing that.
		if (Boolean.TRUE.equals(period.isOpen()))
			result.setPartial(true);

	    if (Boolean.TRUE.equals(period.isLocked()))
	        result.setFullLiability(true);
	    else {
    		int ratio = period.getRatio() == null ? 100 : period.getRatio().intValue();
    		if (ratio < 100) {
    			result.setFullLiability(false);
    			result.setLiabilityPercentage(ratio);
    		} else
    			result.setFullLiability(true);
	    }
		// For a period that is not open, isPartial decides the partial flag.
		if (!Boolean.TRUE.equals(period.isOpen()))
			result.setPartial(period.isPartial());
		// The settings id becomes the person's code when settings exist.
		if (period.getSettings() != null) {
			result.setCode(period.getSettings().getId());
		}
		return result;
	}

	/**
	 * Creates one period per summary.getSequence() entry, all starting on January 1 of the year
	 * summary.getRank() minus 14. Religions are assigned by cumulative count bands in the order
	 * RomanCatholic, ChristianCatholic, EvangelicReformed, Israelic, None, and entries beyond all
	 * bands get no religion. Example: counts 1, 0 and 2 give RoemKatholisch for index 0 and
	 * Reformiert for indices 1 and 2.
	 */
	protected List<PeriodInfo> buildPeriods(TaxSummary summary) {
		Date jan1 = new GregorianCalendar(summary.getRank() - 14, Calendar.JANUARY, 1).getTime();
		List<PeriodInfo> result = new ArrayList<PeriodInfo>();
		int index = 0;
		while (index < summary.getSequence()) {
		    PeriodEntry entry = new PeriodEntry();
		    entry.setStartDate(jan1);
            // Each band boundary is recomputed through countAttribute on every iteration.
            if (index < summary.countAttribute(com.beltavia.module.domain.np.types.Religion.RomanCatholic))
                entry.setReligion(Religion.RoemKatholisch);
            else if (index < summary.countAttribute(com.beltavia.module.domain.np.types.Religion.RomanCatholic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.ChristianCatholic))
                entry.setReligion(Religion.ChristKatholisch);
            else if (index < summary.countAttribute(com.beltavia.module.domain.np.types.Religion.RomanCatholic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.ChristianCatholic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.EvangelicReformed))
                entry.setReligion(Religion.Reformiert);
            else if (index < summary.countAttribute(com.beltavia.module.domain.np.types.Religion.RomanCatholic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.ChristianCatholic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.EvangelicReformed) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.Israelic))
                entry.setReligion(Religion.Israelitisch);
            else if (index < summary.countAttribute(com.beltavia.module.domain.np.types.Religion.RomanCatholic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.ChristianCatholic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.EvangelicReformed) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.Israelic) + summary.countAttribute(com.beltavia.module.domain.np.types.Religion.None))
                entry.setReligion(Religion.AndereOderKeine);
            result.add(entry);
			++index;
		}

		return result;
	}
	
	/**
	 * Converts each taxpayer info into a SimpleSurcharge. A missing code keeps the name Simple,
	 * and null exempt, amount or active values default to false, 0 and false.
	 */
	protected List<Surcharge> buildTaxSurcharges(TaxSummary summary) {
		List<Surcharge> result = new ArrayList<Surcharge>();
		for (TaxpayerInfo surcharge : summary.getInfos()) {
			SimpleSurcharge newChild = new SimpleSurcharge();
			newChild.setName("Simple");
			if (surcharge.getCode() != null)
				newChild.setName(surcharge.getCode());
			newChild.setCategory("What");
			newChild.setExempt(surcharge.isExempt() == null ? false : surcharge.isExempt().booleanValue());
			newChild.setAmount(surcharge.getAmount() == null ? 0 : surcharge.getAmount().doubleValue());
			newChild.setActive(surcharge.isActive() == null ? false : surcharge.isActive());
			result.add(newChild);
		}
		return result;
	}
	

	/**
	 * Only married statuses add the previous period's person. Periods and surcharges are appended
	 * in list order.
	 */
	protected TaxSettings buildTaxpayerInfo(TaxSummary summary) {
		boolean isMarried = this.isMarried(summary.getPeriod().getRecordType());

		PersonInfo info = this.toPersonInfo(summary.getPeriod());
		PersonInfo previous = isMarried ? this.toPersonInfo(summary.getPreviousPeriod()) : null;
		TaxSettings result = new TaxSettings(info, previous);
		for (PeriodInfo item : buildPeriods(summary))
		    result.addPeriod(item);
		for (Surcharge surcharge : buildTaxSurcharges(summary))
			result.addSurcharge(surcharge);

		return result;
	}

	/**
	 * Assembles the engine input for one declaration: days, civil status, household flags,
	 * taxpayer info, children factors chosen by label, municipality and school ids, property
	 * entries, then the federal and cantonal amounts. Callers set canton and year on the returned
	 * list afterwards.
	 */
	public ParameterArrayList buildParameters(TaxSummary summary, TaxDeclaration declaration) {
		final ParameterArrayList results = new ParameterArrayList();
		results.addParameter(new IntParameter(ParameterType.AnzahlSteuerpflichTagen, summary.getSize()));
		results.addParameter(new CivilStatusParameter(this.toCivilStatus(summary.getPeriod().getRecordType())));

		// Konkubinat is added only for an incomplete summary with a known validity, as the
		// negation of isValid.
		if (!summary.isComplete() && summary.isValid() != null)
			results.addParameter(new BooleanParameter(ParameterType.Konkubinat, ! summary.isValid().booleanValue()));
		if (summary.isTaxable() != null)
			results.addParameter(new BooleanParameter(ParameterType.ExpenditureTaxation, summary.isTaxable()));
		if (summary.getPeriod().getStartDate() != null)
			results.addParameter(new DateParameter(ParameterType.ZivilstandAenderungsDatum, summary.getPeriod().getStartDate()));

		results.addParameter(new TaxSettingsParameter(this.buildTaxpayerInfo(summary)));

		// Children factor by label: ZH, AR and SO pass the start index, BE and BS pass start plus
		// end index (BS also the supported persons count), and any other label passes the income
		// total when it is set, with VS also passing it as weighted children.
		if ("ZH".equals(declaration.getLabel())) {
		    double value = summary.getStartIndex();
		    results.addParameter(new DoubleParameter(ParameterType.KinderAbzugFaktorKantonalEingabe, value));
		}
		else if ("AR".equals(declaration.getLabel())) {
		    double value = summary.getStartIndex();
            results.addParameter(new DoubleParameter(ParameterType.KinderAbzugFaktorKantonalEingabe, value));
		}
		else if ("BE".equals(declaration.getLabel())) {
            results.addParameter(new DoubleParameter(ParameterType.KinderAbzugFaktorKantonalEingabe, (double)summary.getStartIndex() + (double)summary.getEndIndex()));
		}
		else if ("BS".equals(declaration.getLabel())) {
            results.addParameter(new DoubleParameter(ParameterType.KinderAbzugFaktorKantonalEingabe, (double)summary.getStartIndex() + (double)summary.getEndIndex()));
            results.addParameter(new AmountParameter(ParameterType.UnterstuetzePersonenAbzugKantonalEingabe, summary.getCount()));
		}
		else if ("SO".equals(declaration.getLabel())) {
            double value = summary.getStartIndex();
            results.addParameter(new DoubleParameter(ParameterType.KinderAbzugFaktorKantonalEingabe, value));
		}
		else if (summary.getIncomeTotal() != null) {
            results.addParameter(new DoubleParameter(ParameterType.KinderAbzugFaktorKantonalEingabe, summary.getIncomeTotal().doubleValue()));
            if ("VS".equals(declaration.getLabel()))
                results.addParameter(new DoubleParameter(ParameterType.AnzahlKinderGewichtet, summary.getIncomeTotal().doubleValue()));
		}
		if (summary.getTaxTotal() != null)
		    results.addParameter(new DoubleParameter(ParameterType.KinderSteuergutschriftFaktorKantonalEingabe, summary.getTaxTotal().doubleValue()));
		if (summary.getAssetTotal() != null)
		    results.addParameter(new DoubleParameter(ParameterType.KinderAnzahlHalberFamilienAbzug, summary.getAssetTotal().doubleValue()));
		if (summary.getOtherTotal() != null)
		    results.addParameter(new DoubleParameter(ParameterType.KinderAnzahlAusserhalbDesHauses, summary.getOtherTotal().doubleValue()));

		// The parent tariff factor is always start plus end index, whatever the label.
		double value = summary.getStartIndex() + summary.getEndIndex();
		results.addParameter(new DoubleParameter(ParameterType.ElternTarifAbzugFaktorEingabe, value));

		// Municipality ids of the current and previous period; applySharedChurchTax collects
		// church parts for the same ids.
		if (summary.getPeriod().getParameter() != null)
		    results.addParameter(new IntParameter(ParameterType.KGemeindeSteuerpflichtige1, summary.getPeriod().getParameter().getId()));

		if (summary.getPreviousPeriod() != null && summary.getPreviousPeriod().getParameter() != null)
            results.addParameter(new IntParameter(ParameterType.KGemeindeSteuerpflichtige2, summary.getPreviousPeriod().getParameter().getId()));

		if (summary.getRules() != null) {
            results.addParameter(new IntParameter(ParameterType.Schulgemeinde, summary.getRules().getId()));
		}

		// A property entry carrying the summary minimum is added only for GE or TI, the two labels
		// applyPropertyTax handles.
		if (summary.getMinimum() != null) {
			if ("GE".equals(declaration.getLabel())) {
				PropertyTaxList lines = new PropertyTaxList();
				lines.add(new PropertyTaxEntry(Canton.GE, -1, summary.getMinimum(), true));
				results.addParameter(new PropertyTaxParameter(lines));
			} else if ("TI".equals(declaration.getLabel())) {
				PropertyTaxList lines = new PropertyTaxList();
				lines.add(new PropertyTaxEntry(Canton.TI, -1, summary.getMinimum(), true));
				results.addParameter(new PropertyTaxParameter(lines));
			}
		}

		// Federal fields come from the summary's section and cantonal fields from the declaration,
		// so each declaration repeats the same federal amounts.
		addFederalFields(summary.getSection(), results);
		addCantonalFields(declaration, results);
		return results;
	}

	/**
	 * Federal taxable income is the regular taxable amount plus the net taxable amount of both
	 * qualified holdings. The participation entries carry those net amounts with a zero asset
	 * value.
	 */
	public void addFederalFields(Section section, ParameterArrayList results) {
		DataValues incomeRegular = section.getSectionItem(SectionKind.IncomeRegular);
		DataValues incomeQualifiedPrivate = section.getSectionItem(SectionKind.IncomeQualifiedPrivate);
		DataValues incomeQualifiedBusiness = section.getSectionItem(SectionKind.IncomeQualifiedBusiness);
		DataValues incomeRateDetermining = section.getSectionItem(SectionKind.IncomeRateDetermining);
		results.addParameter(new AmountParameter(ParameterType.SteuerbaresEinkommenBund, incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal) + incomeQualifiedPrivate.getNetTaxable() + incomeQualifiedBusiness.getNetTaxable()));
        results.addParameter(new AmountParameter(ParameterType.SatzbestimmendesEinkommenBund, incomeRateDetermining.getNumber(DataValues.ItemKey.TaxableLocal)));
		ParticipationEntry privateTaxable = new ParticipationEntry(incomeQualifiedPrivate.getNetTaxable(), 0);
		privateTaxable.setType(ParticipationType.Beteiligung_im_Privatvermoegen);
		ParticipationEntry businessTaxable = new ParticipationEntry(incomeQualifiedBusiness.getNetTaxable(), 0);
		businessTaxable.setType(ParticipationType.Beteiligung_im_Geschaeftsvermoegen);
		results.addParameter(new QualifiedParticipationParameter(ParameterType.QualifizierteBeteiligungenBund, new Participation[] { privateTaxable, businessTaxable }));
	}

	/**
	 * Adds the cantonal income, asset, pension capital and lottery amounts, then the municipal
	 * split. The flags state that the participation deduction is not included in income but is
	 * included in assets.
	 */
	public void addCantonalFields(TaxDeclaration declaration, ParameterArrayList results) {
		if (declaration.isFinal() != null)
			results.addParameter(new BooleanParameter(ParameterType.MainDomicileModule, declaration.isFinal()));
		DataValues incomeRegular = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeRegular);
		DataValues incomeQualifiedPrivate = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeQualifiedPrivate);
		DataValues incomeQualifiedBusiness = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeQualifiedBusiness);
		DataValues assetWealth = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeWealth);
		DataValues incomeNetRate = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeNetRateDeterminating);
		DataValues incomeNet = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeNet);
		DataValues incomeAdjusted = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeNetAdjusted);
		DataValues incomeRateDetermining = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeRateDetermining);
		DataValues incomePensionCapital = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomePensionCapital);
		DataValues incomeLottery = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.IncomeLottery);
		DataValues assetRegular = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.AssetRegular);
		DataValues assetQualifiedPrivate = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.AssetQualifiedPrivate);
		DataValues assetQualifiedBusiness = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.AssetQualifiedBusiness);
		DataValues assetRateDetermining = declaration.getDeclarationItem(TaxDeclaration.DeclarationField.AssetRateDetermining);

		// Lottery income is added to both the taxable and the rate-determining income. Example:
		// regular 80000, net qualified 5000 and 3000, and lottery 2000 give a taxable income of
		// 90000.
		results.addParameter(new AmountParameter(ParameterType.SteuerbaresEinkommenStaat, incomeRegular.getNumber(DataValues.ItemKey.TaxableLocal) + incomeQualifiedPrivate.getNetTaxable() + incomeQualifiedBusiness.getNetTaxable() + incomeLottery.getNumber(DataValues.ItemKey.TaxableLocal) ));
		results.addParameter(new BooleanParameter(ParameterType.BeteiligungsAbzugIncludedInEinkommenStaat, false));
        results.addParameter(new AmountParameter(ParameterType.SatzbestimmendesEinkommenStaat, incomeRateDetermining.getNumber(DataValues.ItemKey.TaxableLocal) + incomeLottery.getNumber(DataValues.ItemKey.TaxableLocal) ));

        if (incomeNet.getValue(DataValues.ItemKey.TaxableLocal) != null)
        	results.addParameter(new AmountParameter(ParameterType.NettoEinkommen, incomeNet.getNumber(DataValues.ItemKey.TaxableLocal)));
        if (incomeAdjusted.getValue(DataValues.ItemKey.TaxableLocal) != null)
        	results.addParameter(new AmountParameter(ParameterType.ReinEinkommen, incomeAdjusted.getNumber(DataValues.ItemKey.TaxableLocal)));
        if (incomeNetRate != null)
        	results.addParameter(new AmountParameter(ParameterType.NettoEinkommenSatzbestimmend, incomeNetRate.getNumber(DataValues.ItemKey.Declared)));
        
		// Wealth-yield amounts come from the IncomeWealth item, with the declared value as net and
		// the local plus external taxable amounts as taxable.
		results.addParameter(new AmountParameter(ParameterType.NettoVermoegenErtrag, assetWealth.getNumber(DataValues.ItemKey.Declared)));
		results.addParameter(new AmountParameter(ParameterType.SteuerbarerVermoegenErtrag, assetWealth.getNumber(DataValues.ItemKey.TaxableLocal) + assetWealth.getNumber(DataValues.ItemKey.TaxableExternal)));
		results.addParameter(new BooleanParameter(ParameterType.BeteiligungsAbzugIncludedInVermoegenStaat, true));
		results.addParameter(new AmountParameter(ParameterType.KapitalleistungenAusVorsorge_Partner1, incomePensionCapital.getNumber(DataValues.ItemKey.TaxableLocal)));
		results.addParameter(new IntParameter(ParameterType.KapitalleistungenBezugsjahr, declaration.getSummary().getRank()));
        results.addParameter(new AmountParameter(ParameterType.SpielGewinnBetrag, incomeLottery.getNumber(DataValues.ItemKey.TaxableLocal)));
        results.addParameter(new BooleanParameter(ParameterType.SpielGewinnBetragIstNetto, true));
		// Taxable assets are the regular taxable amount plus the net taxable amount of both
		// qualified holdings, and the participation entries pair each holding's net income with
		// its net assets.
		results.addParameter(new AmountParameter(ParameterType.SteuerbaresVermoegenStaat, assetRegular.getNumber(DataValues.ItemKey.TaxableLocal) + assetQualifiedPrivate.getNetTaxable() + assetQualifiedBusiness.getNetTaxable()));
        results.addParameter(new AmountParameter(ParameterType.SatzbestimmendesVermoegenStaat, assetRateDetermining.getNumber(DataValues.ItemKey.TaxableLocal)));
		ParticipationEntry privateTaxable = new ParticipationEntry(incomeQualifiedPrivate.getNetTaxable(), assetQualifiedPrivate.getNetTaxable());
		privateTaxable.setType(ParticipationType.Beteiligung_im_Privatvermoegen);
		ParticipationEntry businessTaxable = new ParticipationEntry(incomeQualifiedBusiness.getNetTaxable(), assetQualifiedBusiness.getNetTaxable());
		businessTaxable.setType(ParticipationType.Beteiligung_im_Geschaeftsvermoegen);
		results.addParameter(new QualifiedParticipationParameter(ParameterType.QualifizierteBeteiligungenStaat, new ParticipationEntry[] { privateTaxable, businessTaxable }));

		// Without localities, no split parameters are added.
		List<? extends Locality> municipalities = declaration.getItems();
		if (municipalities.size() == 0)
			return;

		// The first locality is the base of both splits and gets no explicit share. Each further
		// locality gets its rate divided by the sum of all positive rates, the first included.
		// Example: rates 60, 30 and 10 give shares 0.3 and 0.1.
		MunicipalitySplit incomeSplit = new MunicipalitySplit(municipalities.get(0).getCode(), municipalities.get(0));
        MunicipalitySplit wealthSplit = new MunicipalitySplit(municipalities.get(0).getCode(), municipalities.get(0));

		int topIndex = municipalities.size();
		// Non-positive rates are left out of the sums, and a locality whose share is not positive
		// is not added.
		double invIncomeSum = 0;
		double invWealthSum = 0;
		for (int index = 0; index < topIndex; ++index) {
			Locality locality = municipalities.get(index);
			if (locality.getRate() > 0)
				invIncomeSum += locality.getRate();
			if (locality.getReformedRate() > 0)
				invWealthSum += locality.getReformedRate();
		}

		// For BS, a locality's wealth share is its roman rate divided by 100 instead, still only
		// when the reformed-rate sum is positive.
		boolean berner = "BS".equals(declaration.getLabel());
		for (int index = 1; index < topIndex; ++index) {
			Locality locality = municipalities.get(index);
			if (invIncomeSum > 0) {
				double percentage = locality.getRate() / invIncomeSum;
				if (percentage > 0) {
					incomeSplit.addShare(locality.getCode(), percentage, locality);
				}
			}
			if (invWealthSum > 0) {
				double percentage = locality.getReformedRate() / invWealthSum;
				if (berner)
					percentage = locality.getRomanRate() / 100.0;
				if (percentage > 0) {
					wealthSplit.addShare(locality.getCode(), percentage, locality);
				}
			}
		}

		// A non-null, nonzero limit is passed as its own parameter, and every non-base share is
		// scaled by 1 minus limit/100, while BS keeps its shares unscaled. Example: a limit of 20
		// turns a share of 0.3 into 0.24. The rebuilt splits keep the code of entry 0 but not its
		// locality reference.
		Double schluessel = declaration.getSummary().getLimit();
		if (schluessel != null && schluessel != 0) {
			results.addParameter(new AmountParameter(ParameterType.VorausanteilSitzgemeinde, schluessel.doubleValue()));
			double fraction = 1.0 - schluessel / 100.0;
			if (berner)
				fraction = 1.0;

			MunicipalitySplit plainIncome = incomeSplit;
			// Entry 0 is taken as the base of the rebuilt split, and only the later entries are
			// scaled and copied.
			incomeSplit = new MunicipalitySplit(plainIncome.getEntry(0).getCode());
			for (int index = 1; index < plainIncome.getEntryCount(); ++index) {
				SplitDefinition.Entry entry = plainIncome.getEntry(index);
				incomeSplit.addShare(entry.getCode(), entry.getRatio() * fraction, entry.getReference());
			}

            MunicipalitySplit plainWealth = wealthSplit;
            wealthSplit = new MunicipalitySplit(plainWealth.getEntry(0).getCode());
            for (int index = 1; index < plainWealth.getEntryCount(); ++index) {
                SplitDefinition.Entry entry = plainWealth.getEntry(index);
                wealthSplit.addShare(entry.getCode(), entry.getRatio() * fraction, entry.getReference());
            }
		}

		// Both splits are always added once localities exist, scaled or not.
		results.addParameter(new SplitParameter(ParameterType.VGemeindeSplitEinkommen, incomeSplit));
		results.addParameter(new SplitParameter(ParameterType.VGemeindeSplitVermoegen, wealthSplit));
	}

	public boolean getProgressive() {
		return this.progressive;
	}

	/**
	 * Disabling progression skips applyProgression on later applyAllTaxes calls; values already
	 * written to the progression item are not cleared.
	 */
	public void setProgressive(boolean progressive) {
		this.progressive = progressive;
	}
}
