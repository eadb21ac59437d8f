/*
 * Keeps a destination list in step with a list of tax statements, with one destination row for
 * each statement whose cash-and-noble-metal total is neither null nor zero. Rows are linked to
 * statements by storing the statement id in the row's taxStatementId field. When a statement is
 * about to be removed, its row is deleted. When a statement's importCompleted or splitRate value
 * changes, its row is updated in place, added at the front if no row matches, or deleted if the
 * total is null or zero. Both lookups stop at the first row whose stored id equals the statement
 * id.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.StringUtil;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CashNobleMetalProcessor extends AbstractProcessor{
	private static final Logger logger = LoggerFactory.getLogger(CashNobleMetalProcessor.class);
	
	public static final String processorName = "procTaxStatementCashAndNobleMetal";
	
	/**
	 * Compared with compareTo rather than equals, so a total such as 0.00 also counts as zero and
	 * deletes the row, even though its scale differs from this constant.
	 */
	private static final BigDecimal zero = BigDecimal.valueOf(0);
	
	/**
	 * Maps each argument to its dotted model path. Only splitRate is optional, every argument is
	 * single-valued, and the arrayDest entries are outputs written by this processor.
	 */
	public enum Argument implements ProcessorArgument{
		splitRate("taxStatement.splitRate", ArgumentNature.INPUT, true),
		arrayTaxStatement("taxStatement", ArgumentNature.INPUT, false),
		taxStatementId("taxStatement.id", ArgumentNature.INPUT, false),
		importCompleted("taxStatement.importCompleted", ArgumentNature.INPUT, false),
		title("taxStatement.title", ArgumentNature.INPUT, false),
		cashAndNobleMetalTotal("taxStatement.cashAndNobleMetalTotal", ArgumentNature.INPUT,false),
		
		arrayDest("arrayDest", ArgumentNature.OUTPUT_DIRECT,false),
		arrayDestDescription("arrayDest.description", ArgumentNature.OUTPUT_DIRECT,false),
		arrayDestAmount("arrayDest.amount", ArgumentNature.OUTPUT_DIRECT,false),
		arrayDestTaxStatementId("arrayDest.taxStatementId", ArgumentNature.OUTPUT_DIRECT,false);

		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;
		
		Argument(String value, ArgumentNature nature, boolean optional) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
		}
		
		/**
		 * Linear scan over all constants; a name matching none of them throws, so a misconfigured
		 * name fails at lookup rather than later.
		 */
		public static Argument fromValue(String value) {
			for (Argument v : values()) {
				if (v.m_value.equals(value)) {
					return v;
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
			return false;
		}
	}

	@Override
	protected ProcessorArgument findArgument(String argument) throws IllegalArgumentException {
		return Argument.fromValue(argument);
	}

	@Override
	protected ProcessorArgument[] getArguments() {
		return Argument.values();
	}

	@Override
	protected void process(ProcessorInput input, DomainContext data, ProcessingContext processingContext) {
		if (input == null)
			return;
		
		// Both child parameters are fetched up front so they can be compared, as objects, with
		// whichever parameter triggered this call.
		final ArrayParam arrayTaxStatement = getArrayParam(Argument.arrayTaxStatement);
		final ParameterOccurrence importCompleted = arrayTaxStatement.getParameter(Argument.importCompleted);
		final ParameterOccurrence splitRate = arrayTaxStatement.getParameter(Argument.splitRate);
		
		// A change to the statement list as a whole is acted on only for the before-removal list
		// event; other list events fall through and do nothing.
		if (arrayTaxStatement.equals(input.getChangedParameter())){
			//handled before the removal so the id of the removed element can still be read
			if (processingContext instanceof ListChangeEvent){
				final ListChangeEvent cbContext = (ListChangeEvent)processingContext;
				
				if (cbContext.getType().equals(ListChangeEvent.Type.BEFORE_REMOVED)){
					// The removed element is still present at this point, so its context and its
					// id can still be read.
					final DomainContext removedContext = input.getChild(cbContext.getModelRef());
					
					final ArrayParam arrayDest = getArrayParam(Argument.arrayDest);
					final String id = arrayTaxStatement.getString(removedContext, Argument.taxStatementId);
					deleteEntry(data, arrayDest, id);
				}
			}
		}else if (importCompleted.equals(input.getChangedParameter()) || input.getChangedParameter().equals(splitRate)){			
			// A change to importCompleted or splitRate recomputes this statement's row from its
			// current total, id and title.
			final ArrayParam arrayDest = getArrayParam(Argument.arrayDest);
			
			final BigDecimal value = arrayTaxStatement.getDecimal(input, Argument.cashAndNobleMetalTotal);
			final String id = arrayTaxStatement.getString(input, Argument.taxStatementId);
			final String title = arrayTaxStatement.getString(input, Argument.title);
			
			// Example: a total of 0.00 gives compareTo == 0, so the matching row is deleted. An
			// empty id skips the delete entirely, so nothing is searched.
			if (value == null || zero.compareTo(value) == 0){
				if (StringUtil.isNotEmpty(id)){
					deleteEntry(data, arrayDest, id);
				}
			}else{
				// Updates first and inserts only when no row carries this id, so repeated triggers
				// for one statement never add a second row.
				boolean res = updateMatchingEntry(data, arrayDest, id, title, value);
				
				if (!res)
					addNewEntry(data, arrayDest, id, title, value);
			}
		}
		
	}
	
	/**
	 * Walks the rows in index order and overwrites all three fields of the first row whose stored
	 * id equals the given one. Returns false when none match, including when the list is empty.
	 */
	private boolean updateMatchingEntry(DomainContext data, ArrayParam arrayDest, String id, String title, BigDecimal value){
		for (int i = 0; i < arrayDest.size(data); i++){
			DomainContext itemData = arrayDest.occurrence(data, i);
			
			String taxStatementId = arrayDest.getString(itemData, Argument.arrayDestTaxStatementId);
			
			if (StringUtil.isEqual(id, taxStatementId)){
				fillEntry(itemData, arrayDest, id, title, value);
				return true;
			}
		}
		
		return false;
	}
	
	private void addNewEntry(DomainContext data, ArrayParam arrayDest, String id, String title, BigDecimal value){
		// New rows go in at index 0, so the most recently added statement comes first; the
		// returned ref then locates the new child context to fill.
		ModelRef ref = arrayDest.addItem(data, 0, ValueSource.MODEL);
		DomainContext itemContext = data.getChild(ref);
		
		fillEntry(itemContext, arrayDest, id, title, value);
	}

	/**
	 * All three fields are written on every call, so an updated row also picks up a changed title.
	 */
	private void fillEntry(DomainContext itemData, ArrayParam arrayDest, String id, String title, BigDecimal value){
		arrayDest.setValue(itemData, Argument.arrayDestDescription, title, ValueSource.MODEL);
		arrayDest.setValue(itemData, Argument.arrayDestAmount, value, ValueSource.MODEL);
		arrayDest.setValue(itemData, Argument.arrayDestTaxStatementId, id, ValueSource.MODEL);
	}
	
	/**
	 * Finds the first matching row, records only its ref, and removes it after the loop ends. At
	 * most one row is removed, and the list is left unchanged when no row matches.
	 */
	private void deleteEntry(DomainContext data, ArrayParam arrayDest, String id){
		ModelRef refToRemove = null;
		for (int i = 0; i < arrayDest.size(data); i++){
			DomainContext itemData = arrayDest.occurrence(data, i);
			
			String taxStatementId = arrayDest.getString(itemData, Argument.arrayDestTaxStatementId);
			
			if (StringUtil.isEqual(id, taxStatementId)){
				refToRemove = arrayDest.getRef(data, i);
				break;
			}
		}

		if (refToRemove != null){
			arrayDest.removeEntry(data, refToRemove, ValueSource.MODEL);
		}
	}
}
