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
		init();
	}

	/**
	 * Register domain models.
	 */
	@Override
	protected void registerDomainModels() {
		String basePath = "/com/beltavia/app/CHE/domainModel";
		addDomainModel(basePath, prefixName("enumerations"));
		addDomainModel(basePath, prefixName("realestategains"));
		addDomainModel(basePath, prefixName("realestategains.nw"));
		
		addDomainModel(basePath, prefixName("overview"));
		
		addDomainModel(basePath, prefixName("years"));
		addDomainModel(basePath, prefixName("review"));
		
	}

	/**
	 * Prefixes a fragment name with the Swiss namespace.
	 *
	 * @param name fragment name
	 * @return prefixed fragment name
	 */
	@Override
	protected String prefixName(String name) {
		return "com.beltavia.ch." + name;
	}

	/**
	 * Register functions.
	 */
	@Override
	protected void registerFunctions() {
		addFunction("today", TodayFunction.class);
		addFunction("enumResourceItem", EnumResourceItemFunction.class);
		addFunction("taxChargingRateValue", TaxChargingRateValueFunction.class);
		addFunction("defaultDividendTaxChargingRate", DefaultDividendTaxChargingRateFunction.class);
		addFunction("ibanValid", IbanValidFunction.class);
		addFunction("isinValid", IsinValidFunction.class);
		addFunction("ibanCountryValid", IbanCountryValidFunction.class);
		addFunction("ibanIsQR", IbanIsQrFunction.class);
		addFunction("ahvNumberValid", AhvNumberValidFunction.class);
		addFunction("postAccountValid", PostAccountValidFunction.class);
		addFunction("formatAhvNumber", FormatAhvNumberFunction.class);
		addFunction("mod10Valid", Mod10ValidFunction.class);
		addFunction("mod10RValid", Mod10RValidFunction.class);
		addFunction("digits", DigitsFunction.class);
		addFunction("lettersOrDigits", LettersOrDigitsFunction.class);
		addFunction("regex", RegexFunction.class);
		addFunction("strip", StripFunction.class);
		addFunction("length", LengthFunction.class);
		addFunction("lineBreak", LineBreakFunction.class);
		addFunction("formatIban", FormatIbanFunction.class);
		addFunction("bankNameFromIBAN", BankNameFromIbanFunction.class);
		addFunction("getNonEmpty", GetNonEmptyFunction.class);
		addFunction("isPrimaryElement", IsPrimaryElementFunction.class);
		addFunction("uidValid", UidValidFunction.class);
		addFunction("countryCodeToAlpha2", CountryCodeToAlpha2Function.class);
		addFunction("countryCodeToAlpha3", CountryCodeToAlpha3Function.class);
		addFunction("fristenAddressByVGemeinde", FristenAddressByVGemeindeFunction.class);
		addFunction("fractionTotalNumerator", FractionTotalNumeratorFunction.class);
		addFunction("fractionTotalDenominator", FractionTotalDenominatorFunction.class);
		addFunction("emailValid", EmailValidator.class);
		addFunction("cantonBfs", CantonBfsFunction.class);

		addFunction("municipalityNameById", MunicipalityNameByIdFunction.class);
		addFunction("municipalityZipById", MunicipalityZipByIdFunction.class);
		addFunction("taxMunicipalityNameById", TaxMunicipalityNameByIdFunction.class);
		addFunction("taxMunicipalityOrtById", TaxMunicipalityOrtByIdFunction.class);
		addFunction("taxMunicipalityZipById", TaxMunicipalityZipByIdFunction.class);
		addFunction("taxMunicipalityBfsById", TaxMunicipalityBfsByIdFunction.class);
		addFunction("taxMunicipalityGmdNumberById", TaxMunicipalityGmdNumberByIdFunction.class);
		addFunction("municipalityBfsById", MunicipalityBfsByIdFunction.class);


		addFunction("taxMunicipalityFromGmdNumber", TaxMunicipalityFromGmdNumberFunction.class);

		addFunction("limitedTotal", LimitedTotalFunction.class);
		addFunction("uniqueValues", UniqueValuesFunction.class);
		addFunction("collectionsFirst", CollectionsFirstFunction.class);
		addFunction("collectionsFilterNonNull", CollectionsFilterNonNullFunction.class);
		addFunction("collectionsReverse", CollectionsReverseFunction.class);
		addFunction("collectionsSort", CollectionsSortFunction.class);
		addFunction("collectionsGet", CollectionsGetFunction.class);
		addFunction("collectionsOf", CollectionsOfFunction.class);
		addFunction("collectionsUnion", CollectionsUnionFunction.class);
		
		addFunction("stringSplit", StringSplitFunction.class);
		addFunction("decimalFormatExt", DecimalFormatExtFunction.class);
		addFunction("isIbanOutdated", IsIbanOutdatedFunction.class);
		addFunction("isCountryDA1", IsCountryDa1Function.class);
	}

	/**
	 * Register formatter.
	 */
	@Override
	protected void registerFormatters() {

		addFormatter("flatRateTaxChargingRates", FlatRateTaxProcessor.class);
		addFormatter("percentageDistribution", PercentageDistribution.class);
		addFormatter("percentageDistributionWithFixRoundDiff", PercentageDistributionWithFixRoundDiff.class);
		addFormatter("percentageSplitTotal", PercentageSplitTotal.class);
		addFormatter("percentageSplitOrSumTotal", PercentageSplitOrSumTotal.class);
		addFormatter("addressFormatter", AddressFormatter.class);
		addFormatter("addressOnlyFormatter", AddressFormatter2.class);
		addFormatter("ibanFormatter", IbanFormatProcessor.class);
		addFormatter("ahv13Formatter", Ahv13Formatter.class);
		addFormatter("fractionFormatter", FractionFormatProcessor.class);
		addFormatter("padLeft", PadLeftProcessor.class);
		addFormatter("trunc", Trunc.class);
		addFormatter("twoWaySynchronizer", TwoWaySynchronizer.class);
		addFormatter("valueByGroupDistributor", ValueByGroupDistributorProcessor.class);
		addFormatter("dataToOverview", OverviewDataProcessor.class);
		addFormatter("userUpdateState", UserUpdateStateProcessor.class);
		addFormatter("arrayOfArrayflatMap", ArrayFlatMapper.class);
	}
	/**
	 * Register tax rate and municipality enumerations.
	 */
	@Override
	protected void registerTaxRates() {
		addEnumeration("daTaxRate", DaTaxRateEnumeration.class);
		addEnumeration("licensefeeTaxrate", LicenseFeeTaxRateEnumeration.class);
		addEnumeration("municipality", MunicipalityEnumeration.class);
		addEnumeration("taxMunicipality", TaxMunicipalityEnumeration.class);
		addEnumeration("churchMunicipality", ChurchMunicipalityEnumeration.class);
		addEnumeration("schoolMunicipality", SchoolMunicipalityEnumeration.class);
	}

	
}
