/*
 * Keeps a security's opening balance, face value quantity, addition and divestiture dates and the
 * first entry of a transactions array consistent with each other. process first filters out calls
 * that must not synchronize: inactive, an ACTIVE value event, a read-only context except for
 * transaction changes, and tax period changes. It then handles a toggle of
 * inventoryBasedCalculation by copying between face value quantity and the closing balance
 * checksum. Only when inventory-based calculation is off does it propagate the changed parameter:
 * balance and date edits write transaction entry 0, and edits of that entry write back the dates.
 * ensureEntry makes sure entry 0 exists before it is written.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ReadOnlyContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ValueEvent.Aspect;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityInventorySynchronizer extends AbstractProcessor {
	private static final Logger logger = LoggerFactory.getLogger(SecurityInventorySynchronizer.class);
	public static final String synchronizerName = "securityInventorySynchronizer";

	/**
	 * Every argument is single-entry and required; the dotted names address the date and amount
	 * fields inside each entry of the transactions array.
	 */
	public static enum SecurityInventoryParameter implements ProcessorArgument {
		Inactive("inactive", ArgumentNature.INPUT),
		InventoryBasedCalculation("inventoryBasedCalculation", ArgumentNature.INPUT),
		TaxPeriodStart("taxPeriodStart", ArgumentNature.INPUT),
		TaxPeriodEnd("taxPeriodEnd", ArgumentNature.INPUT),
		OpeningBalance("openingBalance", ArgumentNature.BIDI_DIRECT),
		FaceValueQuantity("faceValueQuantity", ArgumentNature.BIDI_DIRECT),
		Addition("addition", ArgumentNature.BIDI_DIRECT),
		Divestiture("divestiture", ArgumentNature.BIDI_DIRECT),
		ClosingBalanceChecksum("closingBalanceChecksum", ArgumentNature.BIDI_DIRECT),
		Transactions("transactions", ArgumentNature.BIDI_DIRECT),
		TransactionsDate("transactions.date", ArgumentNature.BIDI_DIRECT),
		TransactionsAmount("transactions.amount", ArgumentNature.BIDI_DIRECT);
		
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_allowMultipleEntries;
		private final boolean m_optional;
		
		SecurityInventoryParameter(final String value, final ArgumentNature nature) {
			this(value, nature, false, false);
		}

		SecurityInventoryParameter(final String value, final ArgumentNature nature, final boolean allowMultipleEntries, final boolean optional) {
			m_value = value;
			m_nature = nature;
			m_allowMultipleEntries = allowMultipleEntries;
			m_optional = optional;
		}
		
		public static SecurityInventoryParameter fromValue(final String value) {
        	for(SecurityInventoryParameter param : values())  {
        		if(param.m_value.equals(value)) {
        			return param;
        		}
        	}
        
			throw new IllegalArgumentException("Unknown argument name: " + value);			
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
			return m_allowMultipleEntries;
		};
		
	}    

	public SecurityInventorySynchronizer() {
	}	
	
	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext pctx) {
		 if(input == null) {
			 return;
		 }

		// Only an explicit true stops processing; a null inactive value lets it continue.
		if(Boolean.TRUE.equals(getBoolean(context, SecurityInventoryParameter.Inactive))) {
			return;
		}

	    // Skip the calculation if we are in an active processing context.
	    if (pctx instanceof ValueEvent && ((ValueEvent)pctx).hasState(Aspect.ACTIVE)) {
	      return;
	    }
	      
		boolean inventoryBasedCalculation = Boolean.TRUE.equals(getBoolean(context, SecurityInventoryParameter.InventoryBasedCalculation));
		
		ProcessorArgument arg = input.getChangedParameter().getValue(); 

        // In a read-only context only a change of the transactions parameter itself gets through;
        // because the branches below test TransactionsDate and TransactionsAmount rather than
        // Transactions, such a call matches none of them and writes nothing.
        if(pctx != null && pctx instanceof ReadOnlyContext) {
        	if(arg != SecurityInventoryParameter.Transactions) {
        		return;
        	}
        }
        
        // Changes of the tax period are not synchronized
        if(arg == SecurityInventoryParameter.TaxPeriodStart || arg == SecurityInventoryParameter.TaxPeriodEnd) {
        	return;
        }
        
        // Switching into inventory-based mode seeds the checksum from the face value quantity, and
        // switching out copies the checksum back into the face value quantity; the toggle then
        // matches none of the later branches.
        if(arg == SecurityInventoryParameter.InventoryBasedCalculation) {
        	if(inventoryBasedCalculation) {
            	setValue(context, SecurityInventoryParameter.ClosingBalanceChecksum, getBigDecimal(context, SecurityInventoryParameter.FaceValueQuantity));
        	}
        	else {
            	setValue(context, SecurityInventoryParameter.FaceValueQuantity, getBigDecimal(context, SecurityInventoryParameter.ClosingBalanceChecksum));
        	}
        }

		// In inventory-based mode no balance, date or transaction synchronization happens at all.
		if(!inventoryBasedCalculation) {
	    	BigDecimal openingBalance = getBigDecimal(context, SecurityInventoryParameter.OpeningBalance);
	    	BigDecimal faceValueQuantity = getBigDecimal(context, SecurityInventoryParameter.FaceValueQuantity);
	    	Date addition = getDate(context, SecurityInventoryParameter.Addition);
	    	Date divestiture = getDate(context, SecurityInventoryParameter.Divestiture);
      		ArrayParam transactions = getArrayParam(SecurityInventoryParameter.Transactions);
      		// A balance edit touches the transactions only when an addition or divestiture date is
      		// set; the amount is DecimalMath.subtract of faceValueQuantity and openingBalance.
      		if(arg == SecurityInventoryParameter.OpeningBalance || arg == SecurityInventoryParameter.FaceValueQuantity) {
    			if(addition != null || divestiture != null) {  
    				ensureEntry(transactions, context); 
	      			DomainContext transactionsContext = transactions.occurrence(context, 0);
	    			transactions.setValue(transactionsContext, SecurityInventoryParameter.TransactionsAmount, DecimalMath.subtract(faceValueQuantity, openingBalance), ValueSource.MODEL);
	
	    			// Reset the addition or divestiture date depending on the direction of the balance change
	    			int comparison = DecimalMath.compare(openingBalance != null ? openingBalance : BigDecimal.ZERO,
	    					faceValueQuantity != null ? faceValueQuantity : BigDecimal.ZERO);
	    			// Null balances count as zero for the comparison only. A negative result
	    			// clears only Divestiture, a positive one only Addition, and zero clears both
	    			// dates.
	    			if(comparison <= 0) {
						setValue(context, SecurityInventoryParameter.Divestiture, null);
	    			}
	    			if(comparison >= 0) {
						setValue(context, SecurityInventoryParameter.Addition, null);
	    			}	    			

	    		}
	    	}
	    	else if(arg == SecurityInventoryParameter.Addition) {
	    			 // The addition date becomes the date of transaction 0; clearing the date also
	    			 // clears the amount, otherwise the amount is recomputed from the two
	    			 // balances.
	    			 ensureEntry(transactions, context); 
		    		 DomainContext transactionsContext = transactions.occurrence(context, 0);
		    		 transactions.setValue(transactionsContext, SecurityInventoryParameter.TransactionsDate, addition, ValueSource.MODEL);
		    		 transactions.setValue(transactionsContext, SecurityInventoryParameter.TransactionsAmount, addition == null ? null : DecimalMath.subtract(faceValueQuantity, openingBalance), ValueSource.MODEL);
	      	}
	    	else if(arg == SecurityInventoryParameter.Divestiture) {
	    		      // Balances are read before this branch, so the locals keep their old values
	    		      // even after the setValue calls below.
	    		      ensureEntry(transactions, context); 
		      	      DomainContext transactionsContext = transactions.occurrence(context, 0);
		      	      Date taxPeriodStart = this.getDate(context, SecurityInventoryParameter.TaxPeriodStart);
		      	      Date taxPeriodEnd = this.getDate(context, SecurityInventoryParameter.TaxPeriodEnd);
		      	      // Both period bounds are inclusive, so a divestiture on the start or end
		      	      // date counts as in the period; any null date makes it false.
		      	      boolean inPeriod = taxPeriodStart != null && taxPeriodEnd != null && divestiture != null &&
		      	    		  taxPeriodStart.compareTo(divestiture) <= 0 && taxPeriodEnd.compareTo(divestiture) >= 0;  	
		      	      // A divestiture in the period with no opening balance moves the whole
		      	      // holding into the opening balance: face 50 becomes opening 50 and face 0,
		      	      // and the amount uses these adjusted values rather than the ones read above.
		      	      if(openingBalance == null && faceValueQuantity != null && inPeriod) {
	     		    	 BigDecimal adjustedOpeningBalance = faceValueQuantity;
	     		    	 BigDecimal adjustedFaceValueQuantity = BigDecimal.ZERO;
		      			 setValue(context, SecurityInventoryParameter.OpeningBalance, adjustedOpeningBalance);
		     		     setValue(context, SecurityInventoryParameter.FaceValueQuantity, adjustedFaceValueQuantity);
		     		     transactions.setValue(transactionsContext, SecurityInventoryParameter.TransactionsDate, divestiture, ValueSource.MODEL);
			     		 transactions.setValue(transactionsContext, SecurityInventoryParameter.TransactionsAmount, divestiture == null ? null : DecimalMath.subtract(adjustedFaceValueQuantity, adjustedOpeningBalance), ValueSource.MODEL);
		      	      }
		      	      else {
		         		 // Outside that case the date is copied as is, and a cleared divestiture
		         		 // date clears the amount.
		         		 transactions.setValue(transactionsContext, SecurityInventoryParameter.TransactionsDate, divestiture, ValueSource.MODEL);
			     		 transactions.setValue(transactionsContext, SecurityInventoryParameter.TransactionsAmount, divestiture == null ? null : DecimalMath.subtract(faceValueQuantity, openingBalance), ValueSource.MODEL);	      	    		  
		      	      }
	      	}
	    	
	    	else if(arg == SecurityInventoryParameter.TransactionsDate) {
	    		// Only edits of the first transaction entry feed back into the dates;
	    		// input.getIndex is mapped through indexOf before it is compared with 0.
	    		if(transactions.indexOf(context, input.getIndex()) == 0) {
		    		DomainContext transactionsContext = transactions.occurrence(context, 0);
		    		Date date = (Date)transactions.getEntryValue(transactionsContext, SecurityInventoryParameter.TransactionsDate);
		    		BigDecimal amount = (BigDecimal)transactions.getEntryValue(transactionsContext, SecurityInventoryParameter.TransactionsAmount);
		    		// A null amount clears both dates, a negative one makes the entry date the
		    		// divestiture date, and zero or positive makes it the addition date; this
		    		// branch leaves the other date as it was.
		    		if(amount == null) {
						setValue(context, SecurityInventoryParameter.Addition, null);
						setValue(context, SecurityInventoryParameter.Divestiture, null);
		    		}
		    		else if(DecimalMath.compare(amount, BigDecimal.ZERO) < 0) {
						setValue(context, SecurityInventoryParameter.Divestiture, date);
		    		}
		    		else {
						setValue(context, SecurityInventoryParameter.Addition, date);
		    		}
	    		}
	    	}
	
	    	else if(arg == SecurityInventoryParameter.TransactionsAmount) {
	    		if(transactions.indexOf(context, input.getIndex()) == 0) {
		    		DomainContext transactionsContext = transactions.occurrence(context, 0);
		    		Date date = (Date)transactions.getEntryValue(transactionsContext, SecurityInventoryParameter.TransactionsDate);
		    		BigDecimal amount = (BigDecimal)transactions.getEntryValue(transactionsContext, SecurityInventoryParameter.TransactionsAmount);
		    		// An amount entered while the opening balance is null sets the opening balance
		    		// to zero.
		    		if(amount != null && openingBalance == null) {
		    			setValue(context, SecurityInventoryParameter.OpeningBalance, BigDecimal.ZERO);
		    		}
		    		if(amount == null) {
						setValue(context, SecurityInventoryParameter.Addition, null);
						setValue(context, SecurityInventoryParameter.Divestiture, null);
		    		}
		    		else if(DecimalMath.compare(amount, BigDecimal.ZERO) < 0) {
						setValue(context, SecurityInventoryParameter.Divestiture, date);
						setValue(context, SecurityInventoryParameter.Addition, null);
		    		}
		    		else {
						setValue(context, SecurityInventoryParameter.Addition, date);
						setValue(context, SecurityInventoryParameter.Divestiture, null);
		    		}
	    		}
	    	}
			
		}		
	}

	/**
	 * Adds entry 0 only when the array is empty, so the callers' occurrence(context, 0) has an
	 * entry to address; an existing entry is never replaced.
	 */
	private void ensureEntry(final ArrayParam transactions, final DomainContext context) {
        if(transactions.size(context) < 1) {
		  transactions.addItem(context, 0, ValueSource.MODEL);
        }
	}

	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return SecurityInventoryParameter.fromValue(name);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return SecurityInventoryParameter.values();
	}
		    
}
