/*
 * Registers the Swiss module's pieces through the inherited AbstractDomainFragmentProvider calls:
 * six domain model fragments under one resource base path, plus named functions, synchronizers and
 * enumerations. Each function, synchronizer and enumeration is registered as a string key paired
 * with a class, not an instance. Each fragment is registered as a base path paired with a name
 * passed through prefixName. inititialize hands control straight to the inherited init(), and this
 * class does not set the order in which the protected register methods run. Keys are plain
 * case-sensitive strings whose spelling often departs from the class name, so a key can only be
 * found by searching for it literally.
 */
package com.beltavia.module.domain.ch;

import com.beltavia.core.domain.registry.impl.AbstractDomainFragmentProvider;
import com.beltavia.module.domain.ch.enumeration.ChurchMunicipalityEnumeration;
import com.beltavia.module.domain.ch.enumeration.DaTaxRateEnumeration;
import com.beltavia.module.domain.ch.enumeration.LicenseFeeTaxRateEnumeration;
import com.beltavia.module.domain.ch.enumeration.MunicipalityEnumeration;
import com.beltavia.module.domain.ch.enumeration.SchoolMunicipalityEnumeration;
import com.beltavia.module.domain.ch.enumeration.TaxMunicipalityEnumeration;
import com.beltavia.module.domain.ch.functions.AhvNumberValidFunction;
import com.beltavia.module.domain.ch.functions.BankNameFromIbanFunction;
import com.beltavia.module.domain.ch.functions.CantonBfsFunction;
import com.beltavia.module.domain.ch.functions.CollectionsFilterNonNullFunction;
import com.beltavia.module.domain.ch.functions.CollectionsFirstFunction;
import com.beltavia.module.domain.ch.functions.CollectionsGetFunction;
import com.beltavia.module.domain.ch.functions.CollectionsOfFunction;
import com.beltavia.module.domain.ch.functions.CollectionsReverseFunction;
import com.beltavia.module.domain.ch.functions.CollectionsSortFunction;
import com.beltavia.module.domain.ch.functions.CollectionsUnionFunction;
import com.beltavia.module.domain.ch.functions.CountryCodeToAlpha2Function;
import com.beltavia.module.domain.ch.functions.CountryCodeToAlpha3Function;
import com.beltavia.module.domain.ch.functions.DecimalFormatExtFunction;
import com.beltavia.module.domain.ch.functions.DefaultDividendTaxChargingRateFunction;
import com.beltavia.module.domain.ch.functions.DigitsFunction;
import com.beltavia.module.domain.ch.functions.EmailValidator;
import com.beltavia.module.domain.ch.functions.EnumResourceItemFunction;
import com.beltavia.module.domain.ch.functions.FormatAhvNumberFunction;
import com.beltavia.module.domain.ch.functions.FormatIbanFunction;
import com.beltavia.module.domain.ch.functions.FractionTotalDenominatorFunction;
import com.beltavia.module.domain.ch.functions.FractionTotalNumeratorFunction;
import com.beltavia.module.domain.ch.functions.FristenAddressByVGemeindeFunction;
import com.beltavia.module.domain.ch.functions.GetNonEmptyFunction;
import com.beltavia.module.domain.ch.functions.IbanCountryValidFunction;
import com.beltavia.module.domain.ch.functions.IbanIsQrFunction;
import com.beltavia.module.domain.ch.functions.IbanValidFunction;
import com.beltavia.module.domain.ch.functions.IsCountryDa1Function;
import com.beltavia.module.domain.ch.functions.IsIbanOutdatedFunction;
import com.beltavia.module.domain.ch.functions.IsPrimaryElementFunction;
import com.beltavia.module.domain.ch.functions.IsinValidFunction;
import com.beltavia.module.domain.ch.functions.LengthFunction;
import com.beltavia.module.domain.ch.functions.LettersOrDigitsFunction;
import com.beltavia.module.domain.ch.functions.LimitedTotalFunction;
import com.beltavia.module.domain.ch.functions.LineBreakFunction;
import com.beltavia.module.domain.ch.functions.Mod10RValidFunction;
import com.beltavia.module.domain.ch.functions.Mod10ValidFunction;
import com.beltavia.module.domain.ch.functions.MunicipalityBfsByIdFunction;
import com.beltavia.module.domain.ch.functions.MunicipalityNameByIdFunction;
import com.beltavia.module.domain.ch.functions.MunicipalityZipByIdFunction;
import com.beltavia.module.domain.ch.functions.PostAccountValidFunction;
import com.beltavia.module.domain.ch.functions.RegexFunction;
import com.beltavia.module.domain.ch.functions.StringSplitFunction;
import com.beltavia.module.domain.ch.functions.StripFunction;
import com.beltavia.module.domain.ch.functions.TaxChargingRateValueFunction;
import com.beltavia.module.domain.ch.functions.TaxMunicipalityBfsByIdFunction;
import com.beltavia.module.domain.ch.functions.TaxMunicipalityFromGmdNumberFunction;
import com.beltavia.module.domain.ch.functions.TaxMunicipalityGmdNumberByIdFunction;
import com.beltavia.module.domain.ch.functions.TaxMunicipalityNameByIdFunction;
import com.beltavia.module.domain.ch.functions.TaxMunicipalityOrtByIdFunction;
import com.beltavia.module.domain.ch.functions.TaxMunicipalityZipByIdFunction;
import com.beltavia.module.domain.ch.functions.TodayFunction;
import com.beltavia.module.domain.ch.functions.UidValidFunction;
import com.beltavia.module.domain.ch.functions.UniqueValuesFunction;
import com.beltavia.module.domain.calculation.AddressFormatter;
import com.beltavia.module.domain.calculation.AddressFormatter2;
import com.beltavia.module.domain.calculation.Ahv13Formatter;
import com.beltavia.module.domain.calculation.ArrayFlatMapper;
import com.beltavia.module.domain.calculation.FlatRateTaxProcessor;
import com.beltavia.module.domain.calculation.FractionFormatProcessor;
import com.beltavia.module.domain.calculation.IbanFormatProcessor;
import com.beltavia.module.domain.calculation.OverviewDataProcessor;
import com.beltavia.module.domain.calculation.PadLeftProcessor;
import com.beltavia.module.domain.calculation.PercentageDistribution;
import com.beltavia.module.domain.calculation.PercentageDistributionWithFixRoundDiff;
import com.beltavia.module.domain.calculation.PercentageSplitOrSumTotal;
import com.beltavia.module.domain.calculation.PercentageSplitTotal;
import com.beltavia.module.domain.calculation.Trunc;
import com.beltavia.module.domain.calculation.TwoWaySynchronizer;
import com.beltavia.module.domain.calculation.UserUpdateStateProcessor;
import com.beltavia.module.domain.calculation.ValueByGroupDistributorProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Domain model fragments provider.
 */
