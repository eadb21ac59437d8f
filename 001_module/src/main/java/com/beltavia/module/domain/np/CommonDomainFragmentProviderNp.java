/*
 * Assembles the natural-person domain by overriding the register hooks of
 * AbstractDomainFragmentProvider. One hook adds domain model fragments, all read from a single
 * resource path with a package name built by npPackageName. Two hooks bind string keys to function
 * classes and to synchronizer classes. The last adds a single consistency fragment under its own
 * resource path. The public inititialize method only delegates to the inherited init(), so the
 * order in which the hooks run is decided by the base class, not here.
 */
package com.beltavia.module.domain.np;

import com.beltavia.core.domain.registry.impl.AbstractDomainFragmentProvider;
import com.beltavia.module.domain.naturalperson.functions.ActiveWorkdaysFunction;
import com.beltavia.module.domain.naturalperson.functions.CantonOrAuCodeFunction;
import com.beltavia.module.domain.naturalperson.functions.CharityDonationsFunction;
import com.beltavia.module.domain.naturalperson.functions.CharityDonationsMaxDeductionFunction;
import com.beltavia.module.domain.naturalperson.functions.ChurchMunicipalityNameFunction;
import com.beltavia.module.domain.naturalperson.functions.DateInsideTaxPeriodFunction;
import com.beltavia.module.domain.naturalperson.functions.ExpandToYearFunction;
import com.beltavia.module.domain.naturalperson.functions.ExpandToYearMonthlyFirstCountsFunction;
import com.beltavia.module.domain.naturalperson.functions.ExpandToYearMonthlyFunction;
import com.beltavia.module.domain.naturalperson.functions.MaxAnnualSalaryAhvFunction;
import com.beltavia.module.domain.naturalperson.functions.MaxChildExternalCareDeductionFunction;
import com.beltavia.module.domain.naturalperson.functions.MaxPension3aAsset;
import com.beltavia.module.domain.naturalperson.functions.MaxPoliticalDonations;
import com.beltavia.module.domain.naturalperson.functions.MinNetIncomeBVG;
import com.beltavia.module.domain.naturalperson.functions.PoliticalDonations;
import com.beltavia.module.domain.naturalperson.functions.ReduceToTaxPeriod;
import com.beltavia.module.domain.naturalperson.functions.RoundRateDeterminingIncome;
import com.beltavia.module.domain.naturalperson.functions.RoundTaxableIncomeFunction;
import com.beltavia.module.domain.naturalperson.functions.SchoolMunicipalityNameFunction;
import com.beltavia.module.domain.naturalperson.functions.TaxAuthorityAddressPartFunction;
import com.beltavia.module.domain.naturalperson.functions.TaxDaysFunction;
import com.beltavia.module.domain.naturalperson.functions.TaxDaysInYearFunction;
import com.beltavia.module.domain.naturalperson.functions.TaxExemptCoupleFunction;
import com.beltavia.module.domain.naturalperson.functions.TaxMunicipalityFunction;
import com.beltavia.module.domain.naturalperson.functions.TaxMunicipalityPrRegionFunction;
import com.beltavia.module.domain.naturalperson.functions.WorkDaysInYearFunction;
import com.beltavia.module.domain.np.agriculture.AgriculturalBenefitInKind;
import com.beltavia.module.domain.np.depreciation.DepreciatedCarValue;
import com.beltavia.module.domain.np.depreciation.NotionalEquityCapitalInterestRate;
import com.beltavia.module.domain.np.months.MonthsMajorFunction;
import com.beltavia.module.domain.np.debtinterest.PrivateDebtInterestsDeductionFunction;
import com.beltavia.module.domain.np.socialdeduction.DiseaseAndAccidentDeductionFunction;
import com.beltavia.module.domain.np.socialdeduction.DiseaseAndAccidentDeductionRegularFunction;
import com.beltavia.module.domain.np.socialdeduction.DiseaseAndAccidentRetentionFunction;
import com.beltavia.module.domain.np.socialdeduction.DiseaseAndAccidentRetentionRegularFunction;
import com.beltavia.module.domain.np.socialdeduction.HandicapDeductionFunction;
import com.beltavia.module.domain.np.socialdeduction.HealthDeductionFunction;
import com.beltavia.module.domain.np.job.function.JobAssociationFeeDeductionEffectiveFunction;
import com.beltavia.module.domain.np.job.function.JobAssociationFeeDeductionFlatFunction;
import com.beltavia.module.domain.np.job.function.JobAssociationFeeDeductionFunction;
import com.beltavia.module.domain.np.job.function.JobCateringFunction;
import com.beltavia.module.domain.np.job.function.JobCateringLimitFunction;
import com.beltavia.module.domain.np.job.function.JobCateringSubsidizedFunction;
import com.beltavia.module.domain.np.job.function.JobCateringSubsidizedLimitFunction;
import com.beltavia.module.domain.np.job.function.JobCateringSubsidizedRateFunction;
import com.beltavia.module.domain.np.job.function.JobCateringUnsubsidizedFunction;
import com.beltavia.module.domain.np.job.function.JobCateringUnsubsidizedLimitFunction;
import com.beltavia.module.domain.np.job.function.JobCateringUnsubsidizedRateFunction;
import com.beltavia.module.domain.np.job.function.JobFurtherDeductionEffectiveFunction;
import com.beltavia.module.domain.np.job.function.JobFurtherDeductionFlat;
import com.beltavia.module.domain.np.job.function.JobFurtherDeductionFunction;
import com.beltavia.module.domain.np.job.function.JobLumpSumExpensesFlat;
import com.beltavia.module.domain.np.job.function.JobQualificationDeduction;
import com.beltavia.module.domain.np.job.function.JobQualificationDeductionEffective;
import com.beltavia.module.domain.np.job.function.JobQualificationDeductionFlat;
import com.beltavia.module.domain.np.job.function.JobQualificationLimit;
import com.beltavia.module.domain.np.job.function.JobReentryDeduction;
import com.beltavia.module.domain.np.job.function.JobReentryDeductionEffective;
import com.beltavia.module.domain.np.job.function.JobReentryDeductionFlat;
import com.beltavia.module.domain.np.job.function.JobShiftCateringSubsidized;
import com.beltavia.module.domain.np.job.function.JobShiftCateringSubsidizedLimit;
import com.beltavia.module.domain.np.job.function.JobShiftCateringSubsidizedRate;
import com.beltavia.module.domain.np.job.function.JobShiftCateringUnsubsidizedFunction;
import com.beltavia.module.domain.np.job.function.JobShiftCateringUnsubsidizedLimitFunction;
import com.beltavia.module.domain.np.job.function.JobShiftCateringUnsubsidizedRateFunction;
import com.beltavia.module.domain.np.job.function.JobSidelineDeductionEffectiveFunction;
import com.beltavia.module.domain.np.job.function.JobSidelineDeductionFlatFunction;
import com.beltavia.module.domain.np.job.function.JobSidelineDeductionFunction;
import com.beltavia.module.domain.np.job.function.JobTransportBikeFunction;
import com.beltavia.module.domain.np.job.function.JobTransportBikeLimitFunction;
import com.beltavia.module.domain.np.job.function.JobTransportCar;
import com.beltavia.module.domain.np.job.function.JobTransportCarPrice;
import com.beltavia.module.domain.np.job.function.JobTransportFunction;
import com.beltavia.module.domain.np.job.function.JobTransportLimit;
import com.beltavia.module.domain.np.job.function.JobTransportMotorVehicle;
import com.beltavia.module.domain.np.job.function.JobTransportMotorVehicleLimit;
import com.beltavia.module.domain.np.job.function.JobTransportMotorbike;
import com.beltavia.module.domain.np.job.function.JobTransportMotorbikePrice;
import com.beltavia.module.domain.np.job.function.JobTransportPublic;
import com.beltavia.module.domain.np.job.function.JobTransportPublicEffective;
import com.beltavia.module.domain.np.job.function.JobWeekdayStay;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayAccommodationEffective;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCatering;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringDinner;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringDinnerLimit;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringDinnerRate;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringSubsidized;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringSubsidizedLimit;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringSubsidizedRate;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringUnsubsidizedFunction;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringUnsubsidizedLimitFunction;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayCateringUnsubsidizedRateFunction;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayLimitFunction;
import com.beltavia.module.domain.np.job.function.JobWeekdayStayTransportEffectiveFunction;
import com.beltavia.module.domain.np.b.repartition.RepartitionRate;
import com.beltavia.module.domain.np.b.repartition.ReverseRepartitionRate;
import com.beltavia.module.domain.np.b.taxcalc.AdminCostFlatRateDeduction;
import com.beltavia.module.domain.np.b.taxcalc.AdminCostFlatRateDeduction2;
import com.beltavia.module.domain.np.b.taxcalc.AdministrationCostTaxValueFlatBase;
import com.beltavia.module.domain.np.b.taxcalc.DeclaredTaxFreeLotteryIncome;
import com.beltavia.module.domain.np.b.taxcalc.ExtractValor;
import com.beltavia.module.domain.np.b.taxcalc.HasAdministrationCostFlatRateDeduction;
import com.beltavia.module.domain.np.b.taxcalc.LotteryIncomeCostsFlatDeduction;
import com.beltavia.module.domain.np.b.taxcalc.MtBondTaxValuePercent;
import com.beltavia.module.domain.np.b.taxcalc.QualifiedGrossAssetPrivate;
import com.beltavia.module.domain.np.b.taxcalc.QualifiedGrossRevenueBusiness;
import com.beltavia.module.domain.np.b.taxcalc.QualifiedGrossRevenueBusiness2;
import com.beltavia.module.domain.np.b.taxcalc.QualifiedRevenueBusinessDeduction;
import com.beltavia.module.domain.np.b.taxcalc.QualifiedRevenuePrivateDeduction;
import com.beltavia.module.domain.np.b.taxcalc.SecurityAdditionDate;
import com.beltavia.module.domain.np.b.taxcalc.SecurityBalanceOnDate;
import com.beltavia.module.domain.np.b.taxcalc.SecurityDivestitureDate;
import com.beltavia.module.domain.np.b.taxcalc.TaxFreeLotteryGain;
import com.beltavia.module.domain.np.deduction.ChildAssetDeductionFunction;
import com.beltavia.module.domain.np.deduction.ChildCareDeductionFunction;
import com.beltavia.module.domain.np.deduction.ChildCareExternalDeductionFunction;
import com.beltavia.module.domain.np.deduction.ChildCareHomeCountFunction;
import com.beltavia.module.domain.np.deduction.ChildCareHomeDeduction;
import com.beltavia.module.domain.np.deduction.ChildCount;
import com.beltavia.module.domain.np.deduction.ChildDeduction;
import com.beltavia.module.domain.np.deduction.ChildSupportAssetDeduction;
import com.beltavia.module.domain.np.deduction.ChildSupportCount;
import com.beltavia.module.domain.np.deduction.ChildSupportDeduction;
import com.beltavia.module.domain.np.deduction.CostsOfLivingDeduction;
import com.beltavia.module.domain.np.deduction.CoupleAssetDeduction;
import com.beltavia.module.domain.np.deduction.CoupleIncomeDeduction;
import com.beltavia.module.domain.np.deduction.CoupleSingleParentAssetDeduction;
import com.beltavia.module.domain.np.deduction.CoupleSingleParentIncomeDeduction;
import com.beltavia.module.domain.np.deduction.DualIncomeDeduction;
import com.beltavia.module.domain.np.deduction.EducationCostDeduction;
import com.beltavia.module.domain.np.deduction.FireserviceIncomeDeduction;
import com.beltavia.module.domain.np.deduction.IncomeDeduction;
import com.beltavia.module.domain.np.deduction.AssetDeductionFunction;
import com.beltavia.module.domain.np.deduction.BasicIncomeDeductionFunction;
import com.beltavia.module.domain.np.deduction.InsuranceDeduction;
import com.beltavia.module.domain.np.deduction.InsuranceDeductionChildrenCount;
import com.beltavia.module.domain.np.deduction.InsuranceDeductionSupportedPersonsCount;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeduction;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeductionBasic;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeductionChildren;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeductionChildrenSupport;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeductionPersonSupport;
import com.beltavia.module.domain.np.deduction.ParentsTaxReduction;
import com.beltavia.module.domain.np.deduction.PersonInCareCountFunction;
import com.beltavia.module.domain.np.deduction.PersonInCareDeductionFunction;
import com.beltavia.module.domain.np.deduction.PersonSupportAssetDeductionFunction;
import com.beltavia.module.domain.np.deduction.PersonSupportCountFunction;
import com.beltavia.module.domain.np.deduction.PersonSupportDeductionFunction;
import com.beltavia.module.domain.np.deduction.Pillar3aLocalMaxFunction;
import com.beltavia.module.domain.np.deduction.Pillar3aMaxDeductionFunction;
import com.beltavia.module.domain.np.deduction.SingleAssetDeductionFunction;
import com.beltavia.module.domain.np.deduction.SingleIncomeDeductionFunction;
import com.beltavia.module.domain.np.deduction.SingleParentAssetDeductionFunction;
import com.beltavia.module.domain.np.interest.LookupSynchronizer;
import com.beltavia.module.domain.np.interest.OneWaySynchronizer;
import com.beltavia.module.domain.np.interest.ClearOverride;
import com.beltavia.module.domain.np.interest.ConditionalClearOverride;
import com.beltavia.module.domain.np.interest.GroupOverride;
import com.beltavia.module.domain.np.interest.SecurityInventorySynchronizer;
import com.beltavia.module.domain.np.interest.TwoWayDecimalToStrSynchronizer;
import com.beltavia.module.domain.np.interest.TwoWayDateToStrSynchronizer;
import com.beltavia.module.domain.np.interest.PrepareSecurityForRecalc;
import com.beltavia.module.domain.np.interest.SecurityArraySorter;
import com.beltavia.module.domain.np.interest.SecurityDetailProcessor;
import com.beltavia.module.domain.np.interest.TaxMunicipalityAddressProcessor;
import com.beltavia.module.domain.np.interest.PartialTaxPeriodProcessor;
import com.beltavia.module.domain.np.interest.TaxRepartitionProcessor;
import com.beltavia.module.domain.np.interest.UncoveredInterestProcessor;
import com.beltavia.module.domain.np.interest.UncoveredInterestOutputProcessor;
import com.beltavia.module.domain.np.interest.UncoveredInterestRepartition;
import com.beltavia.module.domain.np.interest.CantonalLossCompensation;
import com.beltavia.module.domain.np.interest.AlimonyChildChangerProcessor;
import com.beltavia.module.domain.np.interest.SecondaryArrayChooserProcessor;
import com.beltavia.module.domain.np.interest.TaxCalcProcessor;
import com.beltavia.module.domain.np.interest.TaxCalcSimpleProcessor;
import com.beltavia.module.domain.np.interest.CommonRepartitionObjects;
import com.beltavia.module.domain.np.interest.MultiTaxRepartition;
import com.beltavia.module.domain.np.interest.FilteredTotalProcessor;
import com.beltavia.module.domain.np.interest.RelativeDistribution;
import com.beltavia.module.domain.np.interest.MutualRelease;
import com.beltavia.module.domain.np.interest.RecursionController;
import com.beltavia.module.domain.np.interest.GrossupRecursionController;
import com.beltavia.module.domain.np.interest.OneWayArraySizeSynchronizer;
import com.beltavia.module.domain.np.interest.ConditionalOneWaySynchronizer;
import com.beltavia.module.domain.np.interest.ActivityTaxDaysProcessor;
import com.beltavia.module.domain.np.interest.ActivityTaxDaysOnePeriodProcessor;
import com.beltavia.module.domain.np.interest.AssetManagementCostProcessor;
import com.beltavia.module.domain.np.interest.TaxStatementLiabilitiesProcessor;
import com.beltavia.module.domain.np.interest.ProcTaxStatementSecurities;
import com.beltavia.module.domain.np.interest.CashNobleMetalProcessor;
import com.beltavia.module.domain.np.interest.FractionSumProcessor;
import com.beltavia.module.domain.np.interest.SynchronizeTwoArraysProcessor;
import com.beltavia.module.domain.np.interest.SecondaryArraySorter;
import com.beltavia.module.domain.np.functions.contribution.ContributionRateAhvIvEoMsv;
import com.beltavia.module.domain.np.functions.contribution.ContributionRateAlv1;
import com.beltavia.module.domain.np.functions.contribution.ContributionRateAlv2;
import com.beltavia.module.domain.np.functions.contribution.MaxContributionGrossIncomeAlv1;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Domain fragment provider for the complete Natural person domain.
 *
 */
