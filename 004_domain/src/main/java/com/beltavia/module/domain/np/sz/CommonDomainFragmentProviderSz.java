package com.beltavia.module.domain.np.sz;

import com.beltavia.core.domain.registry.impl.AbstractDomainFragmentProvider;
import com.beltavia.module.domain.np.syncer.PrimaryUuidChooser;
import com.beltavia.module.domain.np.sz.codes.ChildDeductionScholarImmatureFunction;
import com.beltavia.module.domain.np.sz.codes.ChildDeductionScholarMatureFunction;
import com.beltavia.module.domain.np.sz.codes.IsBankClearingNrValidFunction;
import com.beltavia.module.domain.np.sz.codes.MinNetIncomeBvgFunction;
import com.beltavia.module.domain.np.sz.codes.MunicipalityCodeSzFunction;
import com.beltavia.module.domain.np.sz.codes.MunicipalitySectionCodeSzFunction;
import com.beltavia.module.domain.np.sz.codes.RequestPensionReceiptFunction;
import com.beltavia.module.domain.np.sz.codes.SecurityCode2SzFunction;
import com.beltavia.module.domain.np.sz.codes.SecurityCodeSzFunction;
import com.beltavia.module.domain.np.sz.codes.SingleParentFamilyDeductionFunction;
import com.beltavia.module.domain.np.insurance.InsuranceFeeReduction;
import com.beltavia.module.domain.np.insurance.PropertiesSynchronizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Register domain parts, rules and checks.
 */
public class CommonDomainFragmentProviderSz extends AbstractDomainFragmentProvider {

  private static final Logger logger = LoggerFactory.getLogger(CommonDomainFragmentProviderSz.class.getName());

  public void initialize() {
    init();
  }

  @Override
  protected void registerDomainFragments() {
    final String urn                = "/com/beltavia/app/SZ/domainModel";

    registerDomainFragment(urn,           toQualifiedName("1"));
    registerDomainFragment(urn,           toQualifiedName("2"));

    registerDomainFragment(urn,           toQualifiedName("1-cantonversion"));
    registerDomainFragment(urn,           toQualifiedName("1-uj"));
    
    registerDomainFragment(urn,           toQualifiedName("2-uj"));

    registerDomainFragment(urn,           toQualifiedName("5"));

    registerDomainFragment(urn,           toQualifiedName("alimony"));
    registerDomainFragment(urn,           toQualifiedName("asset"));

    registerDomainFragment(urn,           toQualifiedName("asset-cantonversion"));

    registerDomainFragment(urn,           toQualifiedName("assessmentcontrol"));
    registerDomainFragment(urn,           toQualifiedName("assetdevelopment"));
    registerDomainFragment(urn,           toQualifiedName("assetmanagementcosts2"));
    registerDomainFragment(urn,           toQualifiedName("children"));
    registerDomainFragment(urn,           toQualifiedName("communitiesofheirs"));
    registerDomainFragment(urn,           toQualifiedName("debts"));
    registerDomainFragment(urn,           toQualifiedName("deductions"));
    registerDomainFragment(urn,           toQualifiedName("development"));
    registerDomainFragment(urn,           toQualifiedName("donations"));
    registerDomainFragment(urn,           toQualifiedName("dualincomededuction"));
    registerDomainFragment(urn,           toQualifiedName("health"));
    registerDomainFragment(urn,           toQualifiedName("insurancefees"));
    registerDomainFragment(urn,           toQualifiedName("insurancefeereduction"));
    registerDomainFragment(urn,           toQualifiedName("jobexpenses"));
    registerDomainFragment(urn,           toQualifiedName("properties"));
    registerDomainFragment(urn,           toQualifiedName("personsupport"));
    registerDomainFragment(urn,           toQualifiedName("ratedetermination"));
    registerDomainFragment(urn,           toQualifiedName("revenue"));
    registerDomainFragment(urn,           toQualifiedName("revenuecalculation"));

    registerDomainFragment(urn,           toQualifiedName("revenuecalculation-cantonversion"));

    registerDomainFragment(urn,           toQualifiedName("securities"));
    registerDomainFragment(urn,           toQualifiedName("selfemployed"));
    registerDomainFragment(urn,           toQualifiedName("specialdeclaration"));
    registerDomainFragment(urn,           toQualifiedName("taxcalc2"));
    registerDomainFragment(urn,           toQualifiedName("taxcalc2_exp"));

    registerDomainFragment(urn,           toQualifiedName("taxcalc2-cantonversion"));

    registerDomainFragment(urn,           toQualifiedName("taxrepartition"));
    registerDomainFragment(urn,           toQualifiedName("taxrepartition_maindomicile"));

    registerDomainFragment(urn,           toQualifiedName("fabi"));
    registerDomainFragment(urn,           toQualifiedName("personaldata"));
    registerDomainFragment(urn,           toQualifiedName("taxcharging"));
    registerDomainFragment(urn,           toQualifiedName("receipt"));
    registerDomainFragment(urn,           toQualifiedName("miscellaneous"));

    registerDomainFragment(urn,           toQualifiedName("overview"));
    registerDomainFragment(urn,           toQualifiedName("overview-summary"));
    registerDomainFragment(urn,           toQualifiedName("overview-revenue"));
    registerDomainFragment(urn,           toQualifiedName("overview-asset"));
    registerDomainFragment(urn,           toQualifiedName("notes"));
    registerDomainFragment(urn,           toQualifiedName("taxstatement"));
    registerDomainFragment(urn,           toQualifiedName("print"));
  }

