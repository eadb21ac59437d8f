/*
 * Keeps four derived arrays (regular, DA1Rus, DA1 and Rus) in step with a list of tax statements,
 * holding at most one entry per tax statement id in each array that the upsert methods maintain.
 * process is the entry point. When a statement is about to be removed from the list, the first
 * entry carrying its id is deleted from each of the four arrays. When importCompleted, extractDa1,
 * splitRate, code or a manual cost field changes on a statement whose import is completed,
 * processMixed, processCategoryA or processCategoryB is chosen by the processorType setting; it
 * recomputes the amounts with sumAmounts, which skips nulls, and then upserts the entries. Each
 * upsert overwrites the entry with the same id, or else appends one, and the DA1Rus, DA1 and Rus
 * appends skip creation when all of their amounts are empty.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.event.ListChangeEvent.Type;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.core.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Derives regular, DA1 and Rus securities entries from the tax statements.
 */
public class ProcTaxStatementSecurities extends AbstractProcessor {
	private static final Logger LOG = LoggerFactory.getLogger(ProcTaxStatementSecurities.class);
	public static final String PROC_NAME = "procTaxStatementSecurities";
	/**
	 * Filled by setDomainContext from the "procSecuritiesTypes" static enumeration as distinct
	 * strings in enumeration order, and cleared first on each call so a new domain replaces the
	 * previous contents.
	 */
	private List<String> securityTypes = new ArrayList<String>();

	/**
	 * Every argument the processor knows: a dotted name such as "taxStatement.title" is a member
	 * of the array argument named before the dot, and this code reads or writes it through that
	 * array's ArrayParam. INPUT members are read from the tax statement or the context;
	 * OUTPUT_DIRECT members are written or removed by this processor.
	 */
	public enum TaxSecuritiesParam implements ProcessorArgument {
		/**
		 * Read as a plain string and mapped by parseProcessorType; a missing or unknown value
		 * makes process return without doing anything.
		 */
		processorType("processorType", ArgumentNature.INPUT, false),

		/**
		 * Changes to this array itself, rather than to one of its members, are treated as list
		 * events, and only removals are acted on.
		 */
		arrayTaxStatement("taxStatement", ArgumentNature.INPUT, false),
		/**
		 * The key that links every derived entry back to its statement; each output array has its
		 * own taxStatementId member that holds a copy of it.
		 */
		taxStatementId("taxStatement.id", ArgumentNature.INPUT, false),
		importCompleted("taxStatement.importCompleted", ArgumentNature.INPUT, false),

		/**
		 * Optional: when the occurrence for it is null, process treats DA1 extraction as switched
		 * off.
		 */
		extractDa1("taxStatement.extractDa1", ArgumentNature.INPUT, true),
		splitRate("taxStatement.splitRate", ArgumentNature.INPUT, true),

		title("taxStatement.title", ArgumentNature.INPUT, true),
		clientName("taxStatement.clientName", ArgumentNature.INPUT, true),
		clientNumber("taxStatement.clientNumber", ArgumentNature.INPUT, true),
		institution("taxStatement.institution", ArgumentNature.INPUT, true),

		taxValueRegularA("taxStatement.taxValueRegularA", ArgumentNature.INPUT, true),
		grossRevenueRegularA("taxStatement.grossRevenueRegularA", ArgumentNature.INPUT, true),

		taxValueRegularB("taxStatement.taxValueRegularB", ArgumentNature.INPUT, true),
		grossRevenueRegularB("taxStatement.grossRevenueRegularB", ArgumentNature.INPUT, true),

		securitiesLending("taxStatement.securitiesLending", ArgumentNature.INPUT, true),
		retrozessionen("taxStatement.retrozessionen", ArgumentNature.INPUT, true),

		taxValueFlatRateTaxCharging("taxStatement.taxValueFlatRateTaxCharging", ArgumentNature.INPUT, true),
		grossRevenueFlatRateTaxCharging("taxStatement.grossRevenueFlatRateTaxCharging", ArgumentNature.INPUT, true),
		flatRateTaxCharging("taxStatement.flatRateTaxCharging", ArgumentNature.INPUT, true),
		taxValueTaxSecureUSA("taxStatement.taxValueTaxSecureUSA", ArgumentNature.INPUT, true),
		grossRevenueTaxSecureUSA("taxStatement.grossRevenueTaxSecureUSA", ArgumentNature.INPUT, true),
		taxSecureUSA("taxStatement.taxSecureUSA", ArgumentNature.INPUT, true),
		includeRusInDa1("taxStatement.includeRusInDa1", ArgumentNature.INPUT, true),
		
		code("taxStatement.code", ArgumentNature.INPUT, true),
		
		manuallyManagementCostsRegular("taxStatement.manuallyManagementCostsRegular", ArgumentNature.INPUT, true),
		manuallyManagementCostsDa1("taxStatement.manuallyManagementCostsDa1", ArgumentNature.INPUT, true),
		
		/**
		 * Read directly from the context rather than from a statement; only Boolean.TRUE counts as
		 * set, and it stops the flat rate tax charging from being subtracted from gross revenue B
		 * when DA1 is not extracted.
		 */
		bruttoBetragWV("bruttoBetragWV", ArgumentNature.INPUT, true),

		/**
		 * Not written by the process methods; removeMatchingEntry uses it as the channel for
		 * removing regular and DA1Rus entries.
		 */
		arraySecurities("arraySecurities", ArgumentNature.OUTPUT_DIRECT, false),

