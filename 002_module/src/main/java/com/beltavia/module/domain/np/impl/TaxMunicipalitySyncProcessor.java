/*
 * Derives a tax municipality id for a row from its municipality number, canton code and tax year,
 * and writes it to the taxMunicipalityId output. The tax data provider is read from the domain
 * attribute taxDataProvider when setDomainContext runs, and process does nothing until a provider
 * is present. The lookup takes two steps: the number selects an entry in the canton's municipality
 * registry, and that entry's municipality id selects the municipality whose id is written. Any
 * missing input or lookup result ends processing silently and leaves the output unchanged.
 */
package com.beltavia.module.domain.np.impl;

import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.tax.model.TaxData;
import com.beltavia.tax.model.Municipality2;
import com.beltavia.tax.model.Municipality;
import com.beltavia.tax.model.TaxDataSet;
import com.beltavia.tax.data.service.Canton;
import com.beltavia.tax.data.service.TaxDataProvider;

import java.math.BigDecimal;

public class TaxMunicipalitySyncProcessor extends AbstractProcessor {
	
	/**
	 * Registration name that DomainFragmentProviderNP uses when it binds this processor.
	 */
	public final static String NAME = "taxMunicipalitySync";
	
	/**
	 * Each constant pairs the argument name used in configuration with its direction, and
	 * arguments are resolved by that string, not by the constant's Java name.
	 */
	protected static enum TaxMunicipalitySyncParam implements ProcessorArgument {
		
		MunicipalityId("municipalityId", ArgumentNature.INPUT),
		TaxYear("taxYear", ArgumentNature.INPUT),
		TaxMunicipalityCanton("canton", ArgumentNature.INPUT),
		TaxMunicipalityId("taxMunicipalityId", ArgumentNature.OUTPUT_DIRECT);

		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		private final boolean m_list;

		private TaxMunicipalitySyncParam(final String value, final ArgumentNature nature, final boolean optional, final boolean list) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
			m_list = list;
		}

		private TaxMunicipalitySyncParam(final String value, final ArgumentNature nature, final boolean optional) {
			this(value, nature, optional, false);
		}

		/**
		 * All four constants use this constructor and none has nature OUTPUT, so isOptional and
		 * allowMultipleEntries both return false for each.
		 */
		private TaxMunicipalitySyncParam(final String value, final ArgumentNature nature) {
			this(value, nature, nature == ArgumentNature.OUTPUT, false);
		}

		/**
		 * Linear search by configured name, e.g. "canton" yields TaxMunicipalityCanton; an unknown
		 * name throws IllegalArgumentException, which findArgument passes on to its caller.
		 */
		public static TaxMunicipalitySyncParam fromName(final String name) {
			for(final TaxMunicipalitySyncParam p : values() ) {
				if( p.m_value.equals(name) )
					return p;
			}
			throw new IllegalArgumentException("Unknown argument name: "+name);
		}

		@Override
		public ArgumentNature getNature() {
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
	protected void process(final ProcessorInput processorContext, final com.beltavia.core.domain.context.DomainContext row, final ProcessingContext change) {
		if( taxDataProvider == null || processorContext == null)
			return;
		
		
		final String municipalityId = getStringValue(row, TaxMunicipalitySyncParam.MunicipalityId);
		final BigDecimal _taxYear = getBigDecimal(row, TaxMunicipalitySyncParam.TaxYear);
		final String _canton = getStringValue(row, TaxMunicipalitySyncParam.TaxMunicipalityCanton);
		
		if( municipalityId == null || _taxYear == null ||  _canton == null )
			return;
		
		// intValue truncates the decimal tax year, so a value of 7.9 would request data set 7.
		final TaxDataSet taxYear = taxDataProvider.getTaxData(_taxYear.intValue());
		final Canton canton = Canton.fromCode(_canton);
		
		// If fromCode returns null, the row is left unchanged.
		if( taxYear == null || canton == null)
			return;
		
		final TaxData cantonData = taxYear.forCanton(canton);
		
		if( cantonData == null || cantonData.getMunicipalityRegistry() == null || cantonData.getMunicipalities() == null)
			return;
		
		try {
			// The id must be a plain decimal integer string, e.g. "261" parses to 261. Anything
			// else, including surrounding spaces, throws NumberFormatException, which is swallowed
			// below and leaves the output untouched.
			final int fsoNumber = Integer.parseInt(municipalityId);
			
			final Municipality2 fsoData = cantonData.getMunicipalityRegistry().getByFsoNumber(fsoNumber);
			
			if(fsoData == null)
				return;
			
			// The key into the canton's municipality list is the registry entry's municipality id,
			// not the parsed number, so the id written can differ from the input number.
			final Municipality municipality = cantonData.getMunicipalities().findById( fsoData.getMunicipalityId());
			
			// Output is written only on a full match; on every early return the previous output
			// value stays as it was.
			if( municipality != null)
				setValue(row, TaxMunicipalitySyncParam.TaxMunicipalityId, municipality.getId());
			
		} catch (final NumberFormatException nfe  ){
			// ignore
		}

	}

	@Override
	protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException {
		return TaxMunicipalitySyncParam.fromName(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return TaxMunicipalitySyncParam.values();
	}

	@Override
	public void setDomainContext(final com.beltavia.core.domain.Domain domainContext) {
		super.setDomainContext(domainContext);
		// The cast requires the attribute to be a TaxDataProvider or null, and a null attribute
		// makes process return at once.
		taxDataProvider = (TaxDataProvider) domainContext.getAttribute("taxDataProvider");
	}
	
}