public class CommonDomainFragmentProviderNp extends AbstractDomainFragmentProvider {

  private static final Logger logger =
      LoggerFactory.getLogger(CommonDomainFragmentProviderNp.class.getName());

  /**
   * Create an instance.
   *
   */
  public CommonDomainFragmentProviderNp() {
    // The constructor registers nothing itself; fragments, functions and synchronizers are added
    // only through the overridden register methods below.
    super();
  }

  /**
   * Public entry that only forwards to the inherited init(); callers must use this exact spelling,
   * because no other public method here starts the registration.
   */
  public void inititialize() {
    init();
  }

  /**
   * Every fragment registered here uses the same domainModelPath, and only the package argument
   * varies; adding a fragment means adding one more call with a new suffix.
   */
  @Override
  protected void registerDomainFragments() {
    // Resource root shared by every domain model fragment call in this method; the consistency
    // fragments use a different root, so the two paths must not be swapped.
    final String domainModelPath = "/com/beltavia/app/EG/domainModel";
    // The base package is passed as a literal rather than through npPackageName, because that
    // helper always appends a dot and a suffix and so cannot produce the bare base name.
    addDomainModelFragment(domainModelPath, "com.beltavia.ch.np"); // the base package itself

    // npPackageName turns the suffix into a full name, so "personaldata" becomes
    // "com.beltavia.ch.np.personaldata"; the same suffix is reused for the consistency fragment
    // further down.
    addDomainModelFragment(domainModelPath, npPackageName("personaldata"));
    addDomainModelFragment(domainModelPath, npPackageName("asset"));
    addDomainModelFragment(domainModelPath, npPackageName("assetdevelopment"));
    // Numbered suffixes such as "assetdevelopment2" are separate fragments with their own package
    // names; each is passed in its own call next to the unnumbered one rather than in its place.
    addDomainModelFragment(domainModelPath, npPackageName("assetdevelopment2"));
    addDomainModelFragment(domainModelPath, npPackageName("attachments"));
    addDomainModelFragment(domainModelPath, npPackageName("children"));
    addDomainModelFragment(domainModelPath, npPackageName("comments"));
    addDomainModelFragment(domainModelPath, npPackageName("constraints"));
    // "minimalchildren" is registered in addition to "children", as its own fragment with its own
    // package name.
    addDomainModelFragment(domainModelPath, npPackageName("minimalchildren"));
    addDomainModelFragment(domainModelPath, npPackageName("alimony"));
    addDomainModelFragment(domainModelPath, npPackageName("debts"));
    addDomainModelFragment(domainModelPath, npPackageName("donations"));
    addDomainModelFragment(domainModelPath, npPackageName("health"));
    addDomainModelFragment(domainModelPath, npPackageName("insurancefees"));
    addDomainModelFragment(domainModelPath, npPackageName("jobexpenses"));
    addDomainModelFragment(domainModelPath, npPackageName("revenue"));
    addDomainModelFragment(domainModelPath, npPackageName("deductions"));
    addDomainModelFragment(domainModelPath, npPackageName("assetmanagementcosts2"));
    addDomainModelFragment(domainModelPath, npPackageName("revenuecalculation"));
    addDomainModelFragment(domainModelPath, npPackageName("securities"));
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_base"));
    // The accounting fragments with the suffixes 2 and 3 are each added by a separate call, and
    // the plain accounting fragment stays registered next to them.
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_accounting"));
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_accounting2"));
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_accounting3"));
    // The lawyer, engineer, doctor and agriculture fragments all share the "selfemployed_" prefix
    // and sit next to the other self-employed fragments; a new profession fragment would follow
    // the same naming.
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_lawyer"));
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_engineer"));
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_doctor"));
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_agriculture"));
    addDomainModelFragment(domainModelPath, npPackageName("selfemployed_agriculture3"));
    // Four taxrepartition fragments are registered, each with its own suffix ("_tax", "_grossup",
    // "_maindomicile") after the plain one.
    addDomainModelFragment(domainModelPath, npPackageName("taxrepartition"));
    addDomainModelFragment(domainModelPath, npPackageName("taxrepartition_tax"));
    addDomainModelFragment(domainModelPath, npPackageName("taxrepartition_grossup"));
    addDomainModelFragment(domainModelPath, npPackageName("taxrepartition_maindomicile"));
    addDomainModelFragment(domainModelPath, npPackageName("ratedetermination"));
    addDomainModelFragment(domainModelPath, npPackageName("assessmentcontrol"));
    addDomainModelFragment(domainModelPath, npPackageName("development"));

    // The second block starts here; it is registered within the same method call and with the same
    // path as the block above, separated only by a blank line.
    addDomainModelFragment(domainModelPath, npPackageName("personsupport"));
    addDomainModelFragment(domainModelPath, npPackageName("personincare"));
    addDomainModelFragment(domainModelPath, npPackageName("taxcalc2"));
    addDomainModelFragment(domainModelPath, npPackageName("taxcalc2_exp"));
    // Suffixes are used verbatim, so the hyphen in "taxcalc2-cantonversion" ends up in the name,
    // giving "com.beltavia.ch.np.taxcalc2-cantonversion"; npPackageName performs no validation of
    // the suffix.
    addDomainModelFragment(domainModelPath, npPackageName("taxcalc2-cantonversion"));
    addDomainModelFragment(domainModelPath, npPackageName("taxcalc2_exp-cantonversion"));
    addDomainModelFragment(domainModelPath, npPackageName("grossup"));
    addDomainModelFragment(domainModelPath, npPackageName("expendituretaxation"));
    addDomainModelFragment(domainModelPath, npPackageName("expendituretaxation_light"));
    addDomainModelFragment(domainModelPath, npPackageName("licensefees"));
    addDomainModelFragment(domainModelPath, npPackageName("fabi"));
    addDomainModelFragment(domainModelPath, npPackageName("insurancefeereduction"));
    // "taxcharging_base" and "taxcharging" are two separate fragments, each added with its own
    // call.
    addDomainModelFragment(domainModelPath, npPackageName("taxcharging_base"));
    addDomainModelFragment(domainModelPath, npPackageName("taxcharging"));
    addDomainModelFragment(domainModelPath, npPackageName("taxstatement"));
    addDomainModelFragment(domainModelPath, npPackageName("generalpartnership"));
    // The deprecated job expenses fragment is still added on every registration, alongside the
    // "jobexpenses" fragment registered earlier.
    addDomainModelFragment(domainModelPath, npPackageName("jobexpenses-deprecated"));
  }