public class CommonDomainFragmentProviderCh extends AbstractDomainFragmentProvider {

	private static final Logger logger = LoggerFactory.getLogger(CommonDomainFragmentProviderCh.class);

	/**
	 * Inititialize.
	 */
	@Override
	public void inititialize() {
		// Does no work of its own beyond calling the inherited init(); this class contributes only
		// the overridden protected methods below.
		init();
	}

	/**
	 * Register domain models.
	 */
	@Override
	protected void registerDomainFragments() {
		// One base path serves all six fragments, and the path and the fragment name are passed as
		// separate arguments. Relocating the resources means editing only this string, while
		// renaming a fragment means editing its name argument.
		String basePath = "/com/beltavia/app/CHE/domainModel";
		// Each name is prefixed before it is passed on, so this call registers
		// "com.beltavia.ch.enumerations" rather than the bare word.
		addDomainModelFragment(basePath, prefixName("enumerations"));
		addDomainModelFragment(basePath, prefixName("realestategains"));
		// A dotted name stays dotted after prefixing: "realestategains.nw" becomes
		// "com.beltavia.ch.realestategains.nw", a fragment distinct from the one registered just
		// above.
		addDomainModelFragment(basePath, prefixName("realestategains.nw"));
		
		addDomainModelFragment(basePath, prefixName("overview"));
		
		addDomainModelFragment(basePath, prefixName("years"));
		addDomainModelFragment(basePath, prefixName("review"));
		
	}

