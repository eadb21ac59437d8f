/*
 * Sets up the module's domain during init: it loads a fixed list of domain fragments, registers
 * processor and function classes under the names that fragments and expressions use, and publishes
 * a tax calculation registry as a named domain context value. The tax data provider and the
 * calculation service factories come in through setters and are read only inside init. Those
 * setters must therefore run before init for their values to reach the registry. Resource bundle
 * lookups are sent on under a suffixed document name.
 */
package com.beltavia.module.domain.np.impl;

import com.beltavia.core.domain.registry.impl.NamedRegistry;
import com.beltavia.module.alimony.AlimonyChildChangerNoneProcessor;
import com.beltavia.module.alimony.AlimonySynchronizer;
import com.beltavia.module.alimony.CleanupOnEmptyArray;
import com.beltavia.module.alimony.DepotSynchronizer;
import com.beltavia.module.alimony.KurslisteProcessor;
import com.beltavia.module.alimony.LookupAndSynchronizeNone;
import com.beltavia.module.alimony.ManualCorrections;
import com.beltavia.module.alimony.SecuritiesTaxProcessor;
import com.beltavia.module.alimony.SynchronizeTwoArrays;
import com.beltavia.module.alimony.ValorChecker;
import com.beltavia.module.domain.calculation.Ahv13Formatter;
import com.beltavia.module.domain.calculation.FractionFormatProcessor;
import com.beltavia.module.domain.calculation.IbanFormatProcessor;
import com.beltavia.module.domain.commons.ModuleDomainFragmentProvider;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.utc.calc.core.TaxRegistry;
import com.beltavia.utc.calc.core.TaxCalcRegistry;
import com.beltavia.utc.calc.core.TaxCalcServiceFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public class DomainFragmentProviderNP extends ModuleDomainFragmentProvider {

	/**
	 * All three service-factory setters add to this one set, so the registry sees them only as a
	 * group, and a factory passed twice is kept once under HashSet equality.
	 */
	private final Set<TaxCalcServiceFactory> calcServiceFactories = new HashSet<TaxCalcServiceFactory>();
	/**
	 * Stays null unless setTaxDataProvider is called; init hands whatever it holds at that moment
	 * to the registry constructor.
	 */
	private TaxDataProvider taxDataProvider;

	@Override
	public void init() {
		// Base initialization runs before this class loads fragments or registers into the
		// factories it gets from the superclass.
		super.init();
		
		// Fragments are loaded one by one in the order listed.
		loadDomainFragment("com.beltavia.ch.np-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.alimonies-person-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.cardtopics");
		loadDomainFragment("com.beltavia.ch.np.onboard");
		loadDomainFragment("com.beltavia.ch.np.personalData-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.securities-depot-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.securities-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.securities-taxcloud-2");
		loadDomainFragment("com.beltavia.ch.np.taxstatement-taxcloud");
		
		loadDomainFragment("com.beltavia.ch.np.alimonies-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.personaldata-taxcloud");
		loadDomainFragment("com.beltavia.ch.np.securities-taxcloud-2");
		
		loadDomainFragment("com.beltavia.ch.np.children");
		loadDomainFragment("com.beltavia.ch.np.personaldata");
		loadDomainFragment("com.beltavia.ch.np.securities-opt");
		loadDomainFragment("com.beltavia.ch.np.securities");
		
		
		// Each registration binds a name used in fragments to an implementation class, and only
		// the class is passed here. The name need not match the class, e.g. kurslisteV2 resolves
		// to SecuritiesTaxProcessor.
		getProcessorFactory().register("kursliste", KurslisteProcessor.class);
		getProcessorFactory().register("kurslisteV2", SecuritiesTaxProcessor.class);
		getProcessorFactory().register("depotSynchronizer", DepotSynchronizer.class);
		getProcessorFactory().register("alimonySynchronizer", AlimonySynchronizer.class);
		getProcessorFactory().register("cleanupOnEmptyArray", CleanupOnEmptyArray.class);
		getProcessorFactory().register("lookupAndSynchronize", LookupAndSynchronizeNone.class);
		getProcessorFactory().register("alimonyChildChanger", AlimonyChildChangerNoneProcessor.class);
		getProcessorFactory().register("manualCorrections", ManualCorrections.class);
		// These two take their name from the class's own NAME constant, so
		// TaxMunicipalitySyncProcessor registers as taxMunicipalitySync.
		getProcessorFactory().register(TaxMunicipalitySyncProcessor.NAME, TaxMunicipalitySyncProcessor.class);
		getProcessorFactory().register(ValorChecker.NAME, ValorChecker.class);
		getProcessorFactory().register("ibanFormatter", IbanFormatProcessor.class);
		getProcessorFactory().register("ahv13Formatter", Ahv13Formatter.class);
		getProcessorFactory().register("fractionFormatter", FractionFormatProcessor.class);
		getProcessorFactory().register("synchronizeTwoArrays", SynchronizeTwoArrays.class);
		
		// Makes totalPerDate callable from expressions; TotalPerDateFunction requires exactly
		// three arguments.
		getFunctionFactory().register(TotalPerDateFunction.NAME, TotalPerDateFunction.class);
		
		// The registry is built from the provider held at this moment, so a later
		// setTaxDataProvider call does not reach it.
		final TaxRegistry calcRegistry = new TaxCalcRegistry(taxDataProvider);
		// Passed as a read-only view, so the registry cannot add factories to or remove them from
		// this provider's set through it.
		calcRegistry.setServiceFactories(Collections.unmodifiableSet(calcServiceFactories));
		
		// Wrapping the registry under the name taxRegistry makes it reachable from the domain
		// context by that name.
		addDomainContextValue( new NamedRegistry("taxRegistry", calcRegistry) );
	}

	@Override
	public ResourceBundle getResourceBundle(final String documentName, final Locale locale) {
		// Every document name gets _EG appended before the base lookup, so a document named X is
		// resolved as X_EG with the same locale.
		return super.getResourceBundle(documentName+"_EG", locale);
	}

	public void setTaxDataProvider(final TaxDataProvider taxDataProvider) {
		this.taxDataProvider = taxDataProvider;
	}

	/**
	 * Each of these three setters adds to the shared factory set rather than replacing a field,
	 * and any number of calls may add entries.
	 */
	public void setSocialDeductionSvcFactory(TaxCalcServiceFactory socialDeductionSvcFactory) {
		calcServiceFactories.add(socialDeductionSvcFactory);
	}
	
	public void setJobExpensesSvcFactory(TaxCalcServiceFactory jobExpensesSvcFactory) {
		calcServiceFactories.add(jobExpensesSvcFactory);
	}
	
	public void setSecuritySvcFactory(TaxCalcServiceFactory securitySvcFactory) {
		calcServiceFactories.add(securitySvcFactory);
	}
	
}