  /**
   * Binds string keys to function classes. The key, not the class name, is the name under which a
   * function is registered, and several keys differ from their class names. Most keys are
   * literals, while the job functions take their key from each class's FUNCTION_NAME constant.
   */
  @Override
  protected void registerDomainClasses() {

    // general functions

    registerFunction("personSupportDeduction", PersonSupportDeductionFunction.class);
    // Person support comes as a pair of income and asset deductions; together with the two count
    // functions below, these are the functions for supported persons and persons in care.
    registerFunction("personSupportAssetDeduction", PersonSupportAssetDeductionFunction.class);

    registerFunction("personSupportCount", PersonSupportCountFunction.class);
    registerFunction("personInCareCount", PersonInCareCountFunction.class);
    registerFunction("personInCareDeduction", PersonInCareDeductionFunction.class);

    // Child-related functions are grouped here: counts, care deductions (general, external, home),
    // support deductions and counts, and an asset deduction. The literal keys drop any "Function"
    // suffix that the class name has.
    registerFunction("childDeduction", ChildDeduction.class);
    registerFunction("childCount", ChildCount.class);
    registerFunction("childCareHomeCount", ChildCareHomeCountFunction.class);
    registerFunction("parentsTaxReduction", ParentsTaxReduction.class);
    registerFunction("childCareDeduction", ChildCareDeductionFunction.class);
    registerFunction("childCareExternalDeduction", ChildCareExternalDeductionFunction.class);
    registerFunction("childCareHomeDeduction", ChildCareHomeDeduction.class);
    registerFunction("childSupportDeduction", ChildSupportDeduction.class);
    registerFunction("childSupportCount", ChildSupportCount.class);
    registerFunction("childSupportAssetDeduction", ChildSupportAssetDeduction.class);
    registerFunction("educationCostDeduction", EducationCostDeduction.class);
    registerFunction("childAssetDeduction", ChildAssetDeductionFunction.class);
    // Insurance deduction, its two count helpers, and a total maximum registered next to separate
    // basic, children, children-support and person-support maxima; long names are only wrapped,
    // not split into two registrations.
    registerFunction("insuranceDeduction", InsuranceDeduction.class);
    registerFunction("insuranceDeductionChildrenCount", InsuranceDeductionChildrenCount.class);
    registerFunction("insuranceDeductionSupportedPersonsCount",
        InsuranceDeductionSupportedPersonsCount.class);
    registerFunction("insuranceMaxDeduction", InsuranceMaxDeduction.class);
    registerFunction("insuranceMaxDeductionBasic", InsuranceMaxDeductionBasic.class);
    registerFunction("insuranceMaxDeductionChildren", InsuranceMaxDeductionChildren.class);
    registerFunction("insuranceMaxDeductionChildrenSupport",
        InsuranceMaxDeductionChildrenSupport.class);
    registerFunction("insuranceMaxDeductionPersonSupport", InsuranceMaxDeductionPersonSupport.class);

    // Income and asset deductions come in couple, single, single-parent and combined forms, each
    // under its own key. Couple and single-parent variants have both income and asset keys where
    // the classes exist.
    registerFunction("dualIncomeDeduction", DualIncomeDeduction.class);
    registerFunction("assetDeduction", AssetDeductionFunction.class);
    registerFunction("incomeDeduction", IncomeDeduction.class);
    registerFunction("basicIncomeDeduction", BasicIncomeDeductionFunction.class);
    registerFunction("coupleSingleParentIncomeDeduction", CoupleSingleParentIncomeDeduction.class);
    registerFunction("singleIncomeDeduction", SingleIncomeDeductionFunction.class);
    registerFunction("coupleSingleParentAssetDeduction", CoupleSingleParentAssetDeduction.class);
    registerFunction("coupleAssetDeduction", CoupleAssetDeduction.class);
    registerFunction("coupleIncomeDeduction", CoupleIncomeDeduction.class);
    registerFunction("singleParentAssetDeduction", SingleParentAssetDeductionFunction.class);
    registerFunction("singleAssetDeduction", SingleAssetDeductionFunction.class);
    // The two pillar 3a functions are registered next to the other deductions; "pillar3aLocalMax"
    // and "pillar3aMaxDeduction" are separate keys bound to separate classes.
    registerFunction("pillar3aMaxDeduction", Pillar3aMaxDeductionFunction.class);
    registerFunction("pillar3aLocalMax", Pillar3aLocalMaxFunction.class);
    registerFunction("fireserviceIncomeDeduction", FireserviceIncomeDeduction.class);
    registerFunction("costsOfLivingDeduction", CostsOfLivingDeduction.class);
    // The repartition rate pair is imported from the b.repartition package but registered here
    // among the deductions; the order of registration calls within this method does not follow the
    // package layout.
    registerFunction("repartitionRate", RepartitionRate.class);
    registerFunction("reverseRepartitionRate", ReverseRepartitionRate.class);

    // Day-counting and year-expansion functions are grouped here: active workdays, workdays and
    // tax days per year, and three expandToYear variants, with the monthly and
    // monthly-first-counts forms under separate keys.
    registerFunction("activeWorkdays", ActiveWorkdaysFunction.class);
    registerFunction("workDaysInYear", WorkDaysInYearFunction.class);
    registerFunction("taxDaysInYear", TaxDaysInYearFunction.class);
    registerFunction("taxDays", TaxDaysFunction.class);
    registerFunction("expandToYear", ExpandToYearFunction.class);
    registerFunction("expandToYearMonthly", ExpandToYearMonthlyFunction.class);
    registerFunction("expandToYearMonthlyFirstCounts",
        ExpandToYearMonthlyFirstCountsFunction.class);

    // Tax-period helpers: reducing a value to the tax period, testing a date against it, and a
    // part of the tax authority address.
    registerFunction("reduceToTaxPeriod", ReduceToTaxPeriod.class);
    registerFunction("dateInsideTaxPeriod", DateInsideTaxPeriodFunction.class);
    registerFunction("taxAuthorityAddressPart", TaxAuthorityAddressPartFunction.class);

    // The rounding functions for taxable income and for rate-determining income are kept as two
    // keys; the second key has no "Function" suffix, like its class.
    registerFunction("roundTaxableIncome", RoundTaxableIncomeFunction.class);
    registerFunction("roundRateDeterminingIncome", RoundRateDeterminingIncome.class);

    // Imported from the depreciation package, like depreciatedCarValue registered further down.
    registerFunction("notionalEquityCapitalInterestRate", NotionalEquityCapitalInterestRate.class);

    // The call is wrapped over two lines only for length; the key is
    // "privateDebtInterestsDeduction".
    registerFunction("privateDebtInterestsDeduction",
        PrivateDebtInterestsDeductionFunction.class);

    registerFunction("minNetIncomeBVG", MinNetIncomeBVG.class);

    registerFunction("politicalDonations", PoliticalDonations.class);
    registerFunction("maxPoliticalDonations", MaxPoliticalDonations.class);

    // The church and school lookups are registered under keys ending in "NameById", while their
    // class names end in "MunicipalityNameFunction"; expressions must use the key spelling.
    registerFunction("taxMunicipality", TaxMunicipalityFunction.class);
    registerFunction("taxMunicipalityPrRegion", TaxMunicipalityPrRegionFunction.class);
    registerFunction("churchMunicipalityNameById", ChurchMunicipalityNameFunction.class);
    registerFunction("schoolMunicipalityNameById", SchoolMunicipalityNameFunction.class);

    registerFunction("cantonOrAuCode", CantonOrAuCodeFunction.class);

    // The key is spelled "maxAnnualSalaryAHV" in capitals, while the class is named
    // MaxAnnualSalaryAhvFunction; the key string is what gets bound.
    registerFunction("maxAnnualSalaryAHV", MaxAnnualSalaryAhvFunction.class);
    registerFunction("maxPension3aAsset", MaxPension3aAsset.class);
    registerFunction("taxExemptCouple", TaxExemptCoupleFunction.class);

    // Charity donations and their maximum deduction form a pair, matching the political donations
    // pair above.
    registerFunction("charityDonations", CharityDonationsFunction.class);
    registerFunction("charityDonationsMaxDeduction", CharityDonationsMaxDeductionFunction.class);

    // Disease-and-accident deduction and retention each come with a "Regular" variant under its
    // own key, so four keys are bound in total for this group.
    registerFunction("diseaseAndAccidentDeduction", DiseaseAndAccidentDeductionFunction.class);
    registerFunction("diseaseAndAccidentDeductionRegular",
        DiseaseAndAccidentDeductionRegularFunction.class);

    registerFunction("diseaseAndAccidentRetention", DiseaseAndAccidentRetentionFunction.class);
    registerFunction("diseaseAndAccidentRetentionRegular",
        DiseaseAndAccidentRetentionRegularFunction.class);

    // The handicap and health deductions come from the socialdeduction package, like the
    // disease-and-accident functions above, and each has a single key.
    registerFunction("handicapDeduction", HandicapDeductionFunction.class);

    registerFunction("healthDeduction", HealthDeductionFunction.class);

    // From here the job functions take their key from the class's own FUNCTION_NAME constant, so
    // renaming a key means changing that constant, and any expression using the old name would no
    // longer match.
    registerFunction(JobTransportFunction.FUNCTION_NAME, JobTransportFunction.class);
    // Transport: bike with its limit, car and motorbike each with a price function, motor vehicle
    // with its limit, public transport effective, and an overall transport limit.
    // JobTransportPublic itself is registered later, after the weekday-stay entries.
    registerFunction(JobTransportBikeFunction.FUNCTION_NAME, JobTransportBikeFunction.class);
    registerFunction(JobTransportBikeLimitFunction.FUNCTION_NAME, JobTransportBikeLimitFunction.class);
    registerFunction(JobTransportCar.FUNCTION_NAME, JobTransportCar.class);
    registerFunction(JobTransportCarPrice.FUNCTION_NAME, JobTransportCarPrice.class);
    registerFunction(JobTransportMotorbike.FUNCTION_NAME, JobTransportMotorbike.class);
    registerFunction(JobTransportMotorbikePrice.FUNCTION_NAME, JobTransportMotorbikePrice.class);
    registerFunction(JobTransportMotorVehicle.FUNCTION_NAME, JobTransportMotorVehicle.class);
    registerFunction(JobTransportPublicEffective.FUNCTION_NAME, JobTransportPublicEffective.class);
    registerFunction(JobTransportMotorVehicleLimit.FUNCTION_NAME, JobTransportMotorVehicleLimit.class);
    registerFunction(JobTransportLimit.FUNCTION_NAME, JobTransportLimit.class);
    // Catering comes in subsidized and unsubsidized forms, each a triple of value, Limit and Rate.
    // The shift and weekday-stay groups below repeat this triple pattern.
    registerFunction(JobCateringSubsidizedFunction.FUNCTION_NAME, JobCateringSubsidizedFunction.class);
    registerFunction(JobCateringSubsidizedLimitFunction.FUNCTION_NAME,
        JobCateringSubsidizedLimitFunction.class);
    registerFunction(JobCateringSubsidizedRateFunction.FUNCTION_NAME,
        JobCateringSubsidizedRateFunction.class);
    registerFunction(JobCateringUnsubsidizedFunction.FUNCTION_NAME,
        JobCateringUnsubsidizedFunction.class);
    registerFunction(JobCateringUnsubsidizedLimitFunction.FUNCTION_NAME,
        JobCateringUnsubsidizedLimitFunction.class);
    registerFunction(JobCateringUnsubsidizedRateFunction.FUNCTION_NAME,
        JobCateringUnsubsidizedRateFunction.class);
    // Shift catering follows the same triple pattern, but the subsidized classes have no
    // "Function" suffix while the unsubsidized ones do; the imports must match each exact class
    // name.
    registerFunction(JobShiftCateringSubsidized.FUNCTION_NAME, JobShiftCateringSubsidized.class);
    registerFunction(JobShiftCateringSubsidizedLimit.FUNCTION_NAME,
        JobShiftCateringSubsidizedLimit.class);
    registerFunction(JobShiftCateringSubsidizedRate.FUNCTION_NAME,
        JobShiftCateringSubsidizedRate.class);
    registerFunction(JobShiftCateringUnsubsidizedFunction.FUNCTION_NAME,
        JobShiftCateringUnsubsidizedFunction.class);
    registerFunction(JobShiftCateringUnsubsidizedLimitFunction.FUNCTION_NAME,
        JobShiftCateringUnsubsidizedLimitFunction.class);
    registerFunction(JobShiftCateringUnsubsidizedRateFunction.FUNCTION_NAME,
        JobShiftCateringUnsubsidizedRateFunction.class);
    // The general catering function and its limit are registered after the subsidized and
    // unsubsidized variants.
    registerFunction(JobCateringFunction.FUNCTION_NAME, JobCateringFunction.class);
    registerFunction(JobCateringLimitFunction.FUNCTION_NAME, JobCateringLimitFunction.class);
    // Weekday stay covers catering (subsidized and unsubsidized triples, plus dinner with its
    // limit and rate), an overall catering function, effective accommodation and transport, and a
    // stay limit registered after JobTransportPublic.
    registerFunction(JobWeekdayStay.FUNCTION_NAME, JobWeekdayStay.class);
    registerFunction(JobWeekdayStayCateringSubsidized.FUNCTION_NAME,
        JobWeekdayStayCateringSubsidized.class);
    registerFunction(JobWeekdayStayCateringSubsidizedLimit.FUNCTION_NAME,
        JobWeekdayStayCateringSubsidizedLimit.class);
    registerFunction(JobWeekdayStayCateringSubsidizedRate.FUNCTION_NAME,
        JobWeekdayStayCateringSubsidizedRate.class);
    registerFunction(JobWeekdayStayCateringUnsubsidizedFunction.FUNCTION_NAME,
        JobWeekdayStayCateringUnsubsidizedFunction.class);
    registerFunction(JobWeekdayStayCateringUnsubsidizedLimitFunction.FUNCTION_NAME,
        JobWeekdayStayCateringUnsubsidizedLimitFunction.class);
    registerFunction(JobWeekdayStayCateringUnsubsidizedRateFunction.FUNCTION_NAME,
        JobWeekdayStayCateringUnsubsidizedRateFunction.class);
    registerFunction(JobWeekdayStayCateringDinner.FUNCTION_NAME, JobWeekdayStayCateringDinner.class);
    registerFunction(JobWeekdayStayCateringDinnerLimit.FUNCTION_NAME,
        JobWeekdayStayCateringDinnerLimit.class);
    registerFunction(JobWeekdayStayCateringDinnerRate.FUNCTION_NAME,
        JobWeekdayStayCateringDinnerRate.class);
    registerFunction(JobWeekdayStayCatering.FUNCTION_NAME, JobWeekdayStayCatering.class);
    registerFunction(JobWeekdayStayAccommodationEffective.FUNCTION_NAME,
        JobWeekdayStayAccommodationEffective.class);
    registerFunction(JobWeekdayStayTransportEffectiveFunction.FUNCTION_NAME,
        JobWeekdayStayTransportEffectiveFunction.class);
    registerFunction(JobTransportPublic.FUNCTION_NAME, JobTransportPublic.class);
    registerFunction(JobWeekdayStayLimitFunction.FUNCTION_NAME, JobWeekdayStayLimitFunction.class);
    // Further, qualification, sideline, reentry and association-fee deductions each come as Flat,
    // Effective and a combined function. Qualification also has a separate limit, and the lump-sum
    // expenses function has only a Flat form.
    registerFunction(JobFurtherDeductionFlat.FUNCTION_NAME, JobFurtherDeductionFlat.class);
    registerFunction(JobFurtherDeductionEffectiveFunction.FUNCTION_NAME,
        JobFurtherDeductionEffectiveFunction.class);
    registerFunction(JobFurtherDeductionFunction.FUNCTION_NAME, JobFurtherDeductionFunction.class);
    registerFunction(JobQualificationDeductionFlat.FUNCTION_NAME, JobQualificationDeductionFlat.class);
    registerFunction(JobQualificationDeductionEffective.FUNCTION_NAME,
        JobQualificationDeductionEffective.class);
    registerFunction(JobQualificationDeduction.FUNCTION_NAME, JobQualificationDeduction.class);
    registerFunction(JobQualificationLimit.FUNCTION_NAME, JobQualificationLimit.class);
    registerFunction(JobSidelineDeductionFlatFunction.FUNCTION_NAME,
        JobSidelineDeductionFlatFunction.class);
    registerFunction(JobSidelineDeductionEffectiveFunction.FUNCTION_NAME,
        JobSidelineDeductionEffectiveFunction.class);
    registerFunction(JobSidelineDeductionFunction.FUNCTION_NAME, JobSidelineDeductionFunction.class);
    registerFunction(JobReentryDeductionFlat.FUNCTION_NAME, JobReentryDeductionFlat.class);
    registerFunction(JobReentryDeductionEffective.FUNCTION_NAME, JobReentryDeductionEffective.class);
    registerFunction(JobReentryDeduction.FUNCTION_NAME, JobReentryDeduction.class);
    registerFunction(JobAssociationFeeDeductionFlatFunction.FUNCTION_NAME,
        JobAssociationFeeDeductionFlatFunction.class);
    registerFunction(JobAssociationFeeDeductionEffectiveFunction.FUNCTION_NAME,
        JobAssociationFeeDeductionEffectiveFunction.class);
    registerFunction(JobAssociationFeeDeductionFunction.FUNCTION_NAME,
        JobAssociationFeeDeductionFunction.class);
    registerFunction(JobLumpSumExpensesFlat.FUNCTION_NAME, JobLumpSumExpensesFlat.class);

    // From here the functions come from the b.taxcalc package: administration-cost flat rates,
    // security balance and dates, lottery income, valor extraction and qualified revenue or asset
    // values.
    registerFunction("hasAdministrationCostFlatRateDeduction",
        HasAdministrationCostFlatRateDeduction.class);
    // "adminCostFlatRateDeduction" and "adminCostFlatRateDeduction2" are bound to two different
    // classes, so both keys stay usable side by side.
    registerFunction("adminCostFlatRateDeduction", AdminCostFlatRateDeduction.class);
    registerFunction("adminCostFlatRateDeduction2", AdminCostFlatRateDeduction2.class);
    registerFunction("administrationCostTaxValueFlatBase", AdministrationCostTaxValueFlatBase.class);
    registerFunction("securityBalanceOnDate", SecurityBalanceOnDate.class);
    registerFunction("securityAdditionDate", SecurityAdditionDate.class);
    registerFunction("securityDivestitureDate", SecurityDivestitureDate.class);
    registerFunction("lotteryIncomeCostsFlatDeduction", LotteryIncomeCostsFlatDeduction.class);
    registerFunction("declaredTaxFreeLotteryIncome", DeclaredTaxFreeLotteryIncome.class);
    // The key carries a "get" prefix that the class TaxFreeLotteryGain does not, so the key in
    // expressions is "getTaxFreeLotteryGain".
    registerFunction("getTaxFreeLotteryGain", TaxFreeLotteryGain.class);
    registerFunction("extractValor", ExtractValor.class);
    registerFunction("qualifiedRevenuePrivateDeduction", QualifiedRevenuePrivateDeduction.class);
    registerFunction("qualifiedRevenueBusinessDeduction", QualifiedRevenueBusinessDeduction.class);
    registerFunction("qualifiedGrossRevenueBusiness", QualifiedGrossRevenueBusiness.class);
    // The second qualified-gross-revenue class has its own key ending in "2"; it does not replace
    // the one registered just above.
    registerFunction("qualifiedGrossRevenueBusiness2", QualifiedGrossRevenueBusiness2.class);
    registerFunction("qualifiedGrossAssetPrivate", QualifiedGrossAssetPrivate.class);
    registerFunction("mtBondTaxValuePercent", MtBondTaxValuePercent.class);
    registerFunction("depreciatedCarValue", DepreciatedCarValue.class);
    registerFunction("agriculturalBenefitInKind", AgriculturalBenefitInKind.class);
    // Contribution rate keys are in capitals ("AHVIVEOMSV", "ALV1") while the class names use
    // mixed case; the strings shown here are what gets registered.
    registerFunction("contributionRateAHVIVEOMSV", ContributionRateAhvIvEoMsv.class);
    registerFunction("contributionRateALV1", ContributionRateAlv1.class);
    registerFunction("contributionRateALV2", ContributionRateAlv2.class);
    registerFunction("maxContributionGrossIncomeALV1", MaxContributionGrossIncomeAlv1.class);
    registerFunction("monthsMajor", MonthsMajorFunction.class);

    // The maximum external child-care deduction is registered last, under a key that ends in
    // "Deduction" like its class without the "Function" suffix.
    registerFunction("maxChildExternalCareDeduction",
        MaxChildExternalCareDeductionFunction.class);
  }

