/*
 * Computes a maximum income limit for a household from whether it is a couple and how many
 * children it has, and writes it as the maxIncome output. The private enum declares the three
 * arguments, and findArgument and getArguments hand them to the processor framework. process looks
 * the limit up in a two-row table, then adds a flat amount for each child beyond the table's last
 * column.
 */
package com.beltavia.module.domain.np.insurance;

import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.context.DomainContext;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsuranceFeeReduction
    extends AbstractProcessor
{

    //
    // Static data

    public static final String FEE_REDUCTION_NAME = "insurancefeeReduction";

    /**
     * Row indexes into INCOME_TABLE; the single row is used whenever isCouple is false or missing.
     */
    public static final int SINGLE_ROW = 0;
    public static final int COUPLE_ROW = 1;

    /**
     * Added once for each child beyond MAX_TABLE_CHILDREN, so the limit keeps rising linearly past
     * the table.
     */
    public static final double EXTRA_CHILD_AMOUNT = 4500.0;

    /**
     * Each row is indexed by child count, with column 0 meaning no children; both rows have five
     * columns, so either row can serve to derive MAX_TABLE_CHILDREN.
     */
    public static final double[][] INCOME_TABLE = {

        // Single
        {
            39146,   // 0
            50510,   // 1
            59474,   // 2
            67198,   // 3
            72527 }, // 4
        // Couple
        {
            56967,   // 0
            67131,   // 1
            75855,   // 2
            82019,   // 3
            87348 }};// 4

    /**
     * Highest child count that has its own column: five columns give 4.
     */
    public static final int MAX_TABLE_CHILDREN =
                                INCOME_TABLE[SINGLE_ROW].length - 1;

    //
    // Data

    private static final Logger s_logger = LoggerFactory.getLogger(
                                                InsuranceFeeReduction.class);

    //
    // Enum

    /** Relevant arguments of an FeeReduction function.
      */
    private static enum FeeReductionArgument implements ProcessorArgument
    {

        /**************************/
        /*          IN            */
        /**************************/

        IsCouple ("isCouple", ArgumentNature.INPUT),
        NrChildren ("nrChildren", ArgumentNature.INPUT),

        /**************************/
        /*          OUT           */
        /**************************/

        MaxIncome ("maxIncome", ArgumentNature.OUTPUT),;

        private final String m_value;
        private final ArgumentNature m_nature;

        private FeeReductionArgument (final String
                                            argValue,
                                      final ArgumentNature
                                            nature)
        {
            m_value = argValue;
            m_nature = nature;
        }

        public ArgumentNature getNature ()
        {
            return m_nature;
        }

        public boolean allowMultipleEntries ()
        {
            return false;
        }

        public boolean isOptional ()
        {
            return false;
        }

        /**
         * Linear search on the argument's external name; an unmatched name ends in
         * IllegalArgumentException rather than a null result.
         */
        public static FeeReductionArgument fromName (final String name)
        {
            for (final FeeReductionArgument arg : values ())
            {
                if (arg.m_value.equals (name))
                {
                    return arg;
                }
            }
            throw new IllegalArgumentException ("Unknown argument name: "
                                              + name);
        }
    }

    @Override
    protected void process (ProcessorInput ctx,
                                  DomainContext row,
                                  ProcessingContext res)
    {
        final Boolean isCouple = getBoolean (row,
                                                FeeReductionArgument.IsCouple);
        // A missing value counts as a single household.
        final boolean bIsCouple = (isCouple == null)
                                 ? false
                                 : isCouple.booleanValue ();
        final BigDecimal rawNrChildren = getBigDecimal (row,
                                                      FeeReductionArgument.NrChildren);
        // A missing count counts as zero children; the decimal passes through double, and the cast
        // truncates any fraction toward zero, so 2.7 becomes 2.
        final int nrChildren = (int) ((rawNrChildren == null)
                                      ? 0.0
                                      : rawNrChildren.doubleValue ());
        int nrTableChildren = nrChildren;
        int nrExtraChildren = 0;
        // Splits the count between the table and the per-child extra: 6 children give 4 table
        // children and 2 extras.
        if (nrTableChildren > MAX_TABLE_CHILDREN)
        {
            nrExtraChildren = nrChildren - MAX_TABLE_CHILDREN;
            nrTableChildren = MAX_TABLE_CHILDREN;
        }
        final int row__ = (bIsCouple ? COUPLE_ROW : SINGLE_ROW);
        // Example: a couple with 6 children gets 87348 + 2 * 4500 = 96348; a single person with 2
        // children gets 59474.
        final double maxIncome = INCOME_TABLE[row__][nrTableChildren]
                               + (nrExtraChildren * EXTRA_CHILD_AMOUNT);
        setValue (row,
                                     FeeReductionArgument.MaxIncome,
                                     maxIncome);
    }

    protected ProcessorArgument findArgument (String argumentName) throws IllegalArgumentException
    {
        return FeeReductionArgument.fromName (argumentName);
    }

    protected ProcessorArgument[] getArguments ()
    {
        return FeeReductionArgument.values ();
    }
}
