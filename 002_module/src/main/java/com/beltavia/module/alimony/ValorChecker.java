/*
 * Reports whether a search string occurs in the Kursliste for a row's tax year. setDomainContext
 * caches the Kursliste from the domain context, so it must run before process. process runs only
 * when the row is enabled and the search-string argument is the one that changed. It looks up the
 * year's KurslisteYear, tries the regular search, then the fallback search, and writes true, false
 * or null into the foundInKursliste output.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.finance.rates.Kursliste;
import com.beltavia.finance.rates.KurslisteYear;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValorChecker extends AbstractProcessor {
	private static final Logger log = LoggerFactory.getLogger(ValorChecker.class);
	
	public static final String NAME = "valorChecker";
	
	/**
	 * Argument set of this processor, matched by its string label; four inputs feed process and
	 * one output receives the result.
	 */
	public static enum ValorCheckerParam implements ProcessorArgument {
		
		searchString("searchString", com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature.INPUT),
		instrumentType("instrumentType", com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature.INPUT),
		enabled("enabled", com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature.INPUT),
		taxYear("taxYear", com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature.INPUT),
		foundInKursliste("foundInKursliste", com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature.OUTPUT)
		
		;
		
		private final String m_value;
		private final ProcessorArgument.ArgumentNature m_nature;
		/**
		 * Every constant uses the two-argument constructor, so this is false for all of them.
		 */
		private final boolean m_optional;
		
		private ValorCheckerParam(final String value, final com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature nature) {
			this(value, nature, false);
		}
		
		
		private ValorCheckerParam(final String value, final com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature nature, final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
		}
		
		/**
		 * Linear scan comparing labels, e.g. "taxYear" yields taxYear; an unknown name throws
		 * IllegalArgumentException, which findArgument passes on unchanged.
		 */
		public static ValorCheckerParam fromName(final String name) {
			for(final ValorCheckerParam p : values() ) {
				if( p.m_value.equals(name) )
					return p;
			}
			throw new IllegalArgumentException("Unknown argument name: "+name);
		}
		
		@Override
		public com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature getNature() {
			return m_nature;
		}
		
		@Override
		public boolean isOptional() {
			return m_optional;
		}
		
		@Override
		public boolean allowMultipleEntries() {
			return false;
		}


	}
	
	private Kursliste kursliste;

	@Override
	public void setDomainContext(final com.beltavia.core.domain.Domain domainContext) {
		super.setDomainContext(domainContext);
		// Fails at setup when the attribute is absent, so process can rely on kursliste being
		// non-null.
		kursliste = (Kursliste) domainContext.getAttribute("kurslisteV2.1");
		if( kursliste == null)
			throw new IllegalArgumentException("Context properties TAXYEAR and KURSLISTE are REQUIRED");
	}

	@Override
	protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException {
		return ValorCheckerParam.fromName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return ValorCheckerParam.values();
	}

	@Override
	protected void process(final ProcessorInput processorContext, final com.beltavia.core.domain.context.DomainContext row, final ProcessingContext change) {
		// enabled must be exactly Boolean.TRUE; null or false leave the row untouched.
		if(processorContext == null || !Boolean.TRUE.equals( getBoolean(row, ValorCheckerParam.enabled) ) )
			return;
		
		// only react when the search string triggered the processing
		if( processorContext.getChangedParameter().getValue() == ValorCheckerParam.searchString) {
			final BigDecimal taxYear = getBigDecimal(row, ValorCheckerParam.taxYear);
			// Without a tax year there is nothing to search, and the output keeps its previous
			// value.
			if( taxYear == null)
				return;
			log.debug("Processing: getting Kursliste for Year {}", taxYear);
	        // intValue drops any fraction, so a tax year of 2023.7 looks up year 2023.
	        final KurslisteYear kurslisteYear = kursliste.getYear(taxYear.intValue());
	        if( kurslisteYear == null) {
	        	// A missing year throws instead of reporting "not found".
	        	throw new IllegalArgumentException("No Kursliste for year "+taxYear);
	        }
			
	        final ValueParam valueParam = getValueParam(ValorCheckerParam.foundInKursliste);
	        
	        final String s = getStringValue(row, ValorCheckerParam.searchString);
	        if( StringUtils.isNotBlank(s) ) {
	        	List<?> r = kurslisteYear.search(s);
	        	// The fallback search is consulted only when the primary search returns nothing.
	        	if(r.isEmpty() )
	        		r = kurslisteYear.searchFallback(s);

	        	// True if either search produced any entry; the result is written with source
	        	// USER.
	        	if( !r.isEmpty() )
	        		valueParam.setValue(row, Boolean.TRUE, ValueSource.USER);
	        	else
	        		valueParam.setValue(row, Boolean.FALSE, ValueSource.USER);
	        }
	        else
	        	valueParam.setValue(row, null, ValueSource.USER);
			
		}
	}

}
