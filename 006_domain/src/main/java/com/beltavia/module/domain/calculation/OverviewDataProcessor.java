/*
 * Builds a tabular overview of tax amounts: every occurrence of the repeating source argument
 * becomes one row of the target array, holding description, info, a subtotal flag and a cantonal
 * and a federal group of code, amount and tax rate. process first writes the changed source into
 * the target whose identifier matches its path. It then reads all sources into OverviewRow
 * objects, resizes the target array to the source count when needed, and writes each row to the
 * target at the same index. When calculateSubtotals is TRUE and the changed source is not itself a
 * subtotal, aggregateSubtotals walks the written targets in order, keeps running cantonal and
 * federal totals, and corrects each subtotal row to those totals, marking mismatches with a star.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.CompositeParam;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverviewDataProcessor extends AbstractProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(OverviewDataProcessor.class);

    public static final String PROCESSOR_NAME = "dataToOverview";

    /**
     * Hier werden Paramterbeschrieben. generell sollten die
     * parameter mit einem Dot getrennt werden, was erlaubt, das eine Navigation
     * durch nacheinandere Verlinkungen erlaubt wird.
     * 
     * Zusätzlich erlauben die Parameterdefinitionen erweiterte Eigenschaften.
     */
    public static enum OverviewArgument implements ProcessorArgument
    {
        /**
         * Optional switch for the running-total pass; when it is absent or not TRUE, no subtotals
         * are computed.
         */
        calculateSubtotals("calculateSubtotals", ArgumentNature.INPUT, true),
        
        /**
         * The only list argument: each configured source occurrence becomes one overview row, in
         * configuration order.
         */
        source("source", ArgumentNature.INPUT, false, true),
        /**
         * Uses the two-argument constructor, so as an INPUT this entry is required, while every
         * OUTPUT entry from target on is optional.
         */
        sourceDescription("source.description", ArgumentNature.INPUT),
        sourceInfo("source.info", ArgumentNature.INPUT, true),
        sourceSubtract("source.subtract", ArgumentNature.INPUT, true),
        sourceSubTotal("source.subTotal", ArgumentNature.INPUT, true),
        sourcePositive("source.positive", ArgumentNature.INPUT, true),
        sourceCantonalCode("source.cantonalCode", ArgumentNature.INPUT, true),
        sourceCantonalAmount("source.cantonalAmount", ArgumentNature.INPUT, true),
        sourceCantonalTaxRate("source.cantonalTaxRate", ArgumentNature.INPUT, true),
        sourceFederalCode("source.federalCode", ArgumentNature.INPUT, true),
        sourceFederalAmount("source.federalAmount", ArgumentNature.INPUT, true),
        sourceFederalTaxRate("source.federalTaxRate", ArgumentNature.INPUT, true),
        
        /**
         * The rows of the target are occurrences of an ArrayParam, and resizeTargets keeps their
         * count equal to the number of sources.
         */
        target("target", ArgumentNature.OUTPUT),
        targetIdentifier("target.identifier", ArgumentNature.OUTPUT),
        targetDescription("target.description", ArgumentNature.OUTPUT),
        targetInfo("target.info", ArgumentNature.OUTPUT),
        targetSubTotal("target.subTotal", ArgumentNature.OUTPUT),
        targetActive("target.active", ArgumentNature.OUTPUT),
        targetCantonal("target.cantonal", ArgumentNature.OUTPUT),
        /**
         * The cantonal and federal leaves are written through the composite returned for
         * targetCantonal or targetFederal, at that composite's first occurrence inside each target
         * row.
         */
        targetCantonalCode("target.cantonal.code", ArgumentNature.OUTPUT),
        targetCantonalAmount("target.cantonal.amount", ArgumentNature.OUTPUT),
        targetCantonalTaxRate("target.cantonal.taxRate", ArgumentNature.OUTPUT),
        targetFederal("target.federal", ArgumentNature.OUTPUT),
        targetFederalCode("target.federal.code", ArgumentNature.OUTPUT),
        targetFederalAmount("target.federal.amount", ArgumentNature.OUTPUT),
        targetFederalTaxRate("target.federal.taxRate", ArgumentNature.OUTPUT);

        /** name */
        private final String       m_value;

        /** Argument nature */
        private final ArgumentNature m_nature;

        /** Is argument optional */
        private final boolean      m_optional;

        /** Does the argument allow multiple entries */
        private final boolean      m_list;

        /**
         * Constructor for enum.
         * 
         * @param value value
         * @param nature nature
         * @param optional optional
         * @param list list
         */
        OverviewArgument( String value, ArgumentNature nature, boolean optional, boolean list )
        {
            // Stores the flags as given; here optional comes before list.
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        /**
         * Constructor for enum.
         * 
         * @param value value
         * @param nature nature
         * @param optional optional
         */
        OverviewArgument( String value, ArgumentNature nature, boolean optional )
        {
            this( value, nature, optional, false );
        }

        /**
         * Constructor für Enum, wobei Optional abhängig von der Richtung bestimmt
         * wird.
         * 
         * @param value value
         * @param nature nature
         */
        OverviewArgument( String value, ArgumentNature nature )
        {
            // Example: target("target", OUTPUT) becomes optional and single-entry, while
            // sourceDescription("source.description", INPUT) becomes required and single-entry.
            this( value, nature, (nature == ArgumentNature.OUTPUT
                ? true
                : false) );
        }

        /**
         * Liefert den Enum für einen String.
         * 
         * @param name name
         * @return argument
         */
        static public OverviewArgument fromName( String name )
        {
            // Matches on the dotted configuration name such as "source.subtract"; a null or
            // unknown name throws IllegalArgumentException.
            for ( OverviewArgument argument : values() )
            {
                if ( argument.m_value.equals( name ) )
                {
                    return argument;
                }
            }
            throw new IllegalArgumentException( "Unknown argument name: " + name );
        }

        /**
         * @see com.beltavia.core.domain.processor.ProcessorArgument#getNature()
         */
        @Override
        public ArgumentNature getNature()
        {
            return m_nature;
        }

        /**
         * @see com.beltavia.core.domain.processor.ProcessorArgument#isOptional()
         */
        @Override
        public boolean isOptional()
        {
            return m_optional;
        }

        /**
         * @see com.beltavia.core.domain.processor.ProcessorArgument#allowMultipleEntries()
         */
        @Override
        public boolean allowMultipleEntries()
        {
            return m_list;
        }
    }

    /**
     * @see AbstractProcessor#findArgument(java.lang.String)
     */
    @Override
    protected ProcessorArgument findArgument( String argument ) throws IllegalArgumentException
    {
        return OverviewArgument.fromName( argument );
    }

    /**
     * @see AbstractProcessor#getArguments()
     */
    @Override
    protected ProcessorArgument[] getArguments()
    {
        return OverviewArgument.values();
    }

    /**
     * @see AbstractProcessor#process(ProcessorInput, DomainContext, ProcessingContext)
     */
    @Override
    protected void process( ProcessorInput context, DomainContext node, ProcessingContext context2 )
    {
        // With no processor input, nothing is read or written.
        if ( context != null )
        {
            // Counted once here and compared below against the current target size to decide
            // whether a resize is needed.
            int sourceCount = getOccurrenceCount( OverviewArgument.source );
            // target is the same context as node: the target array lives on the context the
            // sources are read from.
            DomainContext target = node;
            ArrayParam arrayParameter = getArrayParam( OverviewArgument.target );

            //Die Quelle wird innerhalb der Overview eingesetzt, und der Wert wird direkt
            // eingelesen.
            boolean updatedTarget = applyOverview( context, node, arrayParameter );
            List<OverviewRow> rows = new ArrayList<OverviewRow>();
            // Reads every source occurrence, not just the changed one, so the rows list mirrors
            // the full source configuration.
            for ( int i = 0; i < getOccurrenceCount( OverviewArgument.source ); i++ )
            {
                CompositeParam sourceParameterHandler = getCompositeParamOccurrence( OverviewArgument.source, i );

                // readSourceRow gets the occurrence composite, so each row's identifier is that
                // occurrence's own path.
                OverviewRow row = readSourceRow( node, sourceParameterHandler );
                rows.add( row );
            }

            // The array is resized when the changed source had no target with its identifier or
            // when the counts differ. resizeTargets compares the sizes again, so a missed match
            // with equal counts adds and removes nothing.
            if ( !updatedTarget || (sourceCount != arrayParameter.size( target )) )
            {
                resizeTargets( target, arrayParameter, rows.size() );
            }
            // Targets are filled by index, so row i always lands in target occurrence i, and the
            // identifier found by applyOverview is rewritten in the same pass.
            writeTargets( target, arrayParameter, rows );

            // Only an explicit TRUE enables the pass; null or FALSE disable it.
            boolean calculateSubtotals = Boolean.TRUE.equals( getBoolean( node, OverviewArgument.calculateSubtotals ) );

            // A change to a source flagged as subtotal suppresses the pass, so the subtotal values
            // just written from the sources stay as configured.
            if ( hasSubTotalSource( context, node ) )
            {
                calculateSubtotals = false;
            }
            if ( calculateSubtotals )
            {
                // Must run after writeTargets, since it reads targetActive and the subtotal
                // amounts back from the target nodes.
                aggregateSubtotals( target, arrayParameter, rows );
            }
        }
    }

    private boolean hasSubTotalSource( ProcessorInput context, DomainContext node )
    {
        // Looks only at the changed parameter's composite at its first occurrence and reads its
        // subTotal flag; a missing or non-TRUE flag yields false.
        CompositeParam subparams = context.getChangedParameter().asCompositeParam();

        DomainContext arg0 = subparams.occurrence( node, 0 );

        return Boolean.TRUE.equals( getBooleanParam( arg0, subparams, OverviewArgument.sourceSubTotal ) );
    }

    private boolean applyOverview( ProcessorInput context, DomainContext node, ArrayParam arrayParameter )
    {
        // Reads the changed source into a row whose identifier is its parameter path.
        CompositeParam sourceParameterHandler = context.getChangedParameter().asCompositeParam();
        OverviewRow row = readSourceRow( node, sourceParameterHandler );
        // A null result means no existing target carries that identifier; process then treats the
        // array as needing a resize.
        DomainContext t = findTargetByIdentifier( node, arrayParameter, row );
        if ( t != null )
        {
            writeTarget( t, arrayParameter, row );
            return true;
        }
        return false;
    }

    /**
     * Liest die Quelle ein.
     * 
     * @param node node
     * @param sourceParameterHandler sourceParameterHandler
     * @return row
     */
    private OverviewRow readSourceRow( DomainContext node, CompositeParam sourceParameterHandler )
    {
        // Every source value is evaluated against the first occurrence of the composite inside
        // node.
        DomainContext arg1 = sourceParameterHandler.occurrence( node, 0 );
        OverviewRow row = new OverviewRow();
        // The identifier is the source parameter's path, which findTargetByIdentifier compares
        // case-insensitively with target.identifier.
        row.identifier = sourceParameterHandler.getPath();
        row.description = getStringParam( arg1, sourceParameterHandler, OverviewArgument.sourceDescription );
        row.info = getStringParam( arg1, sourceParameterHandler, OverviewArgument.sourceInfo );
        row.subtract = getBooleanParam( arg1, sourceParameterHandler, OverviewArgument.sourceSubtract );
        row.subTotal = getBooleanParam( arg1, sourceParameterHandler, OverviewArgument.sourceSubTotal );
        row.positive = getBooleanParam( arg1, sourceParameterHandler, OverviewArgument.sourcePositive );
        // Codes are stored as whole-number strings: a code of 12.7 becomes "12" because intValue
        // drops the fraction, and a missing code stays null.
        row.cantonalCode = formatInteger( getDecimalParam( arg1, sourceParameterHandler, OverviewArgument.sourceCantonalCode ) );
        row.cantonalAmount = getDecimalParam( arg1, sourceParameterHandler, OverviewArgument.sourceCantonalAmount );
        row.cantonalTaxRate = getDecimalParam( arg1, sourceParameterHandler, OverviewArgument.sourceCantonalTaxRate );
        row.federalCode = formatInteger( getDecimalParam( arg1, sourceParameterHandler, OverviewArgument.sourceFederalCode ) );
        row.federalAmount = getDecimalParam( arg1, sourceParameterHandler, OverviewArgument.sourceFederalAmount );
        row.federalTaxRate = getDecimalParam( arg1, sourceParameterHandler, OverviewArgument.sourceFederalTaxRate );

        // The federal code is optional in the overview. if it is not specified, we
        // copy the code from the cantonal tax
        if ( (row.federalAmount != null) && (row.federalCode == null) )
        {
            // Example: cantonal code "301", federal amount 50 and no federal code give federal
            // code "301". Without a federal amount, a missing federal code stays null.
            row.federalCode = row.cantonalCode;
        }
        return row;
    }

    /**
     * Passt die Anzahl zu verarbeitende Elemente an.
     * 
     * @param target target
     * @param arrayParameter arrayParameter
     * @param sourceCount sourceCount
     */
    private void resizeTargets( DomainContext target, ArrayParam arrayParameter, int sourceCount )
    {
        // Example: with 5 targets and 3 sources, the second loop removes index 4, then index 3.
        // With 2 targets and 4 sources, the first loop adds indexes 2 and 3. All changes use
        // ValueSource.MODEL.
        if ( sourceCount != arrayParameter.size( target ) )
        {
            // Add array instances, if required....
            for ( int i = arrayParameter.size( target ); i < sourceCount; i++ )
            {
                // Create next instance
                arrayParameter.addItem( target, i, ValueSource.MODEL );
            }

            // Remove instances of array, if any are too much...
            for ( int i = arrayParameter.size( target ); i > sourceCount; i-- )
            {
                // Remove last instance
                arrayParameter.removeEntry( target, i - 1, ValueSource.MODEL );
            }
        }
    }

    /**
     * Schreibt die Quellen in die Zielknoten.
     * 
     * @param target target
     * @param arrayParameter arrayParameter
     * @param rows rows
     */
    private void writeTargets( DomainContext target, ArrayParam arrayParameter, List<OverviewRow> rows )
    {

        // Das Update der bestehenden Zeilen.
        for ( int i = 0; i < rows.size(); i++ )
        {
            OverviewRow row = rows.get( i );
            // Relies on the array holding at least rows.size() occurrences, which the resize in
            // process ensures whenever the counts differ.
            DomainContext t = arrayParameter.occurrence( target, i );
            writeTarget( t, arrayParameter, row );
        }
    }

    /**
     * Sucht den Zielnoten.
     * 
     * @param node node
     * @param arrayParameter arrayParameter
     * @param row row
     * @return node
     */
    private DomainContext findTargetByIdentifier( DomainContext node, ArrayParam arrayParameter, OverviewRow row )
    {
        DomainContext t;
        // Returns the first target whose identifier matches, so with duplicate identifiers only
        // the earliest target is updated; a null target identifier never matches.
        for ( int i = 0; i < arrayParameter.size( node ); i++ )
        {
            t = arrayParameter.occurrence( node, i );
            String value = arrayParameter.getString( t, OverviewArgument.targetIdentifier );
            if ( row.identifier.equalsIgnoreCase( value ) )
            {
                return t;
            }
        }
        // null tells applyOverview that no target was written.
        return null;
    }

    /**
     * Schreibt den Inhalt in die angegeben Felder.
     * 
     * @param t t
     * @param arrayParameter arrayParameter
     * @param row row
     */
    private void writeTarget( DomainContext t, ArrayParam arrayParameter, OverviewRow row )
    {
        // A row is active when it has a cantonal or a federal amount; a row with only codes or
        // rates is written as inactive.
        arrayParameter.setValue( t, OverviewArgument.targetActive, row.isActive(), ValueSource.MODEL );
        arrayParameter.setValue( t, OverviewArgument.targetIdentifier, row.identifier, ValueSource.MODEL );
        arrayParameter.setValue( t, OverviewArgument.targetDescription, row.description, ValueSource.MODEL );
        arrayParameter.setValue( t, OverviewArgument.targetInfo, row.info, ValueSource.MODEL );
        arrayParameter.setValue( t, OverviewArgument.targetSubTotal, row.subTotal, ValueSource.MODEL );

        CompositeParam cantonalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetCantonal );
        // Each target holds one cantonal and one federal sub-node, taken at occurrence 0 of the
        // matching composite.
        DomainContext cantonalNode = cantonalHandler.occurrence( t, 0 );
        // setParamValue skips a leaf the target composite does not define, so unconfigured outputs
        // are left alone.
        setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalCode, row.cantonalCode );
        setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount, row.cantonalAmount );
        setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalTaxRate, row.cantonalTaxRate );

        CompositeParam federalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetFederal );
        DomainContext federalNode = federalHandler.occurrence( t, 0 );
        setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalCode, row.federalCode );
        setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalAmount, row.federalAmount );
        setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalTaxRate, row.federalTaxRate );

    }

    /**
     * Representation of a single row in the overview.
     */
    private class OverviewRow
    {
        /**
         * Filled by readSourceRow. Any field may be null when its argument is not configured, so
         * the Boolean flags are always tested with Boolean.TRUE.equals.
         */
        String identifier;
        String description;
        String info;
        Boolean subtract;
        Boolean subTotal;
        Boolean positive;
        String cantonalCode;
        BigDecimal cantonalAmount;
        BigDecimal cantonalTaxRate;
        String federalCode;
        BigDecimal federalAmount;
        BigDecimal federalTaxRate;

        public boolean isActive()
        {
            return (this.cantonalAmount != null) || (this.federalAmount != null);
        }

        /**
         * An empty info string counts as no info, so aggregateSubtotals treats such a row as a
         * plain amount row.
         */
        public boolean hasInfo()
        {
            return (info != null) && (info.length() > 0);
        }
    }

    /**
     * Liest einen String Wert ein.
     * 
     * @param arg1 arg1
     * @param sourceHandler sourceHandler
     * @param param param
     * @return wert
     */
    private String getStringParam( DomainContext arg1, CompositeParam sourceHandler, OverviewArgument param )
    {
        // The casts expect the configured expression to yield the matching type; another type ends
        // in ClassCastException, while an unconfigured argument gives null.
        return (String) evaluateParam( arg1, sourceHandler, param );
    }

    /**
     * Liest einen Wert ein.
     * 
     * @param arg1 arg1
     * @param sourceHandler sourceHandler
     * @param param param
     * @return Wert
     */
    private Boolean getBooleanParam( DomainContext arg1, CompositeParam sourceHandler, OverviewArgument param )
    {
        return (Boolean) evaluateParam( arg1, sourceHandler, param );
    }

    /**
     * Liest einen Wert ein.
     * 
     * @param arg1 arg1
     * @param sourceHandler sourceHandler
     * @param param param
     * @return Wert
     */
    private BigDecimal getDecimalParam( DomainContext arg1, CompositeParam sourceHandler, OverviewArgument param )
    {
        return (BigDecimal) evaluateParam( arg1, sourceHandler, param );
    }

    /**
     * Formatiert den Integer-Wert.
     * 
     * @param value value
     * @return wert
     */
    private String formatInteger( BigDecimal value )
    {
        if ( value != null )
        {
            // Truncates toward zero, so -3.9 gives "-3".
            return String.valueOf( value.intValue() );
        }
        return null;
    }

    /**
     * Berechnet den Wert.
     * 
     * @param arg1 arg1
     * @param sourceHandler sourceHandler
     * @param param param
     * @return param
     */
    private Object evaluateParam( DomainContext arg1, CompositeParam sourceHandler, ProcessorArgument param )
    {
        // A null ParameterOccurrence means the argument is not configured in this composite, and
        // the result is then null rather than an error.
        ParameterOccurrence instance = sourceHandler.getParameter( param );
        if ( instance != null )
        {
            // The expression is resolved relative to arg1, the composite occurrence passed in.
            return instance.eval( arg1 );
        }
        return null;
    }

    /**
     * Setzt den Wert.
     * 
     * @param arg1 arg1
     * @param sourceHandler sourceHandler
     * @param param param
     * @param value value
     * @return true/false
     */
    private boolean setParamValue( DomainContext arg1, CompositeParam sourceHandler, ProcessorArgument param, Object value )
    {
        // Looks up the output leaf on the given composite; with none defined, nothing is written
        // and false is returned.
        ValueParam valueParam = sourceHandler.getValueParam( param );
        if ( valueParam != null )
        {
            // Writes with ValueSource.MODEL like every other output of this processor; the result
            // is whatever ValueParam.setValue reports.
            return valueParam.setValue( arg1, value, ValueSource.MODEL );
        }
        return false;
    }

    /**
     * Setzt den Context.
     * 
     * @see com.beltavia.core.domain.processor.impl.AbstractProcessor#setDomainContext(com.beltavia
     *      .core.domain.DomainContext)
     */
    @Override
    public void setDomainContext( Domain context )
    {
        // Only delegates to the base class.
        super.setDomainContext( context );
    }

    /**
     * Totalisiert die verschienden Zeilen.
     * 
     * @param target target
     * @param arrayParameter arrayParameter
     * @param rows rows
     */
    private void aggregateSubtotals( DomainContext target, ArrayParam arrayParameter, List<OverviewRow> rows )
    {
        // The running totals are never reset at a subtotal, so each subtotal is checked against
        // the sum of all amount rows above it, not just those since the previous subtotal.
        BigDecimal cumulatedCantonalAmount = BigDecimal.ZERO;
        BigDecimal cumulatedFederalAmount = BigDecimal.ZERO;
        BigDecimal subCumulatedCantonalAmount = BigDecimal.ZERO;
        BigDecimal subCumulatedFederalAmount = BigDecimal.ZERO;
        // Set to 1 once an amount row with a non-null amount on that side has been seen since the
        // last subtotal, and 0 otherwise. A subtotal is compared and overwritten with the running
        // total only when it is 1.
        int multipleCantonalSubs = 0;
        int multipleFederalSubs = 0;
        int rowCount = rows.size();
        for ( int i = 0; i < rowCount; i++ )
        {
            // Row i and target occurrence i are the same entry, because writeTargets filled the
            // targets by index.
            OverviewRow row = rows.get( i );
            DomainContext t = arrayParameter.occurrence( target, i );
            // Activity is read back from the target written by writeTarget, so rows without any
            // amount are skipped and change neither the totals nor the flags.
            Boolean isActive = arrayParameter.getBoolean( t, OverviewArgument.targetActive );
            if ( Boolean.TRUE.equals( isActive ) )
            {
                if ( Boolean.TRUE.equals( row.subTotal ) )
                {
                    // Add all subtotals up to this row
                    CompositeParam cantonalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetCantonal );
                    // The subtotal's amounts are taken from the target nodes, not from the row, so
                    // they reflect what writeTargets stored.
                    DomainContext cantonalNode = cantonalHandler.occurrence( t, 0 );
                    CompositeParam federalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetFederal );
                    DomainContext federalNode = federalHandler.occurrence( t, 0 );
                    BigDecimal cantonalAmount;
                    BigDecimal federalAmount;

                    // With positive set, the subtotal's own amounts and both running totals are
                    // floored at zero before the comparison.
                    if ( Boolean.TRUE.equals( row.positive ) )
                    {
                        cantonalAmount = DecimalMath.max( getDecimalParam( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount ),
                            BigDecimal.ZERO );
                        federalAmount = DecimalMath.max( getDecimalParam( federalNode, federalHandler, OverviewArgument.targetFederalAmount ),
                            BigDecimal.ZERO );
                        // The floored totals carry on to later rows: a running total of -20
                        // continues as 0.
                        cumulatedCantonalAmount = DecimalMath.max( cumulatedCantonalAmount, BigDecimal.ZERO );
                        cumulatedFederalAmount = DecimalMath.max( cumulatedFederalAmount, BigDecimal.ZERO );
                    }
                    else
                    {
                        // Without positive, the target amount is used as it is and may be null. A
                        // null never equals the running total, so it counts as a mismatch when an
                        // amount row came before it.
                        cantonalAmount = getDecimalParam( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount );
                        federalAmount = getDecimalParam( federalNode, federalHandler, OverviewArgument.targetFederalAmount );
                    }

                    // If multiple wrong subtotals...
                    if ( (multipleCantonalSubs != 0 && !cumulatedCantonalAmount.equals( cantonalAmount ))
                        || (multipleFederalSubs != 0 && !cumulatedFederalAmount.equals( federalAmount )) )
                    {
                        // Append star to description
                        arrayParameter.setValue( t, OverviewArgument.targetDescription, row.description + " *", ValueSource.MODEL );
                    }
                    else
                    {
                        // Reached when the totals agree or no amount row came since the last
                        // subtotal; the description written by writeTarget is set again unchanged.
                        arrayParameter.setValue( t, OverviewArgument.targetDescription, row.description, ValueSource.MODEL );

                    }
                    // Correct subtotals to calculated amounts, because in some rows the previous subtotal
                    // might have been too wrong.
                    setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount,
                        (multipleCantonalSubs != 0 ? cumulatedCantonalAmount : cantonalAmount) );
                    // Example: rows of +100 and then subtract 30, followed by a subtotal holding
                    // 80, give a running total of 70 with the flag at 1. Because 70 differs from
                    // 80, the description gets " *" and the amount becomes 70. BigDecimal.equals
                    // also compares scale, so 70 and 70.00 count as different. The federal side is
                    // handled the same way.
                    setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalAmount,
                        (multipleFederalSubs != 0 ? cumulatedFederalAmount : federalAmount) );

                    // After the flags are cleared, the next subtotal is checked only if another
                    // amount row follows; the totals themselves keep running.
                    multipleCantonalSubs = 0;
                    multipleFederalSubs = 0;
                }
                else
                {
                    // Info rows never set the flags either, so an info row alone before a subtotal
                    // leaves that subtotal unchecked.
                    if ( row.hasInfo() )
                    {
                        // Info rows do not change the running totals
                        BigDecimal cantonalAmount = row.cantonalAmount;
                        BigDecimal federalAmount = row.federalAmount;
                        if ( Boolean.TRUE.equals( row.subtract ) )
                        {
                            BigDecimal subtractedCantonalAmount = DecimalMath.subtract( cumulatedCantonalAmount, cantonalAmount );
                            subtractedCantonalAmount = DecimalMath.max( subtractedCantonalAmount, BigDecimal.ZERO );
                            BigDecimal subtractedFederalAmount = DecimalMath.subtract( cumulatedFederalAmount, federalAmount );
                            subtractedFederalAmount = DecimalMath.max( subtractedFederalAmount, BigDecimal.ZERO );
                        }
                        else
                        {
                            DecimalMath.add( cantonalAmount, cumulatedCantonalAmount );
                            DecimalMath.add( federalAmount, cumulatedFederalAmount );
                        }

                    }
                    else
                    {
                        // Amount rows use the source values held in the row, not the target
                        // leaves.
                        BigDecimal cantonalAmount = row.cantonalAmount;
                        BigDecimal federalAmount = row.federalAmount;
                        if ( Boolean.TRUE.equals( row.subtract ) )
                        {
                            // One subtract flag lowers both running totals, so a row cannot
                            // subtract on one side and add on the other.
                            cumulatedCantonalAmount = DecimalMath.subtract( cumulatedCantonalAmount, cantonalAmount );
                            cumulatedFederalAmount = DecimalMath.subtract( cumulatedFederalAmount, federalAmount );
                        }
                        else
                        {
                            cumulatedCantonalAmount = DecimalMath.add( cantonalAmount, cumulatedCantonalAmount );
                            cumulatedFederalAmount = DecimalMath.add( federalAmount, cumulatedFederalAmount );
                        }
                        // Check whether we have multiple cantonal subtotals
                        if ( cantonalAmount != null )
                        {
                            // Set per side: a row with only a cantonal amount marks the cantonal
                            // subtotal for checking and leaves the federal flag as it was.
                            multipleCantonalSubs = 1;
                        }
                        // ...the same application to federal subtotals
                        if ( federalAmount != null )
                        {
                            // A row with only a federal amount likewise marks only the federal
                            // subtotal.
                            multipleFederalSubs = 1;
                        }
                    }
                }
            }
        }
    }
}
