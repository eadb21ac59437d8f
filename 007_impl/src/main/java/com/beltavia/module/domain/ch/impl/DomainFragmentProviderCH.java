/*
 * Sets up this domain fragment. init loads a consistency-model fragment and registers processors,
 * model functions and the currency enumeration provider under the names the model uses. It also
 * caches three resource bundles and adds domain context values for the tax data provider, a
 * function type registry and a default tax year. init reads the bundle and provider fields as they
 * are when it runs, so their setters must be called first for those values to be used.
 * getResourceBundle appends _CHE to every requested path.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.core.domain.registry.impl.UserValueFactory;
import com.beltavia.core.functype.api.IFuncTypeRegistry;
import com.beltavia.core.functype.impl.DefaultFuncTypes;
import com.beltavia.core.functype.impl.FuncTypeRegistry;
import com.beltavia.module.domain.commons.ModuleDomainFragmentProvider;
import com.beltavia.tax.data.service.TaxDataProvider;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This fragment contains model of 2021.
 *
 */
public class DomainFragmentProviderCH extends ModuleDomainFragmentProvider {

	private ResourceTaxMunicipality resourceTaxMunicipality;
    private ResourceMunicipality resourceMunicipality;
    private ResourceTaxchargingRate resourceTaxchargingRate;
    private TaxDataProvider taxDataProvider;

    @Override
    public void init(){
    	// Base setup runs before any fragment is loaded or any name is registered.
    	super.init();
    	
    	loadFragment("/consistencyModel/com.beltavia.ch.attachments.xml");
    	
    	// ProcessorFactory 
        getProcessorFactory().register("notEmptyEntryList", ProcNotEmptyEntryList.class);
        getProcessorFactory().register("procRemarksSplitter", ProcRemarksSplitter.class);
        // Model functions
        getFunctionFactory().register("taxYear", FuncTaxYear.class);
        // Three names map to FuncBooleanFalse, so cantonalLicense, professionalLicense and
        // isEmbeddedModule all evaluate to false.
        getFunctionFactory().register("cantonalLicense", FuncBooleanFalse.class);
        getFunctionFactory().register("professionalLicense", FuncBooleanFalse.class);
        getFunctionFactory().register("isEmbeddedModule", FuncBooleanFalse.class);
        getFunctionFactory().register(FuncCurrencyYearAverageRate.NAME, FuncCurrencyYearAverageRate.class);
        getFunctionFactory().register(FuncCurrencyYearEndRate.NAME, FuncCurrencyYearEndRate.class);
        getFunctionFactory().register(FuncMessageResource.NAME, FuncMessageResource.class);
        getFunctionFactory().register(FuncDefaultCurrencyCode.NAME, FuncDefaultCurrencyCode.class);
        getFunctionFactory().register(FuncDesktopVersion.NAME, FuncDesktopVersion.class);
        
        getFunctionFactory().register(FuncMinDate.NAME, FuncMinDate.class);
        getFunctionFactory().register(FuncMaxDate.NAME, FuncMaxDate.class);
        
        // The name is a literal here, while most other functions register under their NAME
        // constant.
        getFunctionFactory().register("taxMunicipalityDetail", FuncTaxMunicipalityDetail.class);
        getFunctionFactory().register(FuncMunicipalityDetail.NAME, FuncMunicipalityDetail.class);
        getProcessorFactory().register("addressFormatter", ProcAddressFormatter.class);
        
        // CurrencyEnumProvider reads taxYear from the domain context, and that value is added
        // further down in init.
        getEnumerationProviderFactory().register(CurrencyEnumProvider.NAME, CurrencyEnumProvider.class);
        
        // Names carry the same _CHE suffix that getResourceBundle appends. A bundle field still
        // unset at this point is cached as null.
        cacheBundle("taxMunicipality_CHE", resourceTaxMunicipality);        
        cacheBundle("municipality_CHE", resourceMunicipality);
        cacheBundle("taxChargingRate_CHE", resourceTaxchargingRate);

        // UserValue
        addDomainContextValue(new UserValueFactory("taxDataProvider", taxDataProvider));
        
        // Registry filled with the default function types and published under the simple name
        // IFuncTypeRegistry.
        FuncTypeRegistry funcTypeRegistry = new FuncTypeRegistry();
        funcTypeRegistry.register(new DefaultFuncTypes());
        addDomainContextValue(new UserValueFactory(IFuncTypeRegistry.class.getSimpleName(), funcTypeRegistry));
        
        // 2021 used as default year
        addDomainContextValue(new UserValueFactory("taxYear", Integer.valueOf(2021)));
    }

    @Override
    public ResourceBundle getResourceBundle(String taxMapSubpath, Locale locale){
    	// For example, a request for taxChargingRate is forwarded as taxChargingRate_CHE with the
    	// same locale.
    	return super.getResourceBundle(taxMapSubpath + "_CHE", locale);
    }
    
    public void setResourceTaxMunip(ResourceTaxMunicipality resourceTaxMunicipality) {
		this.resourceTaxMunicipality = resourceTaxMunicipality;
	}

    public void setResourceMunip(ResourceMunicipality resourceMunicipality) {
		this.resourceMunicipality = resourceMunicipality;
	}

    public void setResourceTaxchargingRate_de(ResourceTaxchargingRate resourceTaxchargingRate) {
		this.resourceTaxchargingRate = resourceTaxchargingRate;
	}
    
    public void setTaxDataProvider(TaxDataProvider taxDataProvider){
		this.taxDataProvider = taxDataProvider;
	}
}
