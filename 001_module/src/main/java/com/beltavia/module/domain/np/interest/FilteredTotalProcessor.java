package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processing.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.NatureOfDataProvider;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilteredTotalProcessor extends AbstractProcessor {

	public final static String PROCESSOR_NAME = "filteredTotal";

	private final static Logger logger = LoggerFactory.getLogger(FilteredTotalProcessor.class);

	public enum Argument implements ProcessorArgument {
		
    	active("active", NatureOfDataProvider.INPUT),
    	minimum("minimum", NatureOfDataProvider.INPUT),
    	array("array", NatureOfDataProvider.INPUT),
    	amount("array.amount", NatureOfDataProvider.INPUT),
    	property("array.property", NatureOfDataProvider.INPUT),
    	matchingProperty("matchingProperty", NatureOfDataProvider.INPUT),
    	hasBigAmounts("hasBigAmounts", NatureOfDataProvider.OUTPUT),
    	total("total", NatureOfDataProvider.OUTPUT);
		    	
    	private final String m_value;
    	private final NatureOfDataProvider m_nature;
    	private final boolean m_optional;
    	private final boolean m_list;
    	
    	private Argument(String value, NatureOfDataProvider nature) {
    		this(value, nature, nature == NatureOfDataProvider.OUTPUT);
    	}
    	    	
    	private Argument(String value, NatureOfDataProvider nature, boolean optional) {
    		this(value, nature, optional, false);
    	}
    	
    	private Argument(String value, NatureOfDataProvider nature, boolean optional, boolean list) {
    		this.m_value = value;
    		this.m_nature = nature;
    		this.m_optional = optional;
    		this.m_list = list;
    	}
    	
    	public static Argument fromValue(String v) {
    		for(Argument a : values()) {
    			if(a.m_value.equals(v)) {
    				return a;
    			}
    		}
    		throw new IllegalArgumentException("Unknown argument name: " + v);
    	}
    	
		@Override
		public NatureOfDataProvider getNature() {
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

	@Override
	protected void doProcess(ProcessorInput input, DomainContext context, ProcessingContext cc) {
		
		if(getOccurrenceCount(Argument.active) <= 0) {
			return;
		}

		if(!Boolean.TRUE.equals(getParameterOccurrence(Argument.active, 0).eval(context))) {
			return;
		}
		
		BigDecimal minimum = getDecimalValue(context, Argument.minimum);

		Object base = getValueParam(Argument.matchingProperty).getValue(context);
		
		BigDecimal total = null;
		
		boolean hasBigAmounts = false;
		
		ArrayParam ap = getArrayParam(Argument.array);
		
		for(int i = 0; i < ap.getSize(context); i++) {
			DomainContext ce = ap.getEntryContext(context, i);

			Object prop = ap.getValueParam(Argument.property).getValue(ce);
			
	    	if(Objects.equals(prop, base)) {
	    		BigDecimal a = ap.getEntryDecimal(ce, Argument.amount);
	    		if(DecimalMath.compare(a, minimum) >= 0) {
	    			hasBigAmounts = true;
	    		}
	    		total = DecimalMath.add(total, a);
	    	}
		}
		setValue(context, Argument.total, total);
		setValue(context, Argument.hasBigAmounts, hasBigAmounts);

	}

	@Override
	protected ProcessorArgument parseArgument(String name) throws IllegalArgumentException {
		return Argument.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return Argument.values();
	}

}