	/**
	 * Prefixes a fragment name with the Swiss namespace.
	 *
	 * @param name fragment name
	 * @return prefixed fragment name
	 */
	@Override
	protected String prefixName(String name) {
		// Plain concatenation with no checks. "years" gives "com.beltavia.ch.years", an empty name
		// gives "com.beltavia.ch." with a trailing dot, and a null name gives
		// "com.beltavia.ch.null" because Java string concatenation renders null as "null".
		// DomainFragmentProviderValidator compares registry keys with the ids parsed from the
		// resources. If these prefixed names become those keys, each resource must declare exactly
		// this id, or for a master fragment this id without a -cantonversion/-uj suffix.
		return "com.beltavia.ch." + name;
	}

	/**
	 * Register functions.
	 */
	@Override
	protected void registerFunctions() {
		// Each function is registered by class under a literal key, and key and class name often
		// differ in casing or wording. Examples are "ibanIsQR" for IbanIsQrFunction,
		// "bankNameFromIBAN" for BankNameFromIbanFunction and "emailValid" for EmailValidator.
		registerFunction("today", TodayFunction.class);
		registerFunction("enumResourceItem", EnumResourceItemFunction.class);
		registerFunction("taxChargingRateValue", TaxChargingRateValueFunction.class);
		registerFunction("defaultDividendTaxChargingRate", DefaultDividendTaxChargingRateFunction.class);
		// The IBAN-related keys are spread out: ibanValid, ibanCountryValid and ibanIsQR here,
		// formatIban and bankNameFromIBAN further down, and isIbanOutdated near the end of the
		// method.
		registerFunction("ibanValid", IbanValidFunction.class);
		registerFunction("isinValid", IsinValidFunction.class);
		registerFunction("ibanCountryValid", IbanCountryValidFunction.class);
		registerFunction("ibanIsQR", IbanIsQrFunction.class);
		registerFunction("ahvNumberValid", AhvNumberValidFunction.class);
		registerFunction("postAccountValid", PostAccountValidFunction.class);
		registerFunction("formatAhvNumber", FormatAhvNumberFunction.class);
		// Two separate checksum keys point to two different classes; the single letter R is all
		// that tells "mod10Valid" and "mod10RValid" apart.
		registerFunction("mod10Valid", Mod10ValidFunction.class);
		registerFunction("mod10RValid", Mod10RValidFunction.class);
		registerFunction("digits", DigitsFunction.class);
		registerFunction("lettersOrDigits", LettersOrDigitsFunction.class);
		registerFunction("regex", RegexFunction.class);
		registerFunction("strip", StripFunction.class);
		registerFunction("length", LengthFunction.class);
		registerFunction("lineBreak", LineBreakFunction.class);
		registerFunction("formatIban", FormatIbanFunction.class);
		registerFunction("bankNameFromIBAN", BankNameFromIbanFunction.class);
		registerFunction("getNonEmpty", GetNonEmptyFunction.class);
		registerFunction("isPrimaryElement", IsPrimaryElementFunction.class);
		registerFunction("uidValid", UidValidFunction.class);
		registerFunction("countryCodeToAlpha2", CountryCodeToAlpha2Function.class);
		registerFunction("countryCodeToAlpha3", CountryCodeToAlpha3Function.class);
		registerFunction("fristenAddressByVGemeinde", FristenAddressByVGemeindeFunction.class);
		registerFunction("fractionTotalNumerator", FractionTotalNumeratorFunction.class);
		registerFunction("fractionTotalDenominator", FractionTotalDenominatorFunction.class);
		registerFunction("emailValid", EmailValidator.class);
		registerFunction("cantonBfs", CantonBfsFunction.class);

		// Two families of id lookups follow, municipality* and taxMunicipality*. Their keys differ
		// only by the "tax" part and map to different classes, so swapping one key for the other
		// selects a different class.
		registerFunction("municipalityNameById", MunicipalityNameByIdFunction.class);
		registerFunction("municipalityZipById", MunicipalityZipByIdFunction.class);
		registerFunction("taxMunicipalityNameById", TaxMunicipalityNameByIdFunction.class);
		registerFunction("taxMunicipalityOrtById", TaxMunicipalityOrtByIdFunction.class);
		registerFunction("taxMunicipalityZipById", TaxMunicipalityZipByIdFunction.class);
		registerFunction("taxMunicipalityBfsById", TaxMunicipalityBfsByIdFunction.class);
		registerFunction("taxMunicipalityGmdNumberById", TaxMunicipalityGmdNumberByIdFunction.class);
		registerFunction("municipalityBfsById", MunicipalityBfsByIdFunction.class);


		// The one lookup keyed on a Gmd number rather than an id, unlike the *ById keys above.
		registerFunction("taxMunicipalityFromGmdNumber", TaxMunicipalityFromGmdNumberFunction.class);

		// Collection helpers; all but limitedTotal and uniqueValues share the "collections" key
		// prefix.
		registerFunction("limitedTotal", LimitedTotalFunction.class);
		registerFunction("uniqueValues", UniqueValuesFunction.class);
		registerFunction("collectionsFirst", CollectionsFirstFunction.class);
		registerFunction("collectionsFilterNonNull", CollectionsFilterNonNullFunction.class);
		registerFunction("collectionsReverse", CollectionsReverseFunction.class);
		registerFunction("collectionsSort", CollectionsSortFunction.class);
		registerFunction("collectionsGet", CollectionsGetFunction.class);
		registerFunction("collectionsOf", CollectionsOfFunction.class);
		registerFunction("collectionsUnion", CollectionsUnionFunction.class);
		
		registerFunction("stringSplit", StringSplitFunction.class);
		registerFunction("decimalFormatExt", DecimalFormatExtFunction.class);
		registerFunction("isIbanOutdated", IsIbanOutdatedFunction.class);
		// The key writes "DA1" in capitals while the class is IsCountryDa1Function; lookups must
		// use the key's casing.
		registerFunction("isCountryDA1", IsCountryDa1Function.class);
	}

