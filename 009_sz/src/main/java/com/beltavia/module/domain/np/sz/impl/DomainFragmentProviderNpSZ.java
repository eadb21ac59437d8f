/*
 * Sets up the SZ part of the domain model at startup. init loads the domain, consistency, anchor
 * and import-config fragments and registers the SZ expression functions, the securities processor
 * and the filtered municipality enumeration. It caches the injected municipality bundle, adds a
 * metadata extractor for each 2021 domain id, and installs the data-model upgrader. The setter
 * must be called before init, because init reads the bundle field. Resource bundles are looked up
 * under the fragment id with an "_SZ" suffix.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.model.DomainField;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.DomainUpgradeException;
import com.beltavia.module.domain.api.DomainUpgrader;
import com.beltavia.module.domain.commons.ModuleDomainFragmentProvider;
import com.beltavia.module.domain.np.sz.b.IncludedMonthCountFunction;
import com.beltavia.module.domain.np.sz.b.ModuleCodeFunction;
import com.beltavia.module.alimony.SecuritiesTaxProcessor;
import com.beltavia.module.domain.np.impl.TotalPerDateFunction;

import java.util.Locale;
import java.util.ResourceBundle;

public class DomainFragmentProviderNpSZ extends ModuleDomainFragmentProvider {

	/**
	 * Injected through setResourceTaxMunip and handed to cacheBundle during init.
	 */
	private ResourceTaxMunicipalitySZ resourceTaxMunicipality;

	public void setResourceTaxMunip(
			ResourceTaxMunicipalitySZ resourceTaxMunicipality) {
		this.resourceTaxMunicipality = resourceTaxMunicipality;
	}

	@Override
	public void init() {
		super.init();

		loadDomainFragment("com.beltavia.ch.np.sz.1");
		loadDomainFragment("com.beltavia.ch.np.sz.5");
		loadDomainFragment("com.beltavia.ch.np.sz.6");
		loadDomainFragment("com.beltavia.ch.np.sz.7");

		loadDomainFragment("com.beltavia.ch.np.sz.ob");
		loadDomainFragment("com.beltavia.ch.np.sz.prevyear");
		loadDomainFragment("com.beltavia.ch.np.sz.taxcloud");
		loadDomainFragment("com.beltavia.ch.np.sz.attachmentanchors");
		loadDomainFragment("com.beltavia.ch.np.sz.taxcloudprint");

		loadDomainFragment("com.beltavia.ch.np.sz.personaldata-common");
		loadDomainFragment("com.beltavia.ch.np.sz.personaldata5_6-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.sz.properties-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.sz.debts-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.sz.notes6-taxcloud");

		loadDomainFragment("com.beltavia.ch.np.sz.overview6");
		loadDomainFragment("com.beltavia.ch.np.sz.overview-asset6");
		loadDomainFragment("com.beltavia.ch.np.sz.overview-revenue6");
		loadDomainFragment("com.beltavia.ch.np.sz.overview-summary6");

		loadConsistencyFragment("com.beltavia.ch.np.sz.1");
		loadConsistencyFragment("com.beltavia.ch.np.sz.ob");
		loadConsistencyFragment("com.beltavia.ch.np.sz.5");
		loadConsistencyFragment("com.beltavia.ch.np.sz.6");
		loadConsistencyFragment("com.beltavia.ch.np.sz.7");

		loadConsistencyFragment("com.beltavia.ch.np.sz.personaldata5_6-taxcloud");
		loadConsistencyFragment("com.beltavia.ch.np.sz.properties-taxcloud");
		loadConsistencyFragment("com.beltavia.ch.np.sz.debts-taxcloud");

		loadConsistencyFragment("com.beltavia.ch.np.sz.regular-taxcloud");

		loadAnchorModel("com.beltavia.ch.np.sz.1");
		loadAnchorModel("com.beltavia.ch.np.sz.5");
		loadAnchorModel("com.beltavia.ch.np.sz.6");
		loadAnchorModel("com.beltavia.ch.np.sz.7");

		loadAnchorModel("com.beltavia.ch.np.sz.revenue-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.deductions-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.jobexpenses-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.securities-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.asset-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.properties-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.selfemployed-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.health-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.inheritanceCommunities-taxcloud");
		loadAnchorModel("com.beltavia.ch.np.sz.other-taxcloud");

		// The names registered here are the ones expressions use to call these functions.
		getFunctionFactory().register(ModuleCodeFunction.FUNCTION_NAME,
				ModuleCodeFunction.class);

		getFunctionFactory().register(IncludedMonthCountFunction.FUNCTION_NAME,
				IncludedMonthCountFunction.class);

		getFunctionFactory().register(TotalPerDateFunction.NAME,
				TotalPerDateFunction.class);

		// Processors are looked up by the key "kurslisteV2".
		getProcessorFactory().register("kurslisteV2", SecuritiesTaxProcessor.class);

		// Registering the filtered SZ provider under "taxMunicipality" means enumerations of that
		// name omit the excluded codes.
		getEnumerationProviderFactory().register("taxMunicipality",
				EnumProviderTaxMunicipalitySZ.class);

		// Caches the injected bundle under "taxMunicipality_SZ". If the setter was never called,
		// the field is null at this point.
		cacheBundle("taxMunicipality_SZ",
				this.resourceTaxMunicipality);

		loadImportConfigFragment("com.beltavia.ch.np.sz.1");
		loadImportConfigFragment("com.beltavia.ch.np.sz.5");
		loadImportConfigFragment("com.beltavia.ch.np.sz.6");

		// Each 2021 domain id gets its own extractor instance of the same type.
		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.1",
				new SzMetaDataExtractor());
		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.5",
				new SzMetaDataExtractor());
		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.6",
				new SzMetaDataExtractor());
		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.7",
				new SzMetaDataExtractor());

		// Only upgrade level 0 is handled. Its steps run in a fixed order, and then the level
		// becomes 1. Any other level, including 1, makes upgrade throw DomainUpgradeException.
		setDatamodelUpgrader(new DomainUpgrader() {

			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * com.beltavia.module.domain.api.l#upgrade(com.beltavia.core.domain.
			 * i, com.beltavia.core.domain.a.a_2)
			 */
			@Override
			public void upgrade(Domain arg0, DomainContext arg1) throws DomainUpgradeException {
				com.beltavia.core.datamodel.DataModel dm = arg1.getDataModel();
				switch (dm.getUpgradeLevel()) {
				case 0:
					// The helper wraps the domain and the data model and is scoped to the
					// context's scope id, so the steps below act within that scope.
					com.beltavia.core.domain.model.Domain upgradeHelper = new com.beltavia.core.domain.model.Domain(arg0, dm);
					upgradeHelper.setScope(arg1.getScopeId());

					// Copies the tax case before the ETAXSZ and date-migration steps, so they see
					// taxCaseImported already filled.
					copyTaxCaseToImported(upgradeHelper);
					new UpgradeETAXSZ_813().doUpgrade(upgradeHelper);
					com.beltavia.module.taxrepartition.TaxRepartitionDateMigration.migrateTaxableDates(upgradeHelper);

					// The level is raised only after every step succeeds. If a step throws, the
					// level stays 0.
					dm.setUpgradeLevel(1);
					break;
				default:
					throw new DomainUpgradeException(
							"Unknown upgrade level:" + dm.getUpgradeLevel());
				}

			}

			// Cases created in the desktop version keep their taxCaseImported value. All others
			// get it overwritten with the taxCase value.
			private void copyTaxCaseToImported(com.beltavia.core.domain.model.Domain upgradeHelper) {
				if (!isCreatedInDesktopVersion(upgradeHelper)) {
					DomainField tc = upgradeHelper.getField(upgradeHelper
							.findNode("/personalData/taxCase"));
					DomainField tci = upgradeHelper.getField(upgradeHelper
							.findNode("/personalData/taxCaseImported"));
					tci.setValue(tc.getValue());
				}
			}

			// True only when the field exists and holds Boolean.TRUE. A missing field, null or any
			// other value counts as not desktop.
			private boolean isCreatedInDesktopVersion(com.beltavia.core.domain.model.Domain upgradeHelper) {
				DomainField inst = upgradeHelper.getField(upgradeHelper
						.findNode("/personalData/createdInDesktopVersion"));
				if (inst != null) {
					return Boolean.TRUE.equals(inst.getValue());
				}
				return false;
			}
		});

	}

	/**
	 * Example: fragment "com.beltavia.ch.np.sz.1" is looked up as "com.beltavia.ch.np.sz.1_SZ" for
	 * the given locale.
	 */
	@Override
	public ResourceBundle getResourceBundle(String fragmentId, Locale locale) {
		return super.getResourceBundle(fragmentId + "_SZ", locale);
	}

}
