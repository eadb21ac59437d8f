package com.beltavia.module.domain.np.impl;

import com.beltavia.core.domain.change.DomainChange;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.ProcessorParameter;
import com.beltavia.core.domain.processor.ProcessorParameter.Nature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.tax.data.CantonData;
import com.beltavia.tax.data.FsoEntry;
import com.beltavia.tax.data.Municipality;
import com.beltavia.tax.data.TaxYearData;
import com.beltavia.tax.service.api.Canton;
import com.beltavia.tax.service.api.TaxDataProvider;

import java.math.BigDecimal;

public class TaxMunicipalitySyncProcessor extends AbstractProcessor {
	
	public final static String NAME = "taxMunicipalitySync";
	
	protected static enum TaxMunicipalitySyncParam implements ProcessorParameter {
		
		MunicipalityId("municipalityId", Nature.INPUT),
		TaxYear("taxYear", Nature.INPUT),
		TaxMunicipalityCanton("canton", Nature.INPUT),
		TaxMunicipalityId("taxMunicipalityId", Nature.OUTPUT_DIRECT);

		private final String m_value;
		private final Nature m_nature;
		private final boolean m_optional;
		private final boolean m_list;

		private TaxMunicipalitySyncParam(final String value, final Nature nature, final boolean optional, final boolean list) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = list;
		}

		private TaxMunicipalitySyncParam(final String value, final Nature nature, final boolean optional) {
			this(value, nature, optional, false);
		}

		private TaxMunicipalitySyncParam(final String value, final Nature nature) {
			this(value, nature, nature == Nature.OUTPUT, false);
		}

		public static TaxMunicipalitySyncParam fromName(final String name) {
			for(final TaxMunicipalitySyncParam p : values() ) {
				if( p.m_value.equals(name) )
					return p;
			}
			throw new IllegalArgumentException("Unknown argument name: "+name);
		}

		@Override
		public Nature getNature() {
			return m_nature;
		}

		@Override
		public boolean isOptional() {
			return m_optional;
		}
		
		@Override
		public boolean allowMultipleEntries() {
			return m_list;
		}
	}
	
	private TaxDataProvider taxDataProvider;
	
	@Override
	protected void process(final ProcessorContext processorContext, final com.beltavia.core.domain.model.Row row, final DomainChange change) {
		if( taxDataProvider == null || processorContext == null)
			return;
		
		
		final String municipalityId = getString(row, TaxMunicipalitySyncParam.MunicipalityId);
		final BigDecimal _taxYear = getDecimal(row, TaxMunicipalitySyncParam.TaxYear);
		final String _canton = getString(row, TaxMunicipalitySyncParam.TaxMunicipalityCanton);
		
		if( municipalityId == null || _taxYear == null ||  _canton == null )
			return;
		
		final TaxYearData taxYear = taxDataProvider.getTaxData(_taxYear.intValue());
		final Canton canton = Canton.fromCode(_canton);
		
		if( taxYear == null || canton == null)
			return;
		
		final CantonData cantonData = taxYear.getCantonData(canton);
		
		if( cantonData == null || cantonData.getFsoRegistry() == null || cantonData.getMunicipalities() == null)
			return;
		
		try {
			final int fsoNumber = Integer.parseInt(municipalityId);
			
			final FsoEntry fsoData = cantonData.getFsoRegistry().getByFsoNumber(fsoNumber);
			
			if(fsoData == null)
				return;
			
			final Municipality municipality = cantonData.getMunicipalities().getMunicipality( fsoData.getMunicipalityId());
			
			if( municipality != null)
				setOutputValue(row, TaxMunicipalitySyncParam.TaxMunicipalityId, municipality.getId());
			
		} catch (final NumberFormatException nfe  ){
			// ignore
		}

	}

	@Override
	protected ProcessorParameter getParameter(final String name) throws IllegalArgumentException {
		return TaxMunicipalitySyncParam.fromName(name);
	}

	@Override
	protected ProcessorParameter[] getParameters() {
		return TaxMunicipalitySyncParam.values();
	}

	@Override
	public void setDomainContext(final com.beltavia.core.domain.DomainContext domainContext) {
		super.setDomainContext(domainContext);
		taxDataProvider = (TaxDataProvider) domainContext.getDomainContextProperty("taxDataProvider");
	}
	
}