		/**
		 * Holds exactly one entry per tax statement id, as upsertRegular overwrites before it
		 * appends; taxValue and taxStatementId are its only required members.
		 */
		arrayRegular("arrayRegular", ArgumentNature.OUTPUT_DIRECT, false),
		arrayRegularDescription("arrayRegular.description", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularClientName("arrayRegular.clientName", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularClientNumber("arrayRegular.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularInstitution("arrayRegular.institution", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularTaxValue("arrayRegular.taxValue", ArgumentNature.OUTPUT_DIRECT, false),
		arrayRegularGrossRevenueA("arrayRegular.grossRevenueA", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularGrossRevenueB("arrayRegular.grossRevenueB", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularTaxStatementId("arrayRegular.taxStatementId", ArgumentNature.OUTPUT_DIRECT, false),
		arrayRegularFlatRateTaxChargingDeduction("arrayRegular.flatRateTaxChargingDeduction", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularCode("arrayRegular.code", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRegularManuallyManagementCostsRegular("arrayRegular.manuallyManagementCostsRegular", ArgumentNature.OUTPUT_DIRECT, true),

		/**
		 * Optional: the process methods check the ArrayParam for null and, when it is missing,
		 * write the DA1 amounts to arrayDa1 instead.
		 */
		arrayDa1Rus("arrayDa1Rus", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusDescription("arrayDa1Rus.description", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusClientName("arrayDa1Rus.clientName", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusClientNumber("arrayDa1Rus.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusInstitution("arrayDa1Rus.institution", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusTaxValue("arrayDa1Rus.taxValue", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusGrossRevenueB("arrayDa1Rus.grossRevenueB", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusFlatRateTaxCharging("arrayDa1Rus.flatRateTaxCharging", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusTaxSecureUSA("arrayDa1Rus.taxSecureUSA", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusTaxStatementId("arrayDa1Rus.taxStatementId", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusCode("arrayDa1Rus.code", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1RusManuallyManagementCostsDa1("arrayDa1Rus.manuallyManagementCostsDa1", ArgumentNature.OUTPUT_DIRECT, true),

		/**
		 * Used only when arrayDa1Rus is missing; includeRusInDa1 then decides whether the USA
		 * amounts are folded into its sums.
		 */
		arrayDa1("arrayDa1", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1Description("arrayDa1.description", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1ClientName("arrayDa1.clientName", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1ClientNumber("arrayDa1.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1Institution("arrayDa1.institution", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1TaxValue("arrayDa1.taxValue", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1GrossRevenueB("arrayDa1.grossRevenueB", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1FlatRateTaxCharging("arrayDa1.flatRateTaxCharging", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1TaxStatementId("arrayDa1.taxStatementId", ArgumentNature.OUTPUT_DIRECT, true),
		arrayDa1Code("arrayDa1.code", ArgumentNature.OUTPUT_DIRECT, true),

		/**
		 * Written alongside arrayDa1Rus or arrayDa1 whenever DA1 is extracted and this array is
		 * present, so the USA amounts can appear in two arrays at once.
		 */
		arrayRus("arrayRus", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusDescription("arrayRus.description", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusClientName("arrayRus.clientName", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusClientNumber("arrayRus.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusInstitution("arrayRus.institution", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusTaxValue("arrayRus.taxValue", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusGrossRevenueB("arrayRus.grossRevenueB", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusTaxSecureUSA("arrayRus.taxSecureUSA", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusTaxStatementId("arrayRus.taxStatementId", ArgumentNature.OUTPUT_DIRECT, true),
		arrayRusCode("arrayRus.code", ArgumentNature.OUTPUT_DIRECT, true);

		/**
		 * m_value is the external name matched by fromValue; m_nature and m_optional are reported
		 * through the ProcessorArgument interface.
		 */
		private final String m_value;
		private final ArgumentNature m_nature;
		private final boolean m_optional;

		private TaxSecuritiesParam(String value, ArgumentNature nature, boolean optional) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;
		}

		/**
		 * Linear search over all members by exact, case-sensitive name, e.g. "arrayRus.code"
		 * yields arrayRusCode, while an unknown name such as "arrayRus.foo" throws
		 * IllegalArgumentException instead of returning null.
		 */
		public static TaxSecuritiesParam fromValue(String value) {
			for (TaxSecuritiesParam item : values()) {
				if (item.m_value.equals(value)) {
					return item;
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

		/**
		 * Every member reports false, whatever its nature or optional flag.
		 */
		@Override
		public boolean allowMultipleEntries() {
			return false;
		}
	}

	/**
	 * Delegates name lookup to the enum, so an unknown argument name surfaces as the
	 * IllegalArgumentException thrown by fromValue.
	 */
	@Override
	protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
		return TaxSecuritiesParam.fromValue(name);
	}

	/**
	 * Exposes every enum member, inputs and outputs alike, as the processor's argument list.
	 */
	@Override
	protected ProcessorArgument[] getArguments() {
		return TaxSecuritiesParam.values();
	}

	/**
	 * The superclass is given the context before the type list is rebuilt; the list is cleared so
	 * repeated calls do not accumulate stale types.
	 */
	@Override
	public void setDomainContext(Domain context) {
		super.setDomainContext(context);
		securityTypes.clear();
		// Each enumeration value is turned into a string with String.valueOf, so a null value
		// becomes "null"; the contains check drops duplicates while keeping first-seen order.
		for (Object i : context.getStaticEnumeration("procSecuritiesTypes").getValues()) {
			String type = String.valueOf(i);
			if (!securityTypes.contains(type)) {
				securityTypes.add(type);
			}
		}
	}

	/**
	 * Selects which process method rebuilds the entries: MIXED handles A and B amounts, CATEGORY_A
	 * only A, and CATEGORY_B only B.
	 */
	private static enum ProcessorType {
		MIXED,
		CATEGORY_A,
		CATEGORY_B
	}

	/**
	 * Maps the configured string to a ProcessorType and returns null when it cannot, logging an
	 * error for a missing value and a warning for an unrecognised one, so the caller can simply
	 * stop.
	 */
	private ProcessorType parseProcessorType(String typeName) {
		if (typeName == null) {
			LOG.error("ProcTaxStatementSecurities. Processor type is not defined.");
			return null;
		}
		// String switch matching is exact and case-sensitive: "Mixed" or "categorya" fall through
		// to the warning and give null.
		switch (typeName) {
		case "mixed":
			return ProcessorType.MIXED;
		case "categoryA":
			return ProcessorType.CATEGORY_A;
		case "categoryB":
			return ProcessorType.CATEGORY_B;
		}

		LOG.warn("ProcTaxStatementSecurities. Unsupported processor type: '" + typeName + "'.");
		return null;
	}

	/**
	 * Dispatches on which parameter changed: a list removal on the tax statement array, or one of
	 * the six statement members that trigger a rebuild. Any other change, or a null input or
	 * processor type, leaves all arrays untouched.
	 */
	@Override
	protected void process(ProcessorInput input, DomainContext context, ProcessingContext processingContext) {
		if (input == null) {
			return;
		}
		// The processor type is resolved before any array access, so a misconfigured processor
		// never reads the tax statements.
		ProcessorType processorType = parseProcessorType(getStringValue(context, TaxSecuritiesParam.processorType));
		if (processorType == null) {
			return;
		}

		// The member occurrences are fetched up front so they can be compared against
		// input.getChangedParameter() to see which field triggered this call.
		ArrayParam taxStatements = getArrayParam(TaxSecuritiesParam.arrayTaxStatement);
		ParameterOccurrence importCompletedPp = taxStatements.getParameter(TaxSecuritiesParam.importCompleted);
		ParameterOccurrence extractDa1Pp = taxStatements.getParameter(TaxSecuritiesParam.extractDa1);
		ParameterOccurrence codePp = taxStatements.getParameter(TaxSecuritiesParam.code);
		ParameterOccurrence manuallyManagementCostsRegularPp = taxStatements.getParameter(TaxSecuritiesParam.manuallyManagementCostsRegular);
		ParameterOccurrence manuallyManagementCostsDa1Pp = taxStatements.getParameter(TaxSecuritiesParam.manuallyManagementCostsDa1);
		ParameterOccurrence splitRatePp = taxStatements.getParameter(TaxSecuritiesParam.splitRate);

		// A change on the array itself means the list was modified; only a ListChangeEvent of type
		// BEFORE_REMOVED is handled, and other list events fall through without effect.
		if (taxStatements.equals(input.getChangedParameter())) {
			// command to remove Tax Statement (means: remove securities regular and derrived from that tax statement)
			if (processingContext instanceof ListChangeEvent) {
				ListChangeEvent removalContext = (ListChangeEvent) processingContext;
				if (removalContext.getType().equals(Type.BEFORE_REMOVED)) {
					// The removed statement is looked up by the event's index to read its id, then
					// the first entry with that id is removed from each of the four output arrays.
					propagateTaxStatementId(context, taxStatements.getString(taxStatements.occurrence(input, removalContext.getIndex()), TaxSecuritiesParam.taxStatementId));
				}
			}
		} else if (importCompletedPp.equals(input.getChangedParameter())
			|| input.getChangedParameter().equals(extractDa1Pp)
			|| input.getChangedParameter().equals(splitRatePp)
			|| input.getChangedParameter().equals(codePp)
			|| input.getChangedParameter().equals(manuallyManagementCostsRegularPp)
			|| input.getChangedParameter().equals(manuallyManagementCostsDa1Pp)) {
			// import completed confirmed
			// extract DA1 flag changed
			// splitRatePp is changed
			// code is changed
			// manuallyManagementCostsRegular is changed
			// manuallyManagementCostsDa1 is changed
			boolean importCompleted = Boolean.TRUE.equals(taxStatements.getBoolean(input, TaxSecuritiesParam.importCompleted));
			// Until import is completed no entries are created, updated or removed, even when one
			// of the trigger fields changes.
			if (importCompleted) {
				// Defaults to false so that a processor configured without the optional extractDa1
				// member always folds the DA1 and USA amounts into the regular entry.
				boolean extractDa1 = false;
				if (extractDa1Pp != null) {
					extractDa1 = Boolean.TRUE.equals(taxStatements.getBoolean(input, TaxSecuritiesParam.extractDa1));
				}

				// The id is read once here for removal; each process method reads it again from
				// the same input for its upserts.
				String taxStatementId = taxStatements.getString(input, TaxSecuritiesParam.taxStatementId);
				// remove the derived entries (all but regular) unless DA1 is extracted
				if (extractDa1) {
					// regular is kept, it is overwritten with the fresh values below
				} else {
					// With extraction off, any DA1Rus, DA1 or Rus entry left from an earlier
					// extraction is removed, because the process methods only write those arrays
					// when extractDa1 is true.
					propagateTaxStatementIdExceptRegular(context, taxStatementId);
				}
				// create fresh entries (or modify existing)
				switch (processorType) {
				case MIXED:
					processMixed(input, context, extractDa1);
					break;
				case CATEGORY_A:
					processCategoryA(input, context);
					break;
				case CATEGORY_B:
					processCategoryB(input, context, extractDa1);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Removes at most one entry per array, the first whose id matches; a second entry with the
	 * same id would survive.
	 */
	protected void propagateTaxStatementId(DomainContext context, String taxStatementId) {
		// Regular and DA1Rus entries are removed through arraySecurities with ValueSource.MODEL,
		// while DA1 and Rus entries are removed from their own array with ValueSource.USER.
		ArrayParam arraySecurities = getArrayParam(TaxSecuritiesParam.arraySecurities);
		removeMatchingEntry(context, getArrayParam(TaxSecuritiesParam.arrayRegular), TaxSecuritiesParam.arrayRegularTaxStatementId, taxStatementId, arraySecurities);
		removeMatchingEntry(context, getArrayParam(TaxSecuritiesParam.arrayDa1Rus), TaxSecuritiesParam.arrayDa1RusTaxStatementId, taxStatementId, arraySecurities);
		removeMatchingEntry(context, getArrayParam(TaxSecuritiesParam.arrayDa1), TaxSecuritiesParam.arrayDa1TaxStatementId, taxStatementId, null);
		removeMatchingEntry(context, getArrayParam(TaxSecuritiesParam.arrayRus), TaxSecuritiesParam.arrayRusTaxStatementId, taxStatementId, null);
	}

	/**
	 * Same removal as propagateTaxStatementId minus the regular array, used when a rebuild without
	 * DA1 extraction will overwrite the regular entry anyway.
	 */
	protected void propagateTaxStatementIdExceptRegular(DomainContext context, String taxStatementId) {
		ArrayParam arraySecurities = getArrayParam(TaxSecuritiesParam.arraySecurities);
		removeMatchingEntry(context, getArrayParam(TaxSecuritiesParam.arrayDa1Rus), TaxSecuritiesParam.arrayDa1RusTaxStatementId, taxStatementId, arraySecurities);
		removeMatchingEntry(context, getArrayParam(TaxSecuritiesParam.arrayDa1), TaxSecuritiesParam.arrayDa1TaxStatementId, taxStatementId, null);
		removeMatchingEntry(context, getArrayParam(TaxSecuritiesParam.arrayRus), TaxSecuritiesParam.arrayRusTaxStatementId, taxStatementId, null);
	}

	/**
	 * Rebuilds the entries of a statement that has both A and B amounts. With extractDa1 the flat
	 * rate and USA amounts go to the DA1Rus or DA1 array and to Rus, and the regular entry keeps
	 * only A, B, lending and retrozessionen. Without it every amount is folded into the regular
	 * entry.
	 */
	protected void processMixed(ProcessorInput input, DomainContext context, boolean extractDa1) {
		
		// Only Boolean.TRUE counts, so a missing or null value means the flat rate deduction is
		// applied in the non-extract branch below.
		boolean bruttoBetragWV = Boolean.TRUE.equals(getValue(context, TaxSecuritiesParam.bruttoBetragWV));

		ArrayParam regular = getArrayParam(TaxSecuritiesParam.arrayRegular);

		ArrayParam taxStatements = getArrayParam(TaxSecuritiesParam.arrayTaxStatement);

		String taxStatementId = taxStatements.getString(input, TaxSecuritiesParam.taxStatementId);
		String title = taxStatements.getString(input, TaxSecuritiesParam.title);
		String clientName = taxStatements.getString(input, TaxSecuritiesParam.clientName);
		String clientNumber = taxStatements.getString(input, TaxSecuritiesParam.clientNumber);
		String institution = taxStatements.getString(input, TaxSecuritiesParam.institution);
		ArrayParam da1Rus = getArrayParam(TaxSecuritiesParam.arrayDa1Rus);
		ArrayParam da1 = getArrayParam(TaxSecuritiesParam.arrayDa1);
		ArrayParam rus = getArrayParam(TaxSecuritiesParam.arrayRus);

		// values retrieved from Tax Statement
		BigDecimal taxValueRegularA = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueRegularA);
		BigDecimal grossRevenueRegularA = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueRegularA);
		BigDecimal taxValueRegularB = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueRegularB);
		BigDecimal grossRevenueRegularB = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueRegularB);
		BigDecimal securitiesLending = taxStatements.getDecimal(input, TaxSecuritiesParam.securitiesLending);
		BigDecimal retrozessionen = taxStatements.getDecimal(input, TaxSecuritiesParam.retrozessionen);
		BigDecimal taxValueFlatRateTaxCharging = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueFlatRateTaxCharging);
		BigDecimal grossRevenueFlatRateTaxCharging = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueFlatRateTaxCharging);
		BigDecimal flatRateTaxCharging = taxStatements.getDecimal(input, TaxSecuritiesParam.flatRateTaxCharging);

		BigDecimal taxValueTaxSecureUSA = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueTaxSecureUSA);
		BigDecimal grossRevenueTaxSecureUSA = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueTaxSecureUSA);
		BigDecimal taxSecureUSA = taxStatements.getDecimal(input, TaxSecuritiesParam.taxSecureUSA);

		// With DA1 extracted the regular entry gets a null flat rate deduction; the flat rate
		// amount is passed to the DA1Rus or DA1 upsert instead.
		BigDecimal flatRateForRegular = flatRateTaxCharging;
		if (extractDa1) {
			flatRateForRegular = null;
		}

		Boolean includeRusInDa1 = taxStatements.getBoolean(input, TaxSecuritiesParam.includeRusInDa1);
		String code = taxStatements.getString(input, TaxSecuritiesParam.code);
		BigDecimal manuallyManagementCostsRegular = taxStatements.getDecimal(input, TaxSecuritiesParam.manuallyManagementCostsRegular);
		BigDecimal manuallyManagementCostsDa1 = taxStatements.getDecimal(input, TaxSecuritiesParam.manuallyManagementCostsDa1);
		// calculated values
		BigDecimal taxValue = sumAmounts(taxValueRegularA, taxValueRegularB);
		// Lending and retrozessionen are added only when present, and sumAmounts skips a null
		// grossRevenueRegularB, so B null plus lending 50 gives 50.
		BigDecimal grossRevenueB = grossRevenueRegularB;
		if (securitiesLending != null) {
			grossRevenueB = sumAmounts(grossRevenueB, securitiesLending);
		}
		if (retrozessionen != null) {
			grossRevenueB = sumAmounts(grossRevenueB, retrozessionen);
		}
		// DA1Rus takes precedence: when that array exists, arrayDa1 is not written at all, and Rus
		// is written in either case if present.
		if (extractDa1) {
			// create entries
			if (da1Rus != null) {
				// DA1Rus always receives the flat rate and USA parts combined, e.g. tax values 500
				// and 300 give 800, together with the separate flat rate and USA tax amounts and
				// the manual DA1 costs.
				upsertDa1Rus(context, da1Rus, taxStatementId, title, clientName, clientNumber, institution,
					sumAmounts(taxValueFlatRateTaxCharging, taxValueTaxSecureUSA),
					sumAmounts(grossRevenueFlatRateTaxCharging, grossRevenueTaxSecureUSA),
					flatRateTaxCharging, taxSecureUSA, code, manuallyManagementCostsDa1);
			} else if (da1 != null) {
				BigDecimal da1TaxValue;
				BigDecimal da1GrossRevenue;
				// Only Boolean.TRUE includes the USA part: flat 500 and USA 300 give a DA1 tax
				// value of 800, while null or FALSE gives 500.
				if (Boolean.TRUE.equals(includeRusInDa1)) {
					da1TaxValue = sumAmounts(taxValueFlatRateTaxCharging, taxValueTaxSecureUSA);
					da1GrossRevenue = sumAmounts(grossRevenueFlatRateTaxCharging, grossRevenueTaxSecureUSA);
				} else {
					da1TaxValue = taxValueFlatRateTaxCharging;
					da1GrossRevenue = grossRevenueFlatRateTaxCharging;
				}
				upsertDa1(context, da1, taxStatementId, title, clientName, clientNumber, institution,
					da1TaxValue, da1GrossRevenue, flatRateTaxCharging, code);
			}
			// Rus gets the USA amounts unchanged, independent of includeRusInDa1, so with
			// includeRusInDa1 set the USA amounts also appear inside the DA1 sums.
			if (rus != null) {
				upsertRus(context, rus, taxStatementId, title, clientName, clientNumber, institution,
					taxValueTaxSecureUSA, grossRevenueTaxSecureUSA, taxSecureUSA, code);
			}
		} else {
			// All four tax values are summed with nulls skipped, e.g. A 1000, B 2000, flat 500 and
			// USA null give 3500.
			taxValue = sumAmounts(taxValueRegularA, taxValueRegularB, taxValueFlatRateTaxCharging, taxValueTaxSecureUSA);
			
			// Gross revenue B restarts from the regular B, flat rate and USA gross amounts, so
			// lending and retrozessionen have to be added again below.
			grossRevenueB = sumAmounts(grossRevenueRegularB, grossRevenueFlatRateTaxCharging, grossRevenueTaxSecureUSA);

			if (securitiesLending != null) {
				grossRevenueB = sumAmounts(grossRevenueB, securitiesLending);
			}
			if (retrozessionen != null) {
				grossRevenueB = sumAmounts(grossRevenueB, retrozessionen);
			}
			
			
			// Example: B 1000, flat gross 200, USA gross 300 and lending 50 give 1550; a flat rate
			// tax charging of 100 leaves 1450, while 2000 would give -450, which max raises to 0.
			if (!bruttoBetragWV) {
				// gross revenue net of the flat rate tax charging, never below zero
				grossRevenueB = DecimalMath.max(DecimalMath.subtract(grossRevenueB, flatRateTaxCharging), (BigDecimal.valueOf(0)));
			}
		}

		// grossRevenueRegularA is passed unchanged in both branches; whether A, B or both are
		// written depends on which of the two gross revenues is null (see writeRegularEntry).
		upsertRegular(context, regular, taxStatementId, title, clientName, clientNumber, institution,
			taxValue, grossRevenueRegularA, grossRevenueB, flatRateForRegular, code, manuallyManagementCostsRegular);
	}

	/**
	 * Writes only the A tax value and A gross revenue to the regular entry and never touches
	 * DA1Rus, DA1 or Rus, so extractDa1 only matters through the removal done in process.
	 */
	protected void processCategoryA(ProcessorInput input, DomainContext context) {
		ArrayParam regular = getArrayParam(TaxSecuritiesParam.arrayRegular);

		ArrayParam taxStatements = getArrayParam(TaxSecuritiesParam.arrayTaxStatement);
		String taxStatementId = taxStatements.getString(input, TaxSecuritiesParam.taxStatementId);
		String title = taxStatements.getString(input, TaxSecuritiesParam.title);
		String clientName = taxStatements.getString(input, TaxSecuritiesParam.clientName);
		String clientNumber = taxStatements.getString(input, TaxSecuritiesParam.clientNumber);
		String institution = taxStatements.getString(input, TaxSecuritiesParam.institution);

		BigDecimal taxValue = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueRegularA);
		BigDecimal grossRevenueA = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueRegularA);
		String code = taxStatements.getString(input, TaxSecuritiesParam.code);
		BigDecimal manuallyManagementCostsRegular = taxStatements.getDecimal(input, TaxSecuritiesParam.manuallyManagementCostsRegular);

		// A null grossRevenueB and null deduction route writeRegularEntry to
		// writeRegularEntrySimple, so B-side fields of an existing entry are not written.
		upsertRegular(context, regular, taxStatementId, title, clientName, clientNumber, institution,
			taxValue, grossRevenueA, null, null, code, manuallyManagementCostsRegular);
	}

	/**
	 * Same scheme as processMixed restricted to the B amounts: DA1Rus or DA1 plus Rus are written
	 * when extractDa1 is set; otherwise flat rate and USA amounts are folded into the regular B
	 * totals.
	 */
	protected void processCategoryB(ProcessorInput input, DomainContext context, boolean extractDa1) {
		
		boolean bruttoBetragWV = Boolean.TRUE.equals(getValue(context, TaxSecuritiesParam.bruttoBetragWV));
		

		ArrayParam regular = getArrayParam(TaxSecuritiesParam.arrayRegular);

		ArrayParam taxStatements = getArrayParam(TaxSecuritiesParam.arrayTaxStatement);
		String taxStatementId = taxStatements.getString(input, TaxSecuritiesParam.taxStatementId);
		String title = taxStatements.getString(input, TaxSecuritiesParam.title);
		String clientName = taxStatements.getString(input, TaxSecuritiesParam.clientName);
		String clientNumber = taxStatements.getString(input, TaxSecuritiesParam.clientNumber);
		String institution = taxStatements.getString(input, TaxSecuritiesParam.institution);
		ArrayParam da1Rus = getArrayParam(TaxSecuritiesParam.arrayDa1Rus);
		ArrayParam da1 = getArrayParam(TaxSecuritiesParam.arrayDa1);
		ArrayParam rus = getArrayParam(TaxSecuritiesParam.arrayRus);

		BigDecimal taxValueRegularB = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueRegularB);
		BigDecimal grossRevenueRegularB = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueRegularB);
		BigDecimal securitiesLending = taxStatements.getDecimal(input, TaxSecuritiesParam.securitiesLending);
		BigDecimal retrozessionen = taxStatements.getDecimal(input, TaxSecuritiesParam.retrozessionen);
		BigDecimal taxValueFlatRateTaxCharging = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueFlatRateTaxCharging);
		BigDecimal grossRevenueFlatRateTaxCharging = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueFlatRateTaxCharging);
		BigDecimal flatRateTaxCharging = taxStatements.getDecimal(input, TaxSecuritiesParam.flatRateTaxCharging);

		BigDecimal taxValueTaxSecureUSA = taxStatements.getDecimal(input, TaxSecuritiesParam.taxValueTaxSecureUSA);
		BigDecimal grossRevenueTaxSecureUSA = taxStatements.getDecimal(input, TaxSecuritiesParam.grossRevenueTaxSecureUSA);
		BigDecimal taxSecureUSA = taxStatements.getDecimal(input, TaxSecuritiesParam.taxSecureUSA);

		// As in processMixed, an extracted DA1 leaves the regular entry without a flat rate
		// deduction.
		BigDecimal flatRateForRegular = flatRateTaxCharging;
		if (extractDa1) {
			flatRateForRegular = null;
		}

		// values
		BigDecimal taxValue = taxValueRegularB;
		// Used as the regular gross revenue only when DA1 is extracted; the else branch rebuilds
		// it, e.g. B 1000 with retrozessionen 20 gives 1020.
		BigDecimal grossRevenue = grossRevenueRegularB;
		Boolean includeRusInDa1 = taxStatements.getBoolean(input, TaxSecuritiesParam.includeRusInDa1);
		String code = taxStatements.getString(input, TaxSecuritiesParam.code);
		BigDecimal manuallyManagementCostsRegular = taxStatements.getDecimal(input, TaxSecuritiesParam.manuallyManagementCostsRegular);
		BigDecimal manuallyManagementCostsDa1 = taxStatements.getDecimal(input, TaxSecuritiesParam.manuallyManagementCostsDa1);
		
		if (securitiesLending != null) {
			grossRevenue = sumAmounts(grossRevenue, securitiesLending);
		}
		if (retrozessionen != null) {
			grossRevenue = sumAmounts(grossRevenue, retrozessionen);
		}
		// only overriden if extractDa1 = false
		if (extractDa1) {
			// DA1Rus wins over DA1 exactly as in processMixed, with identical sums for the DA1
			// side.
			if (da1Rus != null) {
				upsertDa1Rus(context, da1Rus, taxStatementId, title, clientName, clientNumber, institution,
					sumAmounts(taxValueFlatRateTaxCharging, taxValueTaxSecureUSA),
					sumAmounts(grossRevenueFlatRateTaxCharging, grossRevenueTaxSecureUSA),
					flatRateTaxCharging, taxSecureUSA, code, manuallyManagementCostsDa1);
			} else if (da1 != null) {
				BigDecimal da1TaxValue;
				BigDecimal da1GrossRevenue;
				if (Boolean.TRUE.equals(includeRusInDa1)) {
					da1TaxValue = sumAmounts(taxValueFlatRateTaxCharging, taxValueTaxSecureUSA);
					da1GrossRevenue = sumAmounts(grossRevenueFlatRateTaxCharging, grossRevenueTaxSecureUSA);
				} else {
					da1TaxValue = taxValueFlatRateTaxCharging;
					da1GrossRevenue = grossRevenueFlatRateTaxCharging;
				}
				upsertDa1(context, da1, taxStatementId, title, clientName, clientNumber, institution, da1TaxValue, da1GrossRevenue, flatRateTaxCharging, code);
			}
			if (rus != null) {
				upsertRus(context, rus, taxStatementId, title, clientName, clientNumber, institution, taxValueTaxSecureUSA, grossRevenueTaxSecureUSA, taxSecureUSA, code);
			}
		} else {
			// e.g. B 2000, flat 500 and USA 300 give a regular tax value of 2800, with nulls
			// skipped by sumAmounts.
			taxValue = sumAmounts(taxValueRegularB, taxValueFlatRateTaxCharging, taxValueTaxSecureUSA);
			
			grossRevenue = sumAmounts(grossRevenueRegularB, grossRevenueFlatRateTaxCharging, grossRevenueTaxSecureUSA);

			if (securitiesLending != null) {
				grossRevenue = sumAmounts(grossRevenue, securitiesLending);
			}
			if (retrozessionen != null) {
				grossRevenue = sumAmounts(grossRevenue, retrozessionen);
			}

			// Subtracts the flat rate tax charging and floors at zero unless bruttoBetragWV is
			// TRUE: gross 1200 with flat 150 gives 1050, and with flat 1500 gives 0.
			if (!bruttoBetragWV) {
				// gross revenue net of the flat rate tax charging, never below zero
				grossRevenue = DecimalMath.max(DecimalMath.subtract(grossRevenue, flatRateTaxCharging), (BigDecimal.valueOf(0)));
			}
		}

		// Passing null for grossRevenueA sends a non-null gross revenue to
		// writeRegularEntryWithDeduction; if all gross parts were null, sumAmounts gives null and
		// the simple path is taken instead.
		upsertRegular(context, regular, taxStatementId, title, clientName, clientNumber, institution,
			taxValue, null, grossRevenue, flatRateForRegular, code, manuallyManagementCostsRegular);
	}

	/**
	 * Looks for the first regular entry with the same tax statement id, compared with
	 * StringUtil.isEqual, and overwrites it; only when none exists does it fall back to
	 * appendRegular. size(context) is re-read on every loop pass.
	 */
	private void  upsertRegular(DomainContext context, ArrayParam regular,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueA, BigDecimal grossRevenueB, BigDecimal flatRateTaxChargingDeduction,
			String code, BigDecimal manuallyManagementCostsRegular) {
		// only one entry per tax statement stays in regular!
		DomainContext existingEntry = null;
		for (int i = 0; i < regular.size(context); i++) {
			DomainContext localContext = regular.occurrence(context, i);
			String localTaxStatementId = regular.getString(localContext, TaxSecuritiesParam.arrayRegularTaxStatementId);
			if (StringUtil.isEqual(taxStatementId, localTaxStatementId)) {
				existingEntry = localContext;
				break;
			}
		}
		// An existing entry is overwritten even if every amount is now null or zero; only a
		// missing entry goes through appendRegular.
		if (existingEntry != null) {
			writeRegularEntry(existingEntry, regular, taxStatementId, title, clientName, clientNumber, institution, taxValue, grossRevenueA, grossRevenueB, 
				flatRateTaxChargingDeduction, code, manuallyManagementCostsRegular);	
		} else {
			appendRegular(context, regular, taxStatementId, title, clientName, clientNumber, institution, taxValue, grossRevenueA, grossRevenueB, 
				flatRateTaxChargingDeduction, code, manuallyManagementCostsRegular);
		}
	}

	/**
	 * Adds a regular entry for a statement that has none yet. Unlike the DA1Rus, DA1 and Rus
	 * appends, it has no empty-amount check, so a regular entry is created even when all amounts
	 * are null or zero.
	 */
	private void appendRegular(DomainContext context, ArrayParam regular,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueA, BigDecimal grossRevenueB, BigDecimal flatRateTaxChargingDeduction,
			String code, BigDecimal manuallyManagementCostsRegular) {
		boolean entryCreated = false;
		int size = regular.size(context);
		for (int i = 0; i < size; i++) {
			DomainContext localContext = regular.occurrence(context, i);
			// The first occurrence for which regular.matches returns true is reused and
			// overwritten instead of adding a new item.
			if (regular.matches(context, localContext)) {
				entryCreated = true;
				writeRegularEntry(localContext, regular, taxStatementId, title, clientName, clientNumber, institution, taxValue, grossRevenueA, grossRevenueB, 
					flatRateTaxChargingDeduction, code, manuallyManagementCostsRegular);
				break;
			}
		}
		// The new item is added at index size, the count taken before the loop, so it lands at the
		// end of the array; the returned value is passed to getChild to obtain the context the
		// fields are written into.
		if (!entryCreated) {
			writeRegularEntry(context.getChild(regular.addItem(context, size, ValueSource.MODEL)), regular, taxStatementId, title, clientName, clientNumber, institution, taxValue, grossRevenueA, grossRevenueB, 
				flatRateTaxChargingDeduction, code, manuallyManagementCostsRegular);
		}
	}

	/**
	 * Same lookup-then-append scheme as upsertRegular, keyed on the DA1Rus tax statement id
	 * member; a found entry is overwritten with the new amounts, even empty ones.
	 */
	private void upsertDa1Rus(DomainContext context, ArrayParam arrayDa1Rus,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal flatRateTaxCharging, BigDecimal taxSecureUSA,
			String code, BigDecimal manuallyManagementCostsDa1) {

		// only one entry per tax statement stays in DA1!
		DomainContext existingEntry = null;
		for (int i = 0; i < arrayDa1Rus.size(context); i++) {
			DomainContext localContext = arrayDa1Rus.occurrence(context, i);
			String localTaxStatementId = arrayDa1Rus.getString(localContext, TaxSecuritiesParam.arrayDa1RusTaxStatementId);
			if (StringUtil.isEqual(taxStatementId, localTaxStatementId)) {
				existingEntry = localContext;
				break;
			}
		}
		if (existingEntry != null) {
			writeDa1RusEntry(existingEntry, arrayDa1Rus, taxStatementId, title, clientName, clientNumber, institution,
				taxValue, grossRevenueB, flatRateTaxCharging, taxSecureUSA, code, manuallyManagementCostsDa1);
		} else {
			appendDa1Rus(context, arrayDa1Rus, taxStatementId, title, clientName, clientNumber, institution, taxValue, grossRevenueB, flatRateTaxCharging, taxSecureUSA,
				code, manuallyManagementCostsDa1);
		}
	}

	/**
	 * Treats null and any numeric zero as empty; compareTo ignores scale, so 0.00 counts as empty,
	 * where equals against BigDecimal.ZERO would not.
	 */
	private boolean isEmptyAmount(BigDecimal amount) {
		boolean empty = true;
		if (amount != null) {
			empty = (amount.compareTo(BigDecimal.ZERO) == 0);
		}
		return empty;
	}
	
	/**
	 * Creates a DA1Rus entry only when at least one of its five amounts is non-empty; otherwise it
	 * returns without writing, so a statement with no DA1 amounts gets no DA1Rus entry.
	 */
	private void appendDa1Rus(DomainContext context, ArrayParam arrayDa1Rus,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal flatRateTaxCharging, BigDecimal taxSecureUSA,
			String code, BigDecimal manuallyManagementCostsDa1) {
		boolean entryCreated = false;
		// e.g. taxValue 0, grossRevenueB null, flat rate 0.00, taxSecureUSA null and manual costs
		// null: all empty, so nothing is added.
		if (isEmptyAmount(taxValue) && isEmptyAmount(grossRevenueB) && isEmptyAmount(flatRateTaxCharging) && isEmptyAmount(taxSecureUSA) && isEmptyAmount(manuallyManagementCostsDa1)) {
			return;
		}
		int size = arrayDa1Rus.size(context);
		for (int i = 0; i < size; i++) {
			DomainContext localContext = arrayDa1Rus.occurrence(context, i);
			if (arrayDa1Rus.matches(context, localContext)) {
				entryCreated = true;
				writeDa1RusEntry(localContext, arrayDa1Rus, taxStatementId, title, clientName, clientNumber, institution,
					taxValue, grossRevenueB, flatRateTaxCharging, taxSecureUSA, code, manuallyManagementCostsDa1);
				break;
			}
		}
		// Appended at the end (index size) when no occurrence matched, then filled through
		// writeDa1RusEntry.
		if (!entryCreated) {
			writeDa1RusEntry(context.getChild(arrayDa1Rus.addItem(context, size, ValueSource.MODEL)), arrayDa1Rus, taxStatementId, title, clientName, clientNumber, institution,
				taxValue, grossRevenueB, flatRateTaxCharging, taxSecureUSA, code, manuallyManagementCostsDa1);
		}
	}


	/**
	 * Upsert for DA1, keyed on the DA1 tax statement id member; an existing entry is always
	 * overwritten, and a new one is only created through appendDa1's empty check.
	 */
	private void upsertDa1(DomainContext context, ArrayParam arrayDa1,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal flatRateTaxCharging,
			String code) {

		// only one entry per tax statement stays in DA1!
		DomainContext existingEntry = null;
		for (int i = 0; i < arrayDa1.size(context); i++) {
			DomainContext localContext = arrayDa1.occurrence(context, i);
			String localTaxStatementId = arrayDa1.getString(localContext, TaxSecuritiesParam.arrayDa1TaxStatementId);
			if (StringUtil.isEqual(taxStatementId, localTaxStatementId)) {
				existingEntry = localContext;
				break;
			}
		}
		if (existingEntry != null) {
			writeDa1Entry(existingEntry, arrayDa1, taxStatementId, title, clientName, clientNumber, institution,
				taxValue, grossRevenueB, flatRateTaxCharging, code);
		} else {
			appendDa1(context, arrayDa1, taxStatementId, title, clientName, clientNumber, institution, taxValue, grossRevenueB, flatRateTaxCharging, code);
		}
	}

	/**
	 * Unlike appendDa1Rus, only the tax value, gross revenue B and flat rate are checked for
	 * emptiness, since DA1 entries carry no USA tax or manual costs.
	 */
	private void appendDa1(DomainContext context, ArrayParam arrayDa1,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal flatRateTaxCharging, String code) {
		boolean entryCreated = false;
		// All three null or zero means no entry is created; one non-zero amount, e.g. a flat rate
		// of 10, is enough to create it.
		if (isEmptyAmount(taxValue) && isEmptyAmount(grossRevenueB) && isEmptyAmount(flatRateTaxCharging)) {
			return;
		}
		int size = arrayDa1.size(context);
		for (int i = 0; i < size; i++) {
			DomainContext localContext = arrayDa1.occurrence(context, i);
			if (arrayDa1.matches(context, localContext)) {
				entryCreated = true;
				writeDa1Entry(localContext, arrayDa1, taxStatementId, title, clientName, clientNumber, institution,
					taxValue, grossRevenueB, flatRateTaxCharging, code);
				break;
			}
		}
		if (!entryCreated) {
			writeDa1Entry(context.getChild(arrayDa1.addItem(context, size, ValueSource.MODEL)), arrayDa1, taxStatementId, title, clientName, clientNumber, institution,
				taxValue, grossRevenueB, flatRateTaxCharging, code);
		}
	}

	/**
	 * Upsert for Rus, keyed on the Rus tax statement id member, with the same overwrite-first
	 * behaviour as the other upserts.
	 */
	private void upsertRus(DomainContext context, ArrayParam arrayRus,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal taxSecureUSA, String code) {

		// only one entry per tax statement stays in Rus!
		DomainContext existingEntry = null;
		for (int i = 0; i < arrayRus.size(context); i++) {
			DomainContext localContext = arrayRus.occurrence(context, i);
			String localTaxStatementId = arrayRus.getString(localContext, TaxSecuritiesParam.arrayRusTaxStatementId);
			if (StringUtil.isEqual(taxStatementId, localTaxStatementId)) {
				existingEntry = localContext;
				break;
			}
		}
		if (existingEntry != null) {
			writeRusEntry(existingEntry, arrayRus, taxStatementId, title, clientName, clientNumber, institution,
				taxValue, grossRevenueB, taxSecureUSA, code);
		} else {
			appendRus(context, arrayRus, taxStatementId, title, clientName, clientNumber, institution, taxValue, grossRevenueB, taxSecureUSA, code);
		}
	}

	/**
	 * Creates a Rus entry only when the USA tax value, gross revenue or tax secure amount is
	 * non-empty; otherwise it returns without writing.
	 */
	private void appendRus(DomainContext context, ArrayParam arrayRus,
			String taxStatementId, String title, String clientName, String clientNumber, String institution,
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal taxSecureUSA, String code) {
		boolean entryCreated = false;
		// e.g. all three USA amounts null, as on a statement without USA income, leaves the Rus
		// array unchanged.
		if (isEmptyAmount(taxValue) && isEmptyAmount(grossRevenueB) && isEmptyAmount(taxSecureUSA)) {
			return;
		}
		int size = arrayRus.size(context);
		for (int i = 0; i < size; i++) {
			DomainContext localContext = arrayRus.occurrence(context, i);
			if (arrayRus.matches(context, localContext)) {
				entryCreated = true;
				writeRusEntry(localContext, arrayRus, taxStatementId, title, clientName, clientNumber, institution,
					taxValue, grossRevenueB, taxSecureUSA, code);
				break;
			}
		}
		if (!entryCreated) {
			writeRusEntry(context.getChild(arrayRus.addItem(context, size, ValueSource.MODEL)), arrayRus, taxStatementId, title, clientName, clientNumber, institution,
				taxValue, grossRevenueB, taxSecureUSA, code);
		}
	}

	/**
	 * Chooses which fields to write from the nulls in the gross revenues: B null writes the A-side
	 * fields, A null writes the B side plus the deduction, and both present writes every field.
	 * Fields not in the chosen path are not written, so an existing entry keeps its earlier values
	 * there.
	 */
	protected void writeRegularEntry(DomainContext context, ArrayParam regular, 
			String taxStatementId, String title, String clientName, String clientNumber, String institution, 
			BigDecimal taxValue, BigDecimal grossRevenueA, BigDecimal grossRevenueB,			
			BigDecimal flatRateTaxChargingDeduction, String code, BigDecimal manuallyManagementCostsRegular) {
		// Checked first, so when both gross revenues are null the simple A-side path is used and
		// writes a null grossRevenueA.
		if (grossRevenueB == null) {
			writeRegularEntrySimple(context, regular, taxStatementId, title, clientName, clientNumber, institution, 
				taxValue, grossRevenueA, code, manuallyManagementCostsRegular);
		} else if (grossRevenueA == null) {
			writeRegularEntryWithDeduction(context, regular, taxStatementId, title, clientName, clientNumber, institution, 
				taxValue, grossRevenueB, flatRateTaxChargingDeduction, code, manuallyManagementCostsRegular);
		} else {
			// Both gross revenues present, as in processMixed: every regular member is written,
			// including a null deduction when DA1 is extracted.
			regular.setValue(context, TaxSecuritiesParam.arrayRegularDescription, title, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularClientName, clientName, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularClientNumber, clientNumber, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularInstitution, institution, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularTaxValue, taxValue, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularGrossRevenueA, grossRevenueA, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularGrossRevenueB, grossRevenueB, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularFlatRateTaxChargingDeduction, flatRateTaxChargingDeduction, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularTaxStatementId, taxStatementId, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularCode, code, ValueSource.MODEL);
			regular.setValue(context, TaxSecuritiesParam.arrayRegularManuallyManagementCostsRegular, manuallyManagementCostsRegular, ValueSource.MODEL);
		}
	}

	/**
	 * Writes identity, tax value, gross revenue A, code and manual costs; gross revenue B and the
	 * flat rate deduction are not written.
	 */
	protected void writeRegularEntrySimple(DomainContext context, ArrayParam regular, 
			String taxStatementId, String title, String clientName, String clientNumber, String institution, 
			BigDecimal taxValue, BigDecimal grossRevenueA, String code, BigDecimal manuallyManagementCostsRegular) {
		regular.setValue(context, TaxSecuritiesParam.arrayRegularDescription, title, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularClientName, clientName, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularClientNumber, clientNumber, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularInstitution, institution, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularTaxValue, taxValue, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularGrossRevenueA, grossRevenueA, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularTaxStatementId, taxStatementId, ValueSource.MODEL);	
		regular.setValue(context, TaxSecuritiesParam.arrayRegularCode, code, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularManuallyManagementCostsRegular, manuallyManagementCostsRegular, ValueSource.MODEL);
	}

	/**
	 * Writes the B-side fields and the flat rate deduction; gross revenue A is not written, so a
	 * value left from an earlier A write stays in place.
	 */
	protected void writeRegularEntryWithDeduction(DomainContext context, ArrayParam regular, 
			String taxStatementId, String title, String clientName, String clientNumber, String institution, 
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal flatRateTaxChargingDeduction, String code,
			BigDecimal manuallyManagementCostsRegular) {
		regular.setValue(context, TaxSecuritiesParam.arrayRegularDescription, title, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularClientName, clientName, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularClientNumber, clientNumber, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularInstitution, institution, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularTaxValue, taxValue, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularGrossRevenueB, grossRevenueB, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularFlatRateTaxChargingDeduction, flatRateTaxChargingDeduction, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularTaxStatementId, taxStatementId, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularCode, code, ValueSource.MODEL);
		regular.setValue(context, TaxSecuritiesParam.arrayRegularManuallyManagementCostsRegular, manuallyManagementCostsRegular, ValueSource.MODEL);
	}
	
	/**
	 * Finds the first occurrence of param whose field equals value and removes it; a null param or
	 * no match leaves everything unchanged. With update given, the reference taken from param is
	 * removed through update with ValueSource.MODEL, otherwise through param itself with
	 * ValueSource.USER.
	 */
	private void removeMatchingEntry(DomainContext context, ArrayParam param, TaxSecuritiesParam field, String value, ArrayParam update) {
		if (param == null) {
			return;
		}
		ModelRef ref = null;
		// The loop stops at the first match, so at most one entry is removed per call.
		for (int i = 0; i < param.size(context); i++) {
			DomainContext complexContext = param.occurrence(context, i);
			String fieldValue = param.getString(complexContext, field);
			if (StringUtil.isEqual(value, fieldValue)) {
				// The reference is taken by index from param before any removal, so the index
				// cannot shift between lookup and removal.
				ref = param.getRef(context, i);
				break;
			}
		}

		if (ref == null) {
			return;
		}
		if (update != null) {
			update.removeEntry(context, ref, ValueSource.MODEL);
		} else {
			param.removeEntry(context, ref, ValueSource.USER);
		}
	}

	/**
	 * Writes every DA1 member, including nulls, so a recomputed null amount replaces the earlier
	 * value.
	 */
	protected void writeDa1Entry(DomainContext context, ArrayParam da1, 
			String taxStatementId, String title, String clientName, String clientNumber, String institution, 
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal flatRateTaxCharging, String code) {
		da1.setValue(context, TaxSecuritiesParam.arrayDa1Description, title, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1ClientName, clientName, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1ClientNumber, clientNumber, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1Institution, institution, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1TaxValue, taxValue, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1GrossRevenueB, grossRevenueB, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1FlatRateTaxCharging, flatRateTaxCharging, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1TaxStatementId, taxStatementId, ValueSource.MODEL);
		da1.setValue(context, TaxSecuritiesParam.arrayDa1Code, code, ValueSource.MODEL);
	}

	/**
	 * Writes every Rus member; the id member keeps the entry findable by upsertRus and
	 * removeMatchingEntry.
	 */
	protected void writeRusEntry(DomainContext context, ArrayParam rus, 
			String taxStatementId, String title, String clientName, String clientNumber, String institution, 
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal taxSecureUSA, String code) {
		rus.setValue(context, TaxSecuritiesParam.arrayRusDescription, title, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusClientName, clientName, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusClientNumber, clientNumber, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusInstitution, institution, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusTaxValue, taxValue, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusGrossRevenueB, grossRevenueB, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusTaxSecureUSA, taxSecureUSA, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusTaxStatementId, taxStatementId, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayRusCode, code, ValueSource.MODEL);
	}

	/**
	 * Writes every DA1Rus member, the only derived array that also receives the flat rate, the USA
	 * tax and the manual DA1 costs.
	 */
	protected void writeDa1RusEntry(DomainContext context, ArrayParam rus, 
			String taxStatementId, String title, String clientName, String clientNumber, String institution, 
			BigDecimal taxValue, BigDecimal grossRevenueB, BigDecimal flatRateTaxCharging, BigDecimal taxSecureUSA, String code,
			BigDecimal manuallyManagementCostsDa1) {
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusDescription, title, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusClientName, clientName, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusClientNumber, clientNumber, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusInstitution, institution, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusTaxValue, taxValue, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusGrossRevenueB, grossRevenueB, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusFlatRateTaxCharging, flatRateTaxCharging, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusTaxSecureUSA, taxSecureUSA, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusTaxStatementId, taxStatementId, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusCode, code, ValueSource.MODEL);
		rus.setValue(context, TaxSecuritiesParam.arrayDa1RusManuallyManagementCostsDa1, manuallyManagementCostsDa1, ValueSource.MODEL);
	}


	// helper functions
	private static BigDecimal sumAmounts(BigDecimal... values) {
		// Adds the non-null arguments left to right and returns null when all are null or none are
		// given, e.g. (null, 5, null, 3) gives 8 and (null, null) gives null.
		try {
			BigDecimal result = null;
			for (BigDecimal v : values) {
				if (v == null) {
					continue;
				}
				// The first non-null value seeds the result, so no zero is invented when every
				// argument is null.
				if (result == null) {
					result = v;
				} else {
					result = result.add(v);
				}
			}
			return result;
		} catch (Exception e) {
			// Any exception during summing is logged as a warning and becomes a null result, which
			// the writers then store as an empty amount.
			LOG.warn("Unexpected ", e);
			return null;
		}
	}


}
