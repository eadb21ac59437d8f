/*
 * Keeps five liability arrays (private, mortgage, mortgage business, business and business P2) in
 * step with the rows of the taxStatement array, linking each liability entry to its statement
 * through a copied taxStatementId. process looks at which parameter changed to decide what to do.
 * When a row is about to be removed from taxStatement, its entries are taken out of all five
 * arrays. A change to importCompleted, or to the split rate or any amount or interest field,
 * instead rewrites the entries of the affected statement. The rewrite handles each kind on its
 * own: it removes the entry when both amount and interests are null or zero, and otherwise updates
 * or adds it through upsertEntry, addEntry and setEntryValues, which each repeat the same
 * kind-to-array mapping.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.StringUtil;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extract the informations within the taxStatements to the liabilities arrays
 */
public class TaxStatementLiabilitiesProcessor extends AbstractProcessor {
    /**
     * Used only for the warnings logged by the default branches of the three kind switches.
     */
    private static final Logger log = LoggerFactory.getLogger(TaxStatementLiabilitiesProcessor.class);
    
    /**
     * Name string for this processor; nothing inside this class reads it.
     */
    public final static String processorName = "procTaxStatementLiabilities";
    
    /**
     * Picks one of the five output arrays; removeEntry, upsertEntry and setEntryValues each turn
     * it into the matching array and field arguments with their own switch.
     */
    private enum TargetKind {PRIVATE, MORTGAGE, MORTGAGE_BUSINESS, BUSINESS, BUSINESS_P2};

    
    /**
     * Compared with compareTo, so scale is ignored: 0, 0.0 and 0.00 all count as zero in
     * isZeroAmounts.
     */
    private static final BigDecimal zero = BigDecimal.valueOf(0);

    /**
     * Declares every argument this processor binds. Each constant holds a model path, whether it
     * is read (INPUT) or written (OUTPUT_DIRECT), and whether it may be missing. Inputs sit under
     * taxStatement; outputs sit under one of the five arrays, each of which carries the same seven
     * fields.
     */
    public enum ArgumentName implements ProcessorArgument {
        /**
         * Optional input that process only compares with the changed parameter to decide on a
         * rewrite; its value is never read.
         */
        splitRate ("taxStatement.splitRate", ArgumentNature.INPUT, true),

        /**
         * The source array; when it is itself the changed parameter, process takes the removal
         * branch.
         */
        arrayTaxStatement ("taxStatement", ArgumentNature.INPUT, false),
        /**
         * Copied into every output entry as its taxStatementId; removeEntry and upsertEntry find
         * entries by comparing against it.
         */
        taxStatementId ("taxStatement.id", ArgumentNature.INPUT, false),
        /**
         * A change to this field on its own triggers a rewrite, whatever its new value.
         */
        importCompleted ("taxStatement.importCompleted", ArgumentNature.INPUT, false),
        title ("taxStatement.title", ArgumentNature.INPUT, false),
        clientName ("taxStatement.clientName", ArgumentNature.INPUT, true),        
        clientNumber ("taxStatement.clientNumber", ArgumentNature.INPUT, true),
        institution ("taxStatement.institution", ArgumentNature.INPUT, true),
        /**
         * The private amount and interests are mandatory, unlike the amount and interests pairs of
         * the other four kinds.
         */
        amountPrivate ("taxStatement.amountPrivate", ArgumentNature.INPUT, false),
        interestsPrivate ("taxStatement.interestsPrivate", ArgumentNature.INPUT, false),
        amountMortgage ("taxStatement.amountMortgage", ArgumentNature.INPUT, true),
        interestsMortgage ("taxStatement.interestsMortgage", ArgumentNature.INPUT, true),
        amountMortgageBusiness ("taxStatement.amountMortgageBusiness", ArgumentNature.INPUT, true),
        interestsMortgageBusiness ("taxStatement.interestsMortgageBusiness", ArgumentNature.INPUT, true),
        amountBusiness ("taxStatement.amountBusiness", ArgumentNature.INPUT, true),
        interestsBusiness ("taxStatement.interestsBusiness", ArgumentNature.INPUT, true),
        amountBusinessP2 ("taxStatement.amountBusinessP2", ArgumentNature.INPUT, true),
        interestsBusinessP2 ("taxStatement.interestsBusinessP2", ArgumentNature.INPUT, true),