  @Override
  protected void registerConsistencyFragments() {

    final String urn                   = "/com/beltavia/app/SZ/consistency";

    registerConsistencyFragment(urn,              toQualifiedName("1"));
    registerConsistencyFragment(urn,              toQualifiedName("2"));
    registerConsistencyFragment(urn,              toQualifiedName("1-cantonversion"));
    registerConsistencyFragment(urn,              toQualifiedName("5"));
    registerConsistencyFragment(urn,              toQualifiedName("personaldata"));
    registerConsistencyFragment(urn,              toQualifiedName("children"));
    registerConsistencyFragment(urn,              toQualifiedName("revenue"));
    registerConsistencyFragment(urn,              toQualifiedName("deductions"));
    registerConsistencyFragment(urn,              toQualifiedName("jobexpenses"));
    registerConsistencyFragment(urn,              toQualifiedName("securities"));
    registerConsistencyFragment(urn,              toQualifiedName("assetdevelopment"));
    registerConsistencyFragment(urn,              toQualifiedName("communitiesOfHeirs"));
  }

  /**
   * Register all attachment checks.
   */
  @Override
  protected void registerAttachmentFragments() {
    final String urn = "/com/beltavia/app/SZ/attachments";

    registerAttachmentFragment(urn, toQualifiedName("1"));
    registerAttachmentFragment(urn, toQualifiedName("2"));
    registerAttachmentFragment(urn, toQualifiedName("5"));
    registerAttachmentFragment(urn, toQualifiedName("revenue"));
    registerAttachmentFragment(urn, toQualifiedName("deductions"));
    registerAttachmentFragment(urn, toQualifiedName("jobexpenses"));
    registerAttachmentFragment(urn, toQualifiedName("securities"));
    registerAttachmentFragment(urn, toQualifiedName("asset"));
    registerAttachmentFragment(urn, toQualifiedName("properties"));
    registerAttachmentFragment(urn, toQualifiedName("selfemployed"));
    registerAttachmentFragment(urn, toQualifiedName("health"));
    registerAttachmentFragment(urn, toQualifiedName("inheritanceCommunities"));
    registerAttachmentFragment(urn, toQualifiedName("other"));
  }

  /**
   * Register all rule classes.
   * 
   * exclusive rules for canton SZ
   *
   */
  @Override
  protected void registerRuleClasses() {
    registerRuleClass("childDeductionScholarImmature", ChildDeductionScholarImmatureFunction.class);
    registerRuleClass("childDeductionScholarMature", ChildDeductionScholarMatureFunction.class);
    registerRuleClass("isBankClearingNrValid", IsBankClearingNrValidFunction.class);
    registerRuleClass("securityCodeSZ", SecurityCodeSzFunction.class);
    registerRuleClass("securityCode2SZ", SecurityCode2SzFunction.class);

    registerRuleClass("singleParentFamilyDeduction", SingleParentFamilyDeductionFunction.class);

    registerRuleClass("requestPensionReceipt", RequestPensionReceiptFunction.class);

    registerRuleClass("minNetIncomeBVG_SZ", MinNetIncomeBvgFunction.class);

    registerRuleClass("municipalityCodeSZ", MunicipalityCodeSzFunction.class);
    registerRuleClass("municipalitySectionCodeSZ", MunicipalitySectionCodeSzFunction.class);
  }

  @Override
  protected void registerSyncerClasses() {
    registerSyncerClass("primaryUuidChooser2", PrimaryUuidChooser.class);
    registerSyncerClass("primaryUuidChooser3", PrimaryUuidChooser.class);
    
    registerSyncerClass("insurancefeeReduction", InsuranceFeeReduction.class);
    registerSyncerClass("propertiesSyncronizer", PropertiesSynchronizer.class);
  }

  @Override
  protected String toQualifiedName(final String value) {
    return "com.beltavia.ch.np.sz." + value;
  }

}
