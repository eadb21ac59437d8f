/*
 * Registers the canton SZ pieces with the framework the class extends, through five overridden
 * hooks: domain model fragments, consistency fragments, attachment fragments, named function
 * classes and named synchronizer classes. Each fragment group uses its own fixed URN string.
 * Fragment names are short suffixes that toQualifiedName turns into full names under one
 * package-style prefix. The public entry point only calls the inherited init(); the framework's
 * hooks receive these registrations.
 */
package com.beltavia.module.domain.np.sz;

import com.beltavia.core.domain.registry.impl.AbstractDomainFragmentProvider;
import com.beltavia.module.domain.np.interest.SecondaryArrayChooserProcessor;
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

  /**
   * Public entry point for callers, who must use this exact method name. It adds no work of its
   * own beyond delegating to the inherited init().
   */
  public void inititialize() {
    init();
  }

  @Override
  protected void registerDomainFragments() {
    // Every model fragment below is registered under this single URN. Each suffix goes through
    // toQualifiedName, so "1" is registered as "com.beltavia.ch.np.sz.1" and "overview-summary" as
    // "com.beltavia.ch.np.sz.overview-summary".
    final String urn                = "/com/beltavia/app/SZ/domainModel";

    addDomainModelFragment(urn,           toQualifiedName("1"));
    addDomainModelFragment(urn,           toQualifiedName("2"));

    // The "-cantonversion" variants are registered as separate entries next to their base names,
    // so "1" and "1-cantonversion" both end up under the same URN with distinct qualified names.
    addDomainModelFragment(urn,           toQualifiedName("1-cantonversion"));
    addDomainModelFragment(urn,           toQualifiedName("1-uj"));
    
    addDomainModelFragment(urn,           toQualifiedName("2-uj"));

    addDomainModelFragment(urn,           toQualifiedName("5"));

    addDomainModelFragment(urn,           toQualifiedName("alimony"));
    addDomainModelFragment(urn,           toQualifiedName("asset"));

    addDomainModelFragment(urn,           toQualifiedName("asset-cantonversion"));

    addDomainModelFragment(urn,           toQualifiedName("assessmentcontrol"));
    addDomainModelFragment(urn,           toQualifiedName("assetdevelopment"));
    addDomainModelFragment(urn,           toQualifiedName("assetmanagementcosts2"));
    addDomainModelFragment(urn,           toQualifiedName("children"));
    addDomainModelFragment(urn,           toQualifiedName("communitiesofheirs"));
    addDomainModelFragment(urn,           toQualifiedName("debts"));
    addDomainModelFragment(urn,           toQualifiedName("deductions"));
    addDomainModelFragment(urn,           toQualifiedName("development"));
    addDomainModelFragment(urn,           toQualifiedName("donations"));
    addDomainModelFragment(urn,           toQualifiedName("dualincomededuction"));
    addDomainModelFragment(urn,           toQualifiedName("health"));
    addDomainModelFragment(urn,           toQualifiedName("insurancefees"));
    addDomainModelFragment(urn,           toQualifiedName("insurancefeereduction"));
    addDomainModelFragment(urn,           toQualifiedName("jobexpenses"));
    addDomainModelFragment(urn,           toQualifiedName("properties"));
    addDomainModelFragment(urn,           toQualifiedName("personsupport"));
    addDomainModelFragment(urn,           toQualifiedName("ratedetermination"));
    addDomainModelFragment(urn,           toQualifiedName("revenue"));
    addDomainModelFragment(urn,           toQualifiedName("revenuecalculation"));

    addDomainModelFragment(urn,           toQualifiedName("revenuecalculation-cantonversion"));

    addDomainModelFragment(urn,           toQualifiedName("securities"));
    addDomainModelFragment(urn,           toQualifiedName("selfemployed"));
    addDomainModelFragment(urn,           toQualifiedName("specialdeclaration"));
    addDomainModelFragment(urn,           toQualifiedName("taxcalc2"));
    // Suffixes pass through unchanged apart from the prefix. Separators therefore count:
    // "taxcalc2_exp" with an underscore and "taxcalc2-cantonversion" with a hyphen stay distinct,
    // exact names.
    addDomainModelFragment(urn,           toQualifiedName("taxcalc2_exp"));

    addDomainModelFragment(urn,           toQualifiedName("taxcalc2-cantonversion"));

    addDomainModelFragment(urn,           toQualifiedName("taxrepartition"));
    addDomainModelFragment(urn,           toQualifiedName("taxrepartition_maindomicile"));

    addDomainModelFragment(urn,           toQualifiedName("fabi"));
    addDomainModelFragment(urn,           toQualifiedName("personaldata"));
    addDomainModelFragment(urn,           toQualifiedName("taxcharging"));
    addDomainModelFragment(urn,           toQualifiedName("receipt"));
    addDomainModelFragment(urn,           toQualifiedName("miscellaneous"));

    addDomainModelFragment(urn,           toQualifiedName("overview"));
    addDomainModelFragment(urn,           toQualifiedName("overview-summary"));
    addDomainModelFragment(urn,           toQualifiedName("overview-revenue"));
    addDomainModelFragment(urn,           toQualifiedName("overview-asset"));
    addDomainModelFragment(urn,           toQualifiedName("notes"));
    addDomainModelFragment(urn,           toQualifiedName("taxstatement"));
    addDomainModelFragment(urn,           toQualifiedName("print"));
  }

  @Override
  protected void registerConsistencyFragments() {

    // Consistency checks use their own URN and cover only a subset of the model fragment names.
    // The entry "communitiesOfHeirs" is camel-cased, while the model registration uses
    // "communitiesofheirs". toQualifiedName does not change case, so the two produce different
    // qualified names.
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
    // Attachment checks get a third URN. "inheritanceCommunities" and "other" occur only in this
    // group and match none of the model fragment suffixes registered above.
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
  protected void registerFunctions() {
    // Each rule is bound by a string key to a class object, not to an instance. The keys are the
    // names lookups must use, and their case is kept as written. For example, the key is
    // "securityCodeSZ" while the class is SecurityCodeSzFunction, and "minNetIncomeBVG_SZ" mixes
    // capitals and an underscore.
    registerFunction("childDeductionScholarImmature", ChildDeductionScholarImmatureFunction.class);
    registerFunction("childDeductionScholarMature", ChildDeductionScholarMatureFunction.class);
    registerFunction("isBankClearingNrValid", IsBankClearingNrValidFunction.class);
    registerFunction("securityCodeSZ", SecurityCodeSzFunction.class);
    registerFunction("securityCode2SZ", SecurityCode2SzFunction.class);

    // The remaining SZ-specific rules are registered in the same way as those above, one key per
    // class. Every key in this method maps to a different function class.
    registerFunction("singleParentFamilyDeduction", SingleParentFamilyDeductionFunction.class);

    registerFunction("requestPensionReceipt", RequestPensionReceiptFunction.class);

    registerFunction("minNetIncomeBVG_SZ", MinNetIncomeBvgFunction.class);

    registerFunction("municipalityCodeSZ", MunicipalityCodeSzFunction.class);
    registerFunction("municipalitySectionCodeSZ", MunicipalitySectionCodeSzFunction.class);
  }

  @Override
  protected void registerSynchronizers() {
    // One processor class is registered under two separate keys. This gives two independent
    // registrations, "primaryUuidChooser2" and "primaryUuidChooser3", that both resolve to
    // SecondaryArrayChooserProcessor.
    registerSynchronizer("primaryUuidChooser2", SecondaryArrayChooserProcessor.class);
    registerSynchronizer("primaryUuidChooser3", SecondaryArrayChooserProcessor.class);
    
    registerSynchronizer("insurancefeeReduction", InsuranceFeeReduction.class);
    // The registered key is the literal string "propertiesSyncronizer", independent of the class
    // name. Lookups therefore have to use this exact spelling to reach PropertiesSynchronizer.
    registerSynchronizer("propertiesSyncronizer", PropertiesSynchronizer.class);
  }

  /**
   * Builds every fragment name used in this class by plain string concatenation with a fixed
   * prefix. Because the method is protected, a subclass that overrides it changes all model,
   * consistency and attachment names at once. Java concatenation turns a null argument into
   * "com.beltavia.ch.np.sz.null". An empty argument yields the bare prefix ending in a dot.
   */
  protected String toQualifiedName(final String value) {
    return "com.beltavia.ch.np.sz." + value;
  }

}