        /**
         * The private array and most of its fields are mandatory outputs; its client name, client
         * number and institution are optional. The other arrays are optional as a whole, though
         * the mortgage amount, interests and id fields are flagged mandatory.
         */
        arrayPrivate ("arrayPrivate", ArgumentNature.OUTPUT_DIRECT, false),
        arrayPrivateDescription ("arrayPrivate.description", ArgumentNature.OUTPUT_DIRECT, false),
        arrayPrivateClientName ("arrayPrivate.clientName", ArgumentNature.OUTPUT_DIRECT, true),
        arrayPrivateClientNumber ("arrayPrivate.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
        arrayPrivateInstitution ("arrayPrivate.institution", ArgumentNature.OUTPUT_DIRECT, true),
        arrayPrivateAmount ("arrayPrivate.amount", ArgumentNature.OUTPUT_DIRECT, false),
        arrayPrivateInterests ("arrayPrivate.interests", ArgumentNature.OUTPUT_DIRECT, false),
        arrayPrivateTaxStatementId ("arrayPrivate.taxStatementId", ArgumentNature.OUTPUT_DIRECT, false),

        arrayMortgage ("arrayMortgage", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageDescription ("arrayMortgage.description", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageClientName ("arrayMortgage.clientName", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageClientNumber ("arrayMortgage.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageInstitution ("arrayMortgage.institution", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageAmount ("arrayMortgage.amount", ArgumentNature.OUTPUT_DIRECT, false),
        arrayMortgageInterests ("arrayMortgage.interests", ArgumentNature.OUTPUT_DIRECT, false),
        arrayMortgageTaxStatementId ("arrayMortgage.taxStatementId", ArgumentNature.OUTPUT_DIRECT, false),

        arrayMortgageBusiness ("arrayMortgageBusiness", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageBusinessDescription ("arrayMortgageBusiness.description", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageBusinessClientName ("arrayMortgageBusiness.clientName", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageBusinessClientNumber ("arrayMortgageBusiness.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageBusinessInstitution ("arrayMortgageBusiness.institution", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageBusinessAmount ("arrayMortgageBusiness.amount", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageBusinessInterests ("arrayMortgageBusiness.interests", ArgumentNature.OUTPUT_DIRECT, true),
        arrayMortgageBusinessTaxStatementId ("arrayMortgageBusiness.taxStatementId", ArgumentNature.OUTPUT_DIRECT, true),

        arrayBusiness ("arrayBusiness", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessDescription ("arrayBusiness.description", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessClientName ("arrayBusiness.clientName", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessClientNumber ("arrayBusiness.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessInstitution ("arrayBusiness.institution", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessAmount ("arrayBusiness.amount", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessInterests ("arrayBusiness.interests", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessTaxStatementId ("arrayBusiness.taxStatementId", ArgumentNature.OUTPUT_DIRECT, true),

        arrayBusinessP2 ("arrayBusinessP2", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessClientNameP2 ("arrayBusinessP2.clientName", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessClientNumberP2 ("arrayBusinessP2.clientNumber", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessInstitutionP2 ("arrayBusinessP2.institution", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessDescriptionP2 ("arrayBusinessP2.description", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessAmountP2 ("arrayBusinessP2.amount", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessInterestsP2 ("arrayBusinessP2.interests", ArgumentNature.OUTPUT_DIRECT, true),
        arrayBusinessTaxStatementIdP2 ("arrayBusinessP2.taxStatementId", ArgumentNature.OUTPUT_DIRECT, true);

        /**
         * Full model path; forName matches on this exact string.
         */
        private final String m_value;
        private final ArgumentNature m_nature;
        /**
         * Reported through isOptional; true lets the argument stay unbound.
         */
        private final boolean m_optional;

        private ArgumentName(String value, ArgumentNature nature, boolean optional) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
        }
        
        /**
         * Linear scan comparing the full path, so "taxStatement.amountMortgage" yields
         * amountMortgage. Any path not listed, including null (equals(null) is false), ends in
         * IllegalArgumentException.
         */
        public static ArgumentName forName(String name) {
            for (ArgumentName a : values()) {
                if (a.m_value.equals(name))
                    return a;
            }
            
            throw new IllegalArgumentException("Unknown argument name: " + name);
        }

        public ArgumentNature getNature() {
            return m_nature;
        }

        public boolean isOptional() {
            return m_optional;
        }

        /**
         * The same answer for every constant: each path binds to a single parameter, never to
         * several entries.
         */
        public boolean allowMultipleEntries() {
            return false;
        }
        
    }

    

    /**
     * Delegates to forName, so an unknown name propagates its IllegalArgumentException to the
     * caller.
     */
    @Override
    protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
        return ArgumentName.forName(name);
    }

    /**
     * Returns every constant, optional ones included, in declaration order.
     */
    @Override
    protected ProcessorArgument[] getArguments() {
        return ArgumentName.values();
    }

    /**
     * First works out from the changed parameter whether a rewrite is needed, then, if so,
     * rewrites all five kinds for the statement row the event points at. The removal branch never
     * sets update, so a removed row is only cleared and never rewritten.
     */
    @Override
    protected void process(ProcessorInput event, DomainContext domainContext,
            ProcessingContext processingContext) {
        // With no event there is no changed parameter to inspect, so nothing is touched.
        if (event == null)
            return;
        
        ArrayParam taxParam = getArrayParam(ArgumentName.arrayTaxStatement);
        // Looked up once because both the direct change check and the isAffected call below need
        // it.
        ParameterOccurrence importComplete = taxParam.getParameter(ArgumentName.importCompleted);
        boolean update = false;
        
        // The array itself changed, for example a row being added or removed, as opposed to a
        // field inside one of its rows.
        if (taxParam.equals(event.getChangedParameter())) {
            if (processingContext instanceof ListChangeEvent) {
                ListChangeEvent changeEvent = (ListChangeEvent)processingContext;
                // Only BEFORE_REMOVED acts. Other list change types, and contexts that are not a
                // ListChangeEvent, leave the outputs alone. The row still exists at this stage, so
                // its id can be read.
                if (changeEvent.getType().equals(ListChangeEvent.Type.BEFORE_REMOVED)) {
                    // remove the related liabilities 
                    DomainContext taxContext = taxParam.occurrence(event, changeEvent.getIndex());
                    // The id comes from the occurrence at the change index, because the event
                    // names the array rather than one of its rows.
                    String taxStatementId = taxParam.getString(taxContext, ArgumentName.taxStatementId);
                    // All five kinds are cleared whatever the row's amounts were; removeEntry
                    // returns quietly when the array is unbound or nothing matches.
                    removeEntry(domainContext, TargetKind.PRIVATE, taxStatementId);
                    removeEntry(domainContext, TargetKind.MORTGAGE, taxStatementId);
                    removeEntry(domainContext, TargetKind.BUSINESS, taxStatementId);
                    removeEntry(domainContext, TargetKind.MORTGAGE_BUSINESS, taxStatementId);
                    removeEntry(domainContext, TargetKind.BUSINESS_P2, taxStatementId);
                }
            }
        }
        else {
            // Any change to importCompleted sets update without looking at its new value.
            if (importComplete.equals(event.getChangedParameter()))
                update = true;
            else {
                // isAffected returns a Boolean that may be null; only TRUE lets the field checks
                // below run, so with null or FALSE no field change sets update.
                Boolean isAffected = taxParam.isAffected(event, importComplete.getValue());
                if (Boolean.TRUE.equals(isAffected)) {
                    // These occurrences are fetched only to compare them with the changed
                    // parameter.
                    ParameterOccurrence splitRate = taxParam.getParameter(ArgumentName.splitRate);
                    ParameterOccurrence amountPrivate = taxParam.getParameter(ArgumentName.amountPrivate);
                    ParameterOccurrence interestsPrivate = taxParam.getParameter(ArgumentName.interestsPrivate);
                    ParameterOccurrence amountMortgage = taxParam.getParameter(ArgumentName.amountMortgage);
                    ParameterOccurrence interestsMortgage = taxParam.getParameter(ArgumentName.interestsMortgage);
                    ParameterOccurrence amountMortgageBusiness = taxParam.getParameter(ArgumentName.amountMortgageBusiness);
                    ParameterOccurrence interestsMortgageBusiness = taxParam.getParameter(ArgumentName.interestsMortgageBusiness);
                    ParameterOccurrence amountBusiness = taxParam.getParameter(ArgumentName.amountBusiness);
                    ParameterOccurrence interestsBusiness = taxParam.getParameter(ArgumentName.interestsBusiness);
                    ParameterOccurrence amountBusinessP2 = taxParam.getParameter(ArgumentName.amountBusinessP2);
                    ParameterOccurrence interestsBusinessP2 = taxParam.getParameter(ArgumentName.interestsBusinessP2);

                    // A change to any one of these eleven fields is enough. Changes to title,
                    // client name, client number, institution or id are not in the list and
                    // trigger nothing, even though the rewrite copies them.
                    if (
                        event.getChangedParameter().equals(splitRate) ||
                        event.getChangedParameter().equals(amountPrivate) ||
                        event.getChangedParameter().equals(interestsPrivate) ||
                        event.getChangedParameter().equals(amountMortgage) ||
                        event.getChangedParameter().equals(interestsMortgage) ||
                        event.getChangedParameter().equals(amountBusiness) ||
                        event.getChangedParameter().equals(interestsBusiness) ||
                        event.getChangedParameter().equals(amountMortgageBusiness) ||
                        event.getChangedParameter().equals(interestsMortgageBusiness) ||
                        event.getChangedParameter().equals(amountBusinessP2) ||
                        event.getChangedParameter().equals(interestsBusinessP2)
                         )
                        update = true;
                }
            }
        }

        
        // The descriptive fields are read once and written into every kind that gets upserted.
        if (update) {

            // Read with the event as context, so the values come from the statement row that
            // raised the event.
            String taxStatementId = taxParam.getString(event, ArgumentName.taxStatementId);
            String title = taxParam.getString(event, ArgumentName.title);
            String clientName = taxParam.getString(event, ArgumentName.clientName);
            String clientNumber = taxParam.getString(event, ArgumentName.clientNumber);
            String institution = taxParam.getString(event, ArgumentName.institution);

            ParameterOccurrence amountPrivate = taxParam.getParameter(ArgumentName.amountPrivate);
            ParameterOccurrence interestsPrivate = taxParam.getParameter(ArgumentName.interestsPrivate);
            // The kind is skipped, leaving its array untouched, when getParameter gives null for
            // either its amount or its interests.
            if (amountPrivate != null && interestsPrivate != null) {
                BigDecimal amount = taxParam.getDecimal(event, amountPrivate.getValue());
                BigDecimal interests = taxParam.getDecimal(event, interestsPrivate.getValue());
                // For example, amount null with interests 0.00 removes the private entry, while
                // amount 0 with interests 12.50 upserts it with both values as read, the zero
                // included.
                if (isZeroAmounts(amount, interests))
                    removeEntry(domainContext, TargetKind.PRIVATE, taxStatementId);
                else
                    upsertEntry(domainContext, TargetKind.PRIVATE, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
            }

            // Same pattern for mortgages: both values null or zero drop this statement's mortgage
            // entry, anything else writes it.
            ParameterOccurrence amountMortgage = taxParam.getParameter(ArgumentName.amountMortgage);
            ParameterOccurrence interestsMortgage = taxParam.getParameter(ArgumentName.interestsMortgage);
            if (amountMortgage != null && interestsMortgage != null) {
                BigDecimal amount = taxParam.getDecimal(event, amountMortgage.getValue());
                BigDecimal interests = taxParam.getDecimal(event, interestsMortgage.getValue());
                if (isZeroAmounts(amount, interests))
                    removeEntry(domainContext, TargetKind.MORTGAGE, taxStatementId);
                else
                    upsertEntry(domainContext, TargetKind.MORTGAGE, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
            }

            // Business is handled before mortgage business, but the order does not matter because
            // each kind touches only its own array.
            ParameterOccurrence amountBusiness = taxParam.getParameter(ArgumentName.amountBusiness);
            ParameterOccurrence interestsBusiness = taxParam.getParameter(ArgumentName.interestsBusiness);
            if (amountBusiness != null && interestsBusiness != null) {
                BigDecimal amount = taxParam.getDecimal(event, amountBusiness.getValue());
                BigDecimal interests = taxParam.getDecimal(event, interestsBusiness.getValue());
                if (isZeroAmounts(amount, interests))
                    removeEntry(domainContext, TargetKind.BUSINESS, taxStatementId);
                else
                    upsertEntry(domainContext, TargetKind.BUSINESS, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
            }

            // Mortgage business entries follow the same zero-means-remove rule as the other kinds.
            ParameterOccurrence amountMortgageBusiness = taxParam.getParameter(ArgumentName.amountMortgageBusiness);
            ParameterOccurrence interestsMortgageBusiness = taxParam.getParameter(ArgumentName.interestsMortgageBusiness);
            if (amountMortgageBusiness != null && interestsMortgageBusiness != null) {
                BigDecimal amount = taxParam.getDecimal(event, amountMortgageBusiness.getValue());
                BigDecimal interests = taxParam.getDecimal(event, interestsMortgageBusiness.getValue());
                if (isZeroAmounts(amount, interests))
                    removeEntry(domainContext, TargetKind.MORTGAGE_BUSINESS, taxStatementId);
                else
                    upsertEntry(domainContext, TargetKind.MORTGAGE_BUSINESS, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
            }

            // Business P2 is the last kind; its arguments carry the P2 suffix at the end of their
            // names.
            ParameterOccurrence amountBusinessP2 = taxParam.getParameter(ArgumentName.amountBusinessP2);
            ParameterOccurrence interestsBusinessP2 = taxParam.getParameter(ArgumentName.interestsBusinessP2);
            if (amountBusinessP2 != null && interestsBusinessP2 != null) {
                BigDecimal amount = taxParam.getDecimal(event, amountBusinessP2.getValue());
                BigDecimal interests = taxParam.getDecimal(event, interestsBusinessP2.getValue());
                if (isZeroAmounts(amount, interests))
                    removeEntry(domainContext, TargetKind.BUSINESS_P2, taxStatementId);
                else
                    upsertEntry(domainContext, TargetKind.BUSINESS_P2, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
            }
        }
        
    }

    
    /**
     * True only when both values are null or numerically zero. (null, 0.00) gives true, while (0,
     * -1) gives false, so a negative value keeps the entry.
     */
    private boolean isZeroAmounts(BigDecimal amount, BigDecimal interests) {
        return ((amount == null || zero.compareTo(amount) == 0) && (interests == null || zero.compareTo(interests) == 0));
    }

    
    
    /**
     * Removes the first entry in the chosen array whose taxStatementId equals the given id,
     * compared with StringUtil.isEqual. The scan stops at that match, so any later entry with the
     * same id stays.
     */
    private void removeEntry(DomainContext domainContext, TargetKind taxStatementKind, String taxStatementId) {
        ArrayParam array;
        ArgumentName idArgName;

        switch (taxStatementKind) {
        case PRIVATE:
            array = getArrayParam(ArgumentName.arrayPrivate);
            idArgName = ArgumentName.arrayPrivateTaxStatementId;
            break;
        case MORTGAGE:
            array = getArrayParam(ArgumentName.arrayMortgage);
            idArgName = ArgumentName.arrayMortgageTaxStatementId;
            break;
        case BUSINESS:
            array = getArrayParam(ArgumentName.arrayBusiness);
            idArgName = ArgumentName.arrayBusinessTaxStatementId;
            break;
        case MORTGAGE_BUSINESS:
            array = getArrayParam(ArgumentName.arrayMortgageBusiness);
            idArgName = ArgumentName.arrayMortgageBusinessTaxStatementId;
            break;
        case BUSINESS_P2:
            array = getArrayParam(ArgumentName.arrayBusinessP2);
            idArgName = ArgumentName.arrayBusinessTaxStatementIdP2;
            break;
        // Not reached with the five current kinds; a kind added to TargetKind without a case here
        // would only log a warning and do nothing.
        default:
            log.warn("Unexpected. Unknown target: " + taxStatementKind);
            return;
        }

        // The array is optional for every kind but private; when it is not bound there is nothing
        // to remove.
        if (array == null)
            return;
        
        // The reference is kept during the scan and the removal is done after the loop, so the
        // array never shrinks while it is being indexed.
        ModelRef modelRef = null;
        // The bound is read from the array on every pass rather than cached.
        for (int idx = 0; idx < array.size(domainContext); ++idx) {
            String refId = array.getString(array.occurrence(domainContext, idx), idArgName);
            if (StringUtil.isEqual(taxStatementId, refId)) {
                modelRef = array.getRef(domainContext, idx);
                break;
            }
        }
        
        if (modelRef != null) {
            array.removeEntry(domainContext, modelRef, ValueSource.MODEL);
        }
    }

    /**
     * Overwrites the first entry whose taxStatementId matches; only when none matches does it hand
     * the already resolved array to addEntry. Repeated rewrites of the same statement therefore
     * update one entry instead of piling up new ones.
     */
    private void upsertEntry(DomainContext domainContext, TargetKind taxStatementKind, String taxStatementId, String title, String clientName, String clientNumber, String institution, BigDecimal amount, BigDecimal interests) {
        ArrayParam array;
        ArgumentName idArgName;

        switch (taxStatementKind) {
        case PRIVATE:
            array = getArrayParam(ArgumentName.arrayPrivate);
            idArgName = ArgumentName.arrayPrivateTaxStatementId;
            break;
        case MORTGAGE:
            array = getArrayParam(ArgumentName.arrayMortgage);
            idArgName = ArgumentName.arrayMortgageTaxStatementId;
            break;
        case BUSINESS:
            array = getArrayParam(ArgumentName.arrayBusiness);
            idArgName = ArgumentName.arrayBusinessTaxStatementId;
            break;
        case MORTGAGE_BUSINESS:
            array = getArrayParam(ArgumentName.arrayMortgageBusiness);
            idArgName = ArgumentName.arrayMortgageBusinessTaxStatementId;
            break;
        case BUSINESS_P2:
            array = getArrayParam(ArgumentName.arrayBusinessP2);
            idArgName = ArgumentName.arrayBusinessTaxStatementIdP2;
            break;
        default:
            log.warn("Unexpected. Unknown target: " + taxStatementKind);
            return;
        }
        
        // An unbound optional array means this kind is not tracked, so nothing is written.
        if (array == null)
            return;

        boolean found = false;

        // The occurrence context is kept so that setEntryValues can write straight into the
        // matched entry.
        for (int idx = 0; idx < array.size(domainContext); ++idx) {
            DomainContext entryContext = array.occurrence(domainContext, idx);
            String refId = array.getString(entryContext, idArgName);
            if (StringUtil.isEqual(taxStatementId, refId)) {
                setEntryValues(entryContext, taxStatementKind, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
                found = true;
                break;
            }
        }

        // No entry for this statement yet, so one is created or reused by addEntry.
        if (!found)
            addEntry(domainContext, taxStatementKind, array, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
    }

    /**
     * Looks for an existing occurrence that array.matches accepts for the current context and
     * fills the first one found. Only when none qualifies does it append a new item and write into
     * that item's child context.
     */
    private void addEntry(DomainContext domainContext, TargetKind taxStatementKind, ArrayParam array,
            String taxStatementId, String title, String clientName, String clientNumber, String institution,
            BigDecimal amount, BigDecimal interests) {
        DomainContext context = null;
        boolean found = false;
        // Read once and used both as the scan bound and as the append index: with three entries,
        // indexes 0 to 2 are scanned and the new item goes in at 3.
        int size = array.size(domainContext);
        for (int idx = 0; idx < size; ++idx) {
            context = array.occurrence(domainContext, idx);
            if (array.matches(domainContext, context)) {
                found = true;
                break;
            }
        }
        // Replaces the last scanned occurrence left in context with the new item's child, so the
        // values never land in an unrelated row.
        if (!found) {
            ModelRef model = array.addItem(domainContext, size, ValueSource.MODEL);
            context = domainContext.getChild(model);
        }
        setEntryValues(context, taxStatementKind, taxStatementId, title, clientName, clientNumber, institution, amount, interests);
    }

    /**
     * Writes all seven fields of one entry for the given kind, choosing the field arguments
     * through its own copy of the kind switch. The array is looked up only to perform the writes
     * and to stop early when it is unbound.
     */
    protected void setEntryValues(DomainContext context, TargetKind taxStatementKind, String taxStatementId,
            String title, String clientName, String clientNumber, String institution, BigDecimal amount, BigDecimal interests) {

        ArrayParam array;
        ArgumentName idArgName;
        ArgumentName titleArgName;
        ArgumentName clientNameArgName;
        ArgumentName clientNumberArgName;
        ArgumentName institutionArgName;
        ArgumentName amountArgName;
        ArgumentName interestsArgName;

        switch (taxStatementKind) {
        case PRIVATE:
            array = getArrayParam(ArgumentName.arrayPrivate);
            idArgName = ArgumentName.arrayPrivateTaxStatementId;
            titleArgName = ArgumentName.arrayPrivateDescription;
            clientNameArgName = ArgumentName.arrayPrivateClientName;
            clientNumberArgName = ArgumentName.arrayPrivateClientNumber;
            institutionArgName = ArgumentName.arrayPrivateInstitution;
            amountArgName = ArgumentName.arrayPrivateAmount;
            interestsArgName = ArgumentName.arrayPrivateInterests;
            break;
        case MORTGAGE:
            array = getArrayParam(ArgumentName.arrayMortgage);
            idArgName = ArgumentName.arrayMortgageTaxStatementId;
            titleArgName = ArgumentName.arrayMortgageDescription;
            clientNameArgName = ArgumentName.arrayMortgageClientName;
            clientNumberArgName = ArgumentName.arrayMortgageClientNumber;
            institutionArgName = ArgumentName.arrayMortgageInstitution;
            amountArgName = ArgumentName.arrayMortgageAmount;
            interestsArgName = ArgumentName.arrayMortgageInterests;
            break;
        case BUSINESS:
            array = getArrayParam(ArgumentName.arrayBusiness);
            idArgName = ArgumentName.arrayBusinessTaxStatementId;
            titleArgName = ArgumentName.arrayBusinessDescription;
            clientNameArgName = ArgumentName.arrayBusinessClientName;
            clientNumberArgName = ArgumentName.arrayBusinessClientNumber;
            institutionArgName = ArgumentName.arrayBusinessInstitution;
            amountArgName = ArgumentName.arrayBusinessAmount;
            interestsArgName = ArgumentName.arrayBusinessInterests;
            break;
        case MORTGAGE_BUSINESS:
            array = getArrayParam(ArgumentName.arrayMortgageBusiness);
            idArgName = ArgumentName.arrayMortgageBusinessTaxStatementId;
            titleArgName = ArgumentName.arrayMortgageBusinessDescription;
            clientNameArgName = ArgumentName.arrayMortgageBusinessClientName;
            clientNumberArgName = ArgumentName.arrayMortgageBusinessClientNumber;
            institutionArgName = ArgumentName.arrayMortgageBusinessInstitution;
            amountArgName = ArgumentName.arrayMortgageBusinessAmount;
            interestsArgName = ArgumentName.arrayMortgageBusinessInterests;
            break;
        case BUSINESS_P2:
            array = getArrayParam(ArgumentName.arrayBusinessP2);
            // The P2 id argument puts the suffix last (arrayBusinessTaxStatementIdP2), the same
            // argument removeEntry and upsertEntry match on.
            idArgName = ArgumentName.arrayBusinessTaxStatementIdP2;
            titleArgName = ArgumentName.arrayBusinessDescriptionP2;
            clientNameArgName = ArgumentName.arrayBusinessClientNameP2;
            clientNumberArgName = ArgumentName.arrayBusinessClientNumberP2;
            institutionArgName = ArgumentName.arrayBusinessInstitutionP2;
            amountArgName = ArgumentName.arrayBusinessAmountP2;
            interestsArgName = ArgumentName.arrayBusinessInterestsP2;
            break;
        default:
            log.warn("Unexpected. Unknown target: " + taxStatementKind);
            return;
        }
        
        // With no bound array nothing is written, even though the caller supplied a context.
        if (array == null)
            return;

        // Each value is written with ValueSource.MODEL, the same source used when items are added
        // or removed; null values are passed through as they are.
        array.setValue(context, titleArgName, title, ValueSource.MODEL);
        array.setValue(context, clientNameArgName, clientName, ValueSource.MODEL);
        array.setValue(context, clientNumberArgName, clientNumber, ValueSource.MODEL);
        array.setValue(context, institutionArgName, institution, ValueSource.MODEL);
        array.setValue(context, amountArgName, amount, ValueSource.MODEL);
        array.setValue(context, interestsArgName, interests, ValueSource.MODEL);
        // The id is written after the other fields; removeEntry and upsertEntry find the entry
        // again later through this field.
        array.setValue(context, idArgName, taxStatementId, ValueSource.MODEL);
    }
    
    
}
