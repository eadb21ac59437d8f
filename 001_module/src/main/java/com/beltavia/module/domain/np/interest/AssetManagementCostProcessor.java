/*
 * Mirrors each tax statement's asset management cost into an entry of a separate "other" array,
 * linked by the statement id. process handles two cases. When a statement entry is about to be
 * removed, it deletes the linked other entry. When the import-completed flag changes, or when the
 * import is completed and the split rate, total or deductible expenses change, it computes an
 * amount from the deductible, or else the total. It then deletes the linked entry, updates it or
 * adds a new one. The helper methods find entries by comparing stored ids ignoring case, and
 * fillOther writes the description, amount and id.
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
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssetManagementCostProcessor extends AbstractProcessor {
    private static final Logger log = LoggerFactory.getLogger(AssetManagementCostProcessor.class);

    /** Unique name of this processor. */
    public final static String PROCESSOR_NAME = "procTaxStatementAssetManagementCost"; //$NON-NLS-1$

    /** Calculation parameters */
    public enum AssetCostParam implements ProcessorArgument {
        /**
         * Each constant pairs a model path with its nature and whether it may be omitted; only
         * splitRate may be omitted. The taxStatement.* paths are read from the tax statement
         * array, and the arrayOther.* paths are written into entries of the other array.
         */
        inactive("inactive", ArgumentNature.INPUT, false),
        splitRate("taxStatement.splitRate", ArgumentNature.INPUT, true),
        arrayTaxStatement("taxStatement", ArgumentNature.INPUT, false),
        taxStatementId("taxStatement.id", ArgumentNature.INPUT, false),
        importCompleted("taxStatement.importCompleted", ArgumentNature.INPUT, false),
        title("taxStatement.title", ArgumentNature.INPUT, false),

        expensesTotal("taxStatement.expensesTotal", ArgumentNature.INPUT, false),
        expensesTotalDeductible("taxStatement.expensesTotalDeductible", ArgumentNature.INPUT, false),

        arrayOther("arrayOther", ArgumentNature.OUTPUT_DIRECT, false),
        arrayOtherDescription("arrayOther.description", ArgumentNature.OUTPUT_DIRECT, false),
        arrayOtherAmount("arrayOther.amount", ArgumentNature.OUTPUT_DIRECT, false),
        arrayOtherTaxStatementId("arrayOther.taxStatementId", ArgumentNature.OUTPUT_DIRECT, false);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;


        AssetCostParam(String name, ArgumentNature nature, boolean optional) {
            m_value = name;
            m_nature  = nature;
            m_optional = optional;
        }

        /**
         * Searches the constants one by one by their path string. A name that is not listed raises
         * IllegalArgumentException instead of returning null, so findArgument rejects unknown
         * configuration names.
         */
        public static AssetCostParam fromName(String name) {
            for (AssetCostParam p: values()) {
                if (p.m_value.equals(name)) {
                    return p;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name); //$NON-NLS-1$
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
            // Every argument of this processor takes a single occurrence.
            return false;
        }
    }

    @Override
    protected void process(ProcessorInput p, DomainContext ctx, ProcessingContext procCtx) {
        Boolean completed;

        // A null input does nothing here, so this processor reacts only to individual changes.
        if (p != null) {
            // Instance disabled -> skip processing
            boolean deactivateCalculation = getOccurrenceCount(AssetCostParam.inactive) > 0 ? true : false;
            // The inactive flag is only evaluated when the configuration provides at least one
            // occurrence of it. Only a Boolean TRUE stops processing; null or false lets it
            // continue.
            if (deactivateCalculation && Boolean.TRUE.equals(getValue(ctx, AssetCostParam.inactive))) {
                return;
            }

            ArrayParam array = getArrayParam(AssetCostParam.arrayTaxStatement);
            ParameterOccurrence flagArg = array.getParameter(AssetCostParam.importCompleted);

            // A change reported on the tax statement array itself is a list change. Only
            // BEFORE_REMOVED is handled, because the entry still exists at that point and its id
            // can still be read.
            if (array.equals(p.getChangedParameter())) {
                // Deletion triggered
                if (procCtx instanceof ListChangeEvent) {
                    ListChangeEvent change = (ListChangeEvent) procCtx;
                    if (change.getType().equals(ListChangeEvent.Type.BEFORE_REMOVED)) {
                        // Remove the related entry from the other array
                        ArrayParam other = getArrayParam(AssetCostParam.arrayOther);
                        if (other != null) {
                            // Reads the id from the child context of the entry being removed, so
                            // the matching other entry can be found before the statement is gone.
                            DomainContext removedCtx = p.getChild(change.getModelRef());

                            deleteOther(ctx, other, array.getString(removedCtx, AssetCostParam.taxStatementId));
                        }
                    }
                }
            } else {
                // Verify signal
                boolean calculate = false;
                // A change of the import flag always recomputes, whatever its new value, so
                // clearing the flag still rewrites or removes the entry based on the current
                // amounts.
                if (flagArg.equals(p.getChangedParameter())) {
                    // import flag has just changed - go for it
                    calculate = true;
                } else {
                    // Once the import is completed, only rate or cost edits signal a delta
                    completed = array.getBoolean(p, flagArg.getValue());

                    // Before the import is completed, rate and cost edits are ignored; a null flag
                    // counts as not completed.
                    if (Boolean.TRUE.equals(completed)) {
                        ParameterOccurrence rateArg, totalArg, deductArg;

                        // Check if rate or total costs have changed (any of them)
                        rateArg = array.getParameter(AssetCostParam.splitRate);
                        totalArg = array.getParameter(AssetCostParam.expensesTotal);
                        deductArg = array.getParameter(AssetCostParam.expensesTotalDeductible);

                        // The split rate acts only as a trigger; its value never enters the
                        // computed amount.
                        calculate = p.getChangedParameter().equals(rateArg) || p.getChangedParameter().equals(totalArg) ||
                            p.getChangedParameter().equals(deductArg);
                    }
                }

                if (calculate) {
                    // Do it
                    ArrayParam other = getArrayParam(AssetCostParam.arrayOther);

                    // Without an other array in the configuration, nothing is written.
                    if (other != null) {
                        BigDecimal amount = null;
                        BigDecimal deductible, total;
                        String stId, title;

                        total = array.getDecimal(p, AssetCostParam.expensesTotal);
                        deductible = array.getDecimal(p, AssetCostParam.expensesTotalDeductible);
                        stId = array.getString(p, AssetCostParam.taxStatementId);
                        title = array.getString(p, AssetCostParam.title);

                        // use the deductible amount, if it is unknown fall back to total
                        if (deductible != null) {
                            // Example: deductible 0 and total 500 give an amount of 0, so the
                            // entry is deleted. The total is used only when the deductible is
                            // null.
                            amount = deductible;
                        } else if (total != null) {
                            amount = total;
                        }

                        // Remove the entry related to the current tax statement
                        if (amount == null || DecimalMath.compare(BigDecimal.ZERO, amount) == 0) {
                            // A missing or zero amount removes the entry rather than storing a
                            // zero line.
                            deleteOther(ctx, other, stId);
                        } else {
                            // Updates the first matching entry in place and appends a new entry
                            // only when none matches, so this path never adds a second entry for
                            // an id that already has one.
                            if (!updateExistingOther(ctx, other, stId, title, amount)) {
                                // Amount is not 0, not available in other section yet, create it
                                addNewOther(ctx, other, stId, title, amount);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the other array from index 0 and fills the first entry whose stored id equals id,
     * ignoring case. Returns false when nothing matches, including when the array is empty. Two
     * null ids count as equal under StringUtils.equalsIgnoreCase.
     */
    private boolean updateExistingOther(DomainContext ctx, ArrayParam other, String id, String title, BigDecimal amount) {
        // Look for the entry
        for (int i=0; i < other.size(ctx); i++) {
            DomainContext instCtx = other.occurrence(ctx, i);
            String foundId = other.getString(instCtx, AssetCostParam.arrayOtherTaxStatementId);

            if (StringUtils.equalsIgnoreCase(id, foundId)) {
                // Update existing
                fillOther(instCtx, other, id, title, amount);
                return true;
            }
        }

        return false;
    }

    /**
     * Creates an entry through addItem and fills the child context named by the returned
     * reference.
     */
    private void addNewOther(DomainContext ctx, ArrayParam other, String id, String title, BigDecimal amount) {
        // Add new instance
        ModelRef iId = other.addItem(ctx,
        		0, ValueSource.MODEL);
        fillOther(ctx.getChild(iId), other, id, title, amount);
    }

    // fills the given entry of the other array
    private void fillOther(DomainContext target, ArrayParam other,
            String appId, String title, BigDecimal amount) {
        // The stored id written here is what later updates and deletions match on, so it must
        // equal the tax statement id.
        other.setValue(target, AssetCostParam.arrayOtherDescription, title, ValueSource.MODEL);
        other.setValue(target, AssetCostParam.arrayOtherAmount, amount, ValueSource.MODEL);
        other.setValue(target, AssetCostParam.arrayOtherTaxStatementId, appId, ValueSource.MODEL);
    }

    /**
     * Removes only the first entry whose id matches, ignoring case. The reference is taken and the
     * loop is left before removal, so the array is not changed while it is being indexed. When
     * nothing matches, the array is left unchanged.
     */
    private void deleteOther(DomainContext ctx, ArrayParam other, String appid) {
        ModelRef delInstance = null;

        // Delete record if appId matches
        for (int i=0; i<other.size(ctx); i++) {
            DomainContext instCtx = other.occurrence(ctx, i);

            String val = other.getString(instCtx, AssetCostParam.arrayOtherTaxStatementId);

            if (StringUtils.equalsIgnoreCase(appid, val)) {
                delInstance = other.getRef(ctx, i);

                break;
            }
        }

        if (delInstance != null)
            other.removeEntry(ctx, delInstance, ValueSource.MODEL);
    }

    @Override
    protected ProcessorArgument findArgument(String argName) throws IllegalArgumentException {
        return AssetCostParam.fromName(argName);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return AssetCostParam.values();
    }
}
