package com.beltavia.module.alimony;

import com.beltavia.core.domain.ChangeOrigin;
import com.beltavia.core.domain.change.DomainChange;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.finance.kursliste.KurslisteData;
import com.beltavia.finance.kursliste.KurslisteYear;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValorChecker extends AbstractProcessor {
	private static final Logger log = LoggerFactory.getLogger(ValorChecker.class);
	
	public static final String NAME = "valorChecker";
	
	public static enum ValorCheckerParam implements ProcessorParameter {
		
		searchString("searchString", com.beltavia.core.domain.processor.ProcessorParameter.Nature.INPUT),
		instrumentType("instrumentType", com.beltavia.core.domain.processor.ProcessorParameter.Nature.INPUT),
		enabled("enabled", com.beltavia.core.domain.processor.ProcessorParameter.Nature.INPUT),
		taxYear("taxYear", com.beltavia.core.domain.processor.ProcessorParameter.Nature.INPUT),
		foundInKursliste("foundInKursliste", com.beltavia.core.domain.processor.ProcessorParameter.Nature.OUTPUT)
		
		;
		
		private final String m_value;
		private final ProcessorParameter.Nature m_nature;
		private final boolean m_optional;
		
		private ValorCheckerParam(final String value, final com.beltavia.core.domain.processor.ProcessorParameter.Nature nature) {
			this(value, nature, false);
		}
		
		
		private ValorCheckerParam(final String value, final com.beltavia.core.domain.processor.ProcessorParameter.Nature nature, final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
		}
		
		public static ValorCheckerParam fromName(final String name) {
			for(final ValorCheckerParam p : values() ) {
				if( p.m_value.equals(name) )
					return p;
			}
			throw new IllegalArgumentException("Unknown argument name: "+name);
		}
		
		@Override
		public com.beltavia.core.domain.processor.ProcessorParameter.Nature getNature() {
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
	
	private KurslisteData kursliste;

	@Override
	public void setDomainContext(final com.beltavia.core.domain.DomainContext domainContext) {
		super.setDomainContext(domainContext);
		kursliste = (KurslisteData) domainContext.getDomainContextProperty("kurslisteV2.1");
		if( kursliste == null)
			throw new IllegalArgumentException("Context properties TAXYEAR and KURSLISTE are REQUIRED");
	}

	@Override
	protected ProcessorParameter getParameter(final String name) throws IllegalArgumentException {
		return ValorCheckerParam.fromName(name);
	}

	@Override
	protected ProcessorParameter[] getParameters() {
		return ValorCheckerParam.values();
	}

	@Override
	protected void process(final ProcessorContext processorContext, final com.beltavia.core.domain.model.Row row, final DomainChange change) {
		if(processorContext == null || !Boolean.TRUE.equals( getBoolean(row, ValorCheckerParam.enabled) ) )
			return;
		
		// only react when the search string triggered the processing
		if( processorContext.getTrigger().getParameter() == ValorCheckerParam.searchString) {
			final BigDecimal taxYear = getDecimal(row, ValorCheckerParam.taxYear);
			log.debug("Processing: getting Kursliste for Year {}", taxYear);
	        final KurslisteYear kurslisteYear = kursliste.getYear(taxYear.intValue());
	        if( kurslisteYear == null) {
	        	throw new IllegalArgumentException("No Kursliste for year "+taxYear);
	        }
			
	        final ValueParam valueParam = getValueParam(ValorCheckerParam.foundInKursliste);
	        
	        final String s = getString(row, ValorCheckerParam.searchString);
	        if( StringUtils.isNotBlank(s) ) {
	        	List<?> r = kurslisteYear.search(s);
	        	if(r.isEmpty() )
	        		r = kurslisteYear.searchFallback(s);

	        	if( !r.isEmpty() )
	        		valueParam.setValue(row, Boolean.TRUE, ChangeOrigin.USER);
	        	else
	        		valueParam.setValue(row, Boolean.FALSE, ChangeOrigin.USER);
	        }
	        else
	        	valueParam.setValue(row, null, ChangeOrigin.USER);
			
		}
	}

}
