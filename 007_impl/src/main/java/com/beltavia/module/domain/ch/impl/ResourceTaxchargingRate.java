/*
 * Resource bundle that maps each SwissTaxRate to a label combining its rate with a localized
 * description. setLocaleStr must be called before initialize, because initialize builds the
 * properties path from it. Until initialize runs, the bundle has no keys. Failures while loading
 * or closing the resource are only logged.
 */
package com.beltavia.module.domain.ch.impl;

import com.beltavia.module.domain.ch.tax.rate.SwissTaxRate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceTaxchargingRate extends ResourceBundle {
	
	public static final String NAME = "taxChargingRate";

	private static final Logger log = LoggerFactory.getLogger(ResourceTaxchargingRate.class.getName());

	private Map<String, String> rates = Collections.emptyMap();
	private String localeStr;

	public void initialize() {
		
		Properties props = new Properties();
		InputStream input = null;
		// Example: the locale string de_CH gives /i18n/TaxData_CHE_de_CH.properties on the
		// classpath.
		String path = "/i18n/TaxData_CHE_" + localeStr + ".properties";
		
		try {
			// Loading properties messages file from the classpath resources
			input = ResourceTaxchargingRate.class.getResourceAsStream(path);
			
			props.load(input);
			
		} catch (IOException e) {
			log.warn("Loading properties resource " + path + " failed.", e);
		} finally {
			
			try {
				if(input != null){
					input.close();
				}
			} catch (IOException e) {
				log.warn("Closing stream for resource " + path + " failed.", e);
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		for (SwissTaxRate tcr : SwissTaxRate.values()) {

			// The key is taxChargingRate plus the enum name. A rate of 8 becomes 8.0%, followed by
			// the description found under the rate's resource key, and the decimal separator
			// follows the default locale.
			map.put("taxChargingRate." + tcr.name(), String.format("%.1f%%", tcr.getRate()) + " - " + props.get(tcr.getResourceKey()));
		}
		rates = map;
	}

	public void setLocaleStr(String localeStr) {
		this.localeStr = localeStr;
	}
	
	@Override
	public Enumeration<String> getKeys() {
		return Collections.enumeration(rates.keySet());
	}

	@Override
	protected Object handleGetObject(String key) {
		return rates.get(key);
	}

}
