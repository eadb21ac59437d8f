package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.a.a_2;
import com.beltavia.core.domain.a.g;
import com.beltavia.core.domain.i;
import com.beltavia.core.domain.s;
import com.beltavia.module.domain.api.l;
import com.beltavia.module.domain.commons.ModuleDomainFragmentProvider;
import com.beltavia.module.domain.np.sz.b.IncludedMonthCountFunction;
import com.beltavia.module.domain.np.sz.b.ModuleCodeFunction;
import com.beltavia.module.domain.np.sz.b.TotalPerDateFunction;

import java.util.Locale;
import java.util.ResourceBundle;

public class DomainFragmentProviderNpSZ extends ModuleDomainFragmentProvider {

	private ResourceTaxMunicipalitySZ resourceTaxMunicipality;

	public void setResourceTaxMunip(
			ResourceTaxMunicipalitySZ resourceTaxMunicipality) {
		this.resourceTaxMunicipality = resourceTaxMunicipality;
	}

	@Override
	public void init() {
		super.init();

		a("com.beltavia.ch.np.sz.1");
		a("com.beltavia.ch.np.sz.5");
		a("com.beltavia.ch.np.sz.6");
		a("com.beltavia.ch.np.sz.7");

		a("com.beltavia.ch.np.sz.ob");
		a("com.beltavia.ch.np.sz.prevyear");
		a("com.beltavia.ch.np.sz.taxcloud");
		a("com.beltavia.ch.np.sz.attachmentanchors");
		a("com.beltavia.ch.np.sz.taxcloudprint");

		a("com.beltavia.ch.np.sz.personaldata-common");
		a("com.beltavia.ch.np.sz.personaldata5_6-taxcloud");
		a("com.beltavia.ch.np.sz.properties-taxcloud");
		a("com.beltavia.ch.np.sz.debts-taxcloud");
		a("com.beltavia.ch.np.sz.notes6-taxcloud");

		a("com.beltavia.ch.np.sz.overview6");
		a("com.beltavia.ch.np.sz.overview-asset6");
		a("com.beltavia.ch.np.sz.overview-revenue6");
		a("com.beltavia.ch.np.sz.overview-summary6");

		b("com.beltavia.ch.np.sz.1");
		b("com.beltavia.ch.np.sz.ob");
		b("com.beltavia.ch.np.sz.5");
		b("com.beltavia.ch.np.sz.6");
		b("com.beltavia.ch.np.sz.7");

		b("com.beltavia.ch.np.sz.personaldata5_6-taxcloud");
		b("com.beltavia.ch.np.sz.properties-taxcloud");
		b("com.beltavia.ch.np.sz.debts-taxcloud");

		b("com.beltavia.ch.np.sz.regular-taxcloud");

		e("com.beltavia.ch.np.sz.1");
		e("com.beltavia.ch.np.sz.5");
		e("com.beltavia.ch.np.sz.6");
		e("com.beltavia.ch.np.sz.7");

		e("com.beltavia.ch.np.sz.revenue-taxcloud");
		e("com.beltavia.ch.np.sz.deductions-taxcloud");
		e("com.beltavia.ch.np.sz.jobexpenses-taxcloud");
		e("com.beltavia.ch.np.sz.securities-taxcloud");
		e("com.beltavia.ch.np.sz.asset-taxcloud");
		e("com.beltavia.ch.np.sz.properties-taxcloud");
		e("com.beltavia.ch.np.sz.selfemployed-taxcloud");
		e("com.beltavia.ch.np.sz.health-taxcloud");
		e("com.beltavia.ch.np.sz.inheritanceCommunities-taxcloud");
		e("com.beltavia.ch.np.sz.other-taxcloud");

		getFunctionFactory().a(ModuleCodeFunction.FUNCTION_NAME,
				ModuleCodeFunction.class);

		getFunctionFactory().a(IncludedMonthCountFunction.FUNCTION_NAME,
				IncludedMonthCountFunction.class);

		getFunctionFactory().a(TotalPerDateFunction.FUNCTION_NAME,
				TotalPerDateFunction.class);

		getProcessorFactory().a("kurslisteV2", ProcKurslisteV2.class);

		getEnumerationProviderFactory().a("taxMunicipality",
				EnumProviderTaxMunicipalitySZ.class);

		a("taxMunicipality_SZ",
				this.resourceTaxMunicipality);

		d("com.beltavia.ch.np.sz.1");
		d("com.beltavia.ch.np.sz.5");
		d("com.beltavia.ch.np.sz.6");

		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.1",
				new SzMetaDataExtractor());
		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.5",
				new SzMetaDataExtractor());
		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.6",
				new SzMetaDataExtractor());
		registerMetaDataExtractor("com.beltavia.ch.np.sz.2021.7",
				new SzMetaDataExtractor());

		setDatamodelUpgrader(new l() {

			/*
			 * (non-Javadoc)
			 *
			 * @see
			 * com.beltavia.module.domain.api.l#upgrade(com.beltavia.core.domain.
			 * i, com.beltavia.core.domain.a.a_2)
			 */
			@Override
			public void upgrade(i arg0, a_2 arg1) throws s {
				com.beltavia.core.datamodel.c dm = arg1.a();
				switch (dm.g()) {
				case 0:
					com.beltavia.core.domain.a.a.a upgradeHelper = new com.beltavia.core.domain.a.a.a(arg0, dm);
					upgradeHelper.a(arg1.b());

					copyTaxCaseToImported(upgradeHelper);

					dm.a(1);
					break;
				default:
					throw new s(
							"Unknown upgrade level:" + dm.g());
				}

			}

			private void copyTaxCaseToImported(com.beltavia.core.domain.a.a.a upgradeHelper) {
				if (!isCreatedInDesktopVersion(upgradeHelper)) {
					g tc = upgradeHelper.a(upgradeHelper
							.b("/personalData/taxCase"));
					g tci = upgradeHelper.a(upgradeHelper
							.b("/personalData/taxCaseImported"));
					tci.a(tc.a());
				}
			}

			private boolean isCreatedInDesktopVersion(com.beltavia.core.domain.a.a.a upgradeHelper) {
				g inst = upgradeHelper.a(upgradeHelper
						.b("/personalData/createdInDesktopVersion"));
				if (inst != null) {
					return Boolean.TRUE.equals(inst.a());
				}
				return false;
			}
		});

	}

	@Override
	public ResourceBundle getResourceBundle(String fragmentId, Locale locale) {
		return super.getResourceBundle(fragmentId + "_SZ", locale);
	}

}