	/**
	 * Register formatter.
	 */
	@Override
	protected void registerSynchronizers() {

		// Synchronizers use the same key-to-class pattern, but several keys name a result rather
		// than the class. For example, "flatRateTaxChargingRates" maps to FlatRateTaxProcessor and
		// "dataToOverview" to OverviewDataProcessor.
		registerSynchronizer("flatRateTaxChargingRates", FlatRateTaxProcessor.class);
		registerSynchronizer("percentageDistribution", PercentageDistribution.class);
		registerSynchronizer("percentageDistributionWithFixRoundDiff", PercentageDistributionWithFixRoundDiff.class);
		registerSynchronizer("percentageSplitTotal", PercentageSplitTotal.class);
		registerSynchronizer("percentageSplitOrSumTotal", PercentageSplitOrSumTotal.class);
		// Two address classes under two distinct keys: "addressFormatter" selects
		// AddressFormatter, while "addressOnlyFormatter" selects AddressFormatter2, so the numeral
		// in the class name appears nowhere in its key.
		registerSynchronizer("addressFormatter", AddressFormatter.class);
		registerSynchronizer("addressOnlyFormatter", AddressFormatter2.class);
		registerSynchronizer("ibanFormatter", IbanFormatProcessor.class);
		registerSynchronizer("ahv13Formatter", Ahv13Formatter.class);
		registerSynchronizer("fractionFormatter", FractionFormatProcessor.class);
		registerSynchronizer("padLeft", PadLeftProcessor.class);
		registerSynchronizer("trunc", Trunc.class);
		registerSynchronizer("twoWaySynchronizer", TwoWaySynchronizer.class);
		registerSynchronizer("valueByGroupDistributor", ValueByGroupDistributorProcessor.class);
		registerSynchronizer("dataToOverview", OverviewDataProcessor.class);
		registerSynchronizer("userUpdateState", UserUpdateStateProcessor.class);
		// The key is "arrayOfArrayflatMap", with a lower-case f after "Array"; lookups must match
		// it exactly.
		registerSynchronizer("arrayOfArrayflatMap", ArrayFlatMapper.class);
	}
	/**
	 * Register tax rate and municipality enumerations.
	 */
	@Override
	protected void registerTaxRates() {
		// Key casing departs from the class name here too: "licensefeeTaxrate" for
		// LicenseFeeTaxRateEnumeration, and "daTaxRate" for DaTaxRateEnumeration.
		addEnumeration("daTaxRate", DaTaxRateEnumeration.class);
		addEnumeration("licensefeeTaxrate", LicenseFeeTaxRateEnumeration.class);
		addEnumeration("municipality", MunicipalityEnumeration.class);
		addEnumeration("taxMunicipality", TaxMunicipalityEnumeration.class);
		addEnumeration("churchMunicipality", ChurchMunicipalityEnumeration.class);
		addEnumeration("schoolMunicipality", SchoolMunicipalityEnumeration.class);
	}

	
}