  /**
   * Binds string keys to synchronizer classes, as registerDomainClasses does for functions. All
   * keys here are literals, and some differ clearly from the class name, so the key must be looked
   * up here rather than guessed from the class.
   */
  @Override
  protected void registerSynchronizers() {
    // The key "lookupAndSynchronize" does not follow the class name LookupSynchronizer.
    registerSynchronizer("lookupAndSynchronize", LookupSynchronizer.class);

    registerSynchronizer("oneWaySynchronizer", OneWaySynchronizer.class);
    // Override handling is registered as three separate synchronizers: a plain clear, a
    // conditional clear and a group override.
    registerSynchronizer("clearOverride", ClearOverride.class);
    registerSynchronizer("conditionalClearOverride", ConditionalClearOverride.class);
    registerSynchronizer("groupOverride", GroupOverride.class);
    registerSynchronizer("securityInventorySynchronizer", SecurityInventorySynchronizer.class);
    // The decimal and date converters are registered as separate two-way synchronizers, each under
    // its own key.
    registerSynchronizer("twoWayDecimalToStrSynchronizer", TwoWayDecimalToStrSynchronizer.class);
    registerSynchronizer("twoWayDateToStrSynchronizer", TwoWayDateToStrSynchronizer.class);
    // Security handling: preparing for recalculation, sorting the security array, and detail
    // initialization, registered right after the security inventory synchronizer.
    registerSynchronizer("prepareSecurityForRecalc", PrepareSecurityForRecalc.class);
    registerSynchronizer("securityArraySorter", SecurityArraySorter.class);
    // The key is "securityDetailInitializer" although the class is SecurityDetailProcessor.
    registerSynchronizer("securityDetailInitializer", SecurityDetailProcessor.class);
    registerSynchronizer("taxMunicipalityAddress", TaxMunicipalityAddressProcessor.class);
    registerSynchronizer("partialTaxPeriod", PartialTaxPeriodProcessor.class);
    registerSynchronizer("taxRepartition", TaxRepartitionProcessor.class);
    // Uncovered interest has input, output and repartition synchronizers under separate keys; the
    // input key ends in "Input" while its class is UncoveredInterestProcessor.
    registerSynchronizer("uncoveredInterestInput", UncoveredInterestProcessor.class);
    registerSynchronizer("uncoveredInterestOutput", UncoveredInterestOutputProcessor.class);
    registerSynchronizer("uncoveredInterestRepartition", UncoveredInterestRepartition.class);
    registerSynchronizer("cantonalLossCompensation", CantonalLossCompensation.class);


    registerSynchronizer("alimonyChildChanger", AlimonyChildChangerProcessor.class);
    // The key "primaryUuidChooser" binds to SecondaryArrayChooserProcessor; the key and the class
    // name describe different sides.
    registerSynchronizer("primaryUuidChooser", SecondaryArrayChooserProcessor.class);
    // A full and a simple tax calculation are registered side by side under separate keys.
    registerSynchronizer("taxCalc", TaxCalcProcessor.class);
    registerSynchronizer("taxCalcSimple", TaxCalcSimpleProcessor.class);
    registerSynchronizer("commonRepartitionObjects", CommonRepartitionObjects.class);

    registerSynchronizer("multiTaxRepartition", MultiTaxRepartition.class);

    registerSynchronizer("filteredTotal", FilteredTotalProcessor.class);

    registerSynchronizer("relativeDistribution", RelativeDistribution.class);

    registerSynchronizer("mutualRelease", MutualRelease.class);

    // Two recursion controllers are registered, a general one and one for gross-up, each under its
    // own key.
    registerSynchronizer("recursionController", RecursionController.class);
    registerSynchronizer("grossupRecursionController", GrossupRecursionController.class);
    registerSynchronizer("oneWayArraySizeSynchronizer", OneWayArraySizeSynchronizer.class);

    // The key adds "ArrayEntity" to the name, while the class is just
    // ConditionalOneWaySynchronizer.
    registerSynchronizer("conditionalOneWayArrayEntitySynchronizer",
        ConditionalOneWaySynchronizer.class);

    // Activity tax days comes in a general form and a one-period form.
    registerSynchronizer("activityTaxDays", ActivityTaxDaysProcessor.class);
    registerSynchronizer("activityTaxDaysOnePeriod", ActivityTaxDaysOnePeriodProcessor.class);
    // Four keys share the "procTaxStatement" prefix; the asset management cost, liabilities and
    // cash-and-noble-metal classes do not carry that prefix, while ProcTaxStatementSecurities
    // does.
    registerSynchronizer("procTaxStatementAssetManagementCost",
        AssetManagementCostProcessor.class);
    registerSynchronizer("procTaxStatementLiabilities", TaxStatementLiabilitiesProcessor.class);
    registerSynchronizer("procTaxStatementSecurities", ProcTaxStatementSecurities.class);
    registerSynchronizer("procTaxStatementCashAndNobleMetal", CashNobleMetalProcessor.class);
    // The last three are registered under keys that repeat the class names without the "Processor"
    // suffix, except SecondaryArraySorter, which has none.
    registerSynchronizer("fractionSum", FractionSumProcessor.class);
    registerSynchronizer("synchronizeTwoArrays", SynchronizeTwoArraysProcessor.class);
    registerSynchronizer("secondaryArraySorter", SecondaryArraySorter.class);
  }

  /**
   * Only one consistency fragment is registered, under its own resource root.
   */
  @Override
  protected void registerConsistencyFragments() {
    // This root is separate from the domain model path; mixing the two would point the consistency
    // fragment at the wrong resource tree.
    final String consistencyPath = "/com/beltavia/app/EG/consistency";
    // Reuses the "personaldata" suffix, so the consistency fragment has the same package name as
    // that domain model fragment, "com.beltavia.ch.np.personaldata".
    registerConsistencyFragment(consistencyPath, npPackageName("personaldata"));
  }

  /**
   * Return the package name of the domain based on the provided suffix.
   *
   * @param packageBaseName base name of the package.
   * @return full package name
   */
  protected String npPackageName(String packageBaseName) {
    // Appends a char to the String, which concatenates the dot as text, not as a number; a null
    // suffix would give "com.beltavia.ch.np.null", since no check is made.
    return "com.beltavia.ch.np" + '.' + packageBaseName;
  }

}
