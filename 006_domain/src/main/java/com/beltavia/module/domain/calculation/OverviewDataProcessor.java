package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ChangeOrigin;
import com.beltavia.core.domain.DomainContext;
import com.beltavia.core.domain.model.DataNode;
import com.beltavia.core.domain.options.DataOptions;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.CompositeParam;
import com.beltavia.core.domain.processor.EvaluableParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalUtils;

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
        calculateSubtotals("calculateSubtotals", ParameterNature.INPUT, true),
        
        source("source", ParameterNature.INPUT, false, true),
        sourceDescription("source.description", ParameterNature.INPUT),
        sourceInfo("source.info", ParameterNature.INPUT, true),
        sourceSubtract("source.subtract", ParameterNature.INPUT, true),
        sourceSubTotal("source.subTotal", ParameterNature.INPUT, true),
        sourcePositive("source.positive", ParameterNature.INPUT, true),
        sourceCantonalCode("source.cantonalCode", ParameterNature.INPUT, true),
        sourceCantonalAmount("source.cantonalAmount", ParameterNature.INPUT, true),
        sourceCantonalTaxRate("source.cantonalTaxRate", ParameterNature.INPUT, true),
        sourceFederalCode("source.federalCode", ParameterNature.INPUT, true),
        sourceFederalAmount("source.federalAmount", ParameterNature.INPUT, true),
        sourceFederalTaxRate("source.federalTaxRate", ParameterNature.INPUT, true),
        
        target("target", ParameterNature.OUTPUT),
        targetIdentifier("target.identifier", ParameterNature.OUTPUT),
        targetDescription("target.description", ParameterNature.OUTPUT),
        targetInfo("target.info", ParameterNature.OUTPUT),
        targetSubTotal("target.subTotal", ParameterNature.OUTPUT),
        targetActive("target.active", ParameterNature.OUTPUT),
        targetCantonal("target.cantonal", ParameterNature.OUTPUT),
        targetCantonalCode("target.cantonal.code", ParameterNature.OUTPUT),
        targetCantonalAmount("target.cantonal.amount", ParameterNature.OUTPUT),
        targetCantonalTaxRate("target.cantonal.taxRate", ParameterNature.OUTPUT),
        targetFederal("target.federal", ParameterNature.OUTPUT),
        targetFederalCode("target.federal.code", ParameterNature.OUTPUT),
        targetFederalAmount("target.federal.amount", ParameterNature.OUTPUT),
        targetFederalTaxRate("target.federal.taxRate", ParameterNature.OUTPUT);

        /** name */
        private final String       m_value;

        /** Argument nature */
        private final ParameterNature m_nature;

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
        OverviewArgument( String value, ParameterNature nature, boolean optional, boolean list )
        {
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
        OverviewArgument( String value, ParameterNature nature, boolean optional )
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
        OverviewArgument( String value, ParameterNature nature )
        {
            this( value, nature, (nature == ParameterNature.OUTPUT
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
        public ParameterNature getNature()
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
     * @see AbstractProcessor#process(ProcessorContext, DataNode, DataOptions)
     */
    @Override
    protected void process( ProcessorContext context, DataNode node, DataOptions context2 )
    {
        if ( context != null )
        {
            int sourceCount = getOccurrenceCount( OverviewArgument.source );
            DataNode target = node;
            ArrayParam arrayParameter = getArrayParam( OverviewArgument.target );

            //Die Quelle wird innerhalb der Overview eingesetzt, und der Wert wird direkt
            // eingelesen.
            boolean updatedTarget = applyOverview( context, node, arrayParameter );
            List<OverviewRow> rows = new ArrayList<OverviewRow>();
            for ( int i = 0; i < getOccurrenceCount( OverviewArgument.source ); i++ )
            {
                CompositeParam sourceParameterHandler = getCompositeParamOccurrence( OverviewArgument.source, i );

                OverviewRow row = readSourceRow( node, sourceParameterHandler );
                rows.add( row );
            }

            if ( !updatedTarget || (sourceCount != arrayParameter.getElementCount( target )) )
            {
                resizeTargets( target, arrayParameter, rows.size() );
            }
            writeTargets( target, arrayParameter, rows );

            boolean calculateSubtotals = Boolean.TRUE.equals( getBooleanValue( node, OverviewArgument.calculateSubtotals ) );

            if ( hasSubTotalSource( context, node ) )
            {
                calculateSubtotals = false;
            }
            if ( calculateSubtotals )
            {
                aggregateSubtotals( target, arrayParameter, rows );
            }
        }
    }

    private boolean hasSubTotalSource( ProcessorContext context, DataNode node )
    {
        CompositeParam subparams = context.getTriggerParam().asCompositeParam();

        DataNode arg0 = subparams.getOccurrence( node, 0 );

        return Boolean.TRUE.equals( getBooleanParam( arg0, subparams, OverviewArgument.sourceSubTotal ) );
    }

    private boolean applyOverview( ProcessorContext context, DataNode node, ArrayParam arrayParameter )
    {
        CompositeParam sourceParameterHandler = context.getTriggerParam().asCompositeParam();
        OverviewRow row = readSourceRow( node, sourceParameterHandler );
        DataNode t = findTargetByIdentifier( node, arrayParameter, row );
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
    private OverviewRow readSourceRow( DataNode node, CompositeParam sourceParameterHandler )
    {
        DataNode arg1 = sourceParameterHandler.getOccurrence( node, 0 );
        OverviewRow row = new OverviewRow();
        row.identifier = sourceParameterHandler.getDescriptor().getPath();
        row.description = getStringParam( arg1, sourceParameterHandler, OverviewArgument.sourceDescription );
        row.info = getStringParam( arg1, sourceParameterHandler, OverviewArgument.sourceInfo );
        row.subtract = getBooleanParam( arg1, sourceParameterHandler, OverviewArgument.sourceSubtract );
        row.subTotal = getBooleanParam( arg1, sourceParameterHandler, OverviewArgument.sourceSubTotal );
        row.positive = getBooleanParam( arg1, sourceParameterHandler, OverviewArgument.sourcePositive );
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
    private void resizeTargets( DataNode target, ArrayParam arrayParameter, int sourceCount )
    {
        if ( sourceCount != arrayParameter.getElementCount( target ) )
        {
            // Add array instances, if required....
            for ( int i = arrayParameter.getElementCount( target ); i < sourceCount; i++ )
            {
                // Create next instance
                arrayParameter.insertElement( target, i, ChangeOrigin.MODEL );
            }

            // Remove instances of array, if any are too much...
            for ( int i = arrayParameter.getElementCount( target ); i > sourceCount; i-- )
            {
                // Remove last instance
                arrayParameter.removeElement( target, i - 1, ChangeOrigin.MODEL );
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
    private void writeTargets( DataNode target, ArrayParam arrayParameter, List<OverviewRow> rows )
    {

        // Das Update der bestehenden Zeilen.
        for ( int i = 0; i < rows.size(); i++ )
        {
            OverviewRow row = rows.get( i );
            DataNode t = arrayParameter.getElement( target, i );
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
    private DataNode findTargetByIdentifier( DataNode node, ArrayParam arrayParameter, OverviewRow row )
    {
        DataNode t;
        for ( int i = 0; i < arrayParameter.getElementCount( node ); i++ )
        {
            t = arrayParameter.getElement( node, i );
            String value = arrayParameter.getString( t, OverviewArgument.targetIdentifier );
            if ( row.identifier.equalsIgnoreCase( value ) )
            {
                return t;
            }
        }
        return null;
    }

    /**
     * Schreibt den Inhalt in die angegeben Felder.
     * 
     * @param t t
     * @param arrayParameter arrayParameter
     * @param row row
     */
    private void writeTarget( DataNode t, ArrayParam arrayParameter, OverviewRow row )
    {
        arrayParameter.setOccurrenceValue( t, OverviewArgument.targetActive, row.isActive(), ChangeOrigin.MODEL );
        arrayParameter.setOccurrenceValue( t, OverviewArgument.targetIdentifier, row.identifier, ChangeOrigin.MODEL );
        arrayParameter.setOccurrenceValue( t, OverviewArgument.targetDescription, row.description, ChangeOrigin.MODEL );
        arrayParameter.setOccurrenceValue( t, OverviewArgument.targetInfo, row.info, ChangeOrigin.MODEL );
        arrayParameter.setOccurrenceValue( t, OverviewArgument.targetSubTotal, row.subTotal, ChangeOrigin.MODEL );

        CompositeParam cantonalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetCantonal );
        DataNode cantonalNode = cantonalHandler.getOccurrence( t, 0 );
        setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalCode, row.cantonalCode );
        setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount, row.cantonalAmount );
        setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalTaxRate, row.cantonalTaxRate );

        CompositeParam federalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetFederal );
        DataNode federalNode = federalHandler.getOccurrence( t, 0 );
        setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalCode, row.federalCode );
        setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalAmount, row.federalAmount );
        setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalTaxRate, row.federalTaxRate );

    }

    /**
     * Representation of a single row in the overview.
     */
    private class OverviewRow
    {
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
    private String getStringParam( DataNode arg1, CompositeParam sourceHandler, OverviewArgument param )
    {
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
    private Boolean getBooleanParam( DataNode arg1, CompositeParam sourceHandler, OverviewArgument param )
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
    private BigDecimal getDecimalParam( DataNode arg1, CompositeParam sourceHandler, OverviewArgument param )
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
    private Object evaluateParam( DataNode arg1, CompositeParam sourceHandler, ProcessorArgument param )
    {
        EvaluableParam instance = sourceHandler.getParameter( param );
        if ( instance != null )
        {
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
    private boolean setParamValue( DataNode arg1, CompositeParam sourceHandler, ProcessorArgument param, Object value )
    {
        ValueParam valueParam = sourceHandler.getValueParam( param );
        if ( valueParam != null )
        {
            return valueParam.setValue( arg1, value, ChangeOrigin.MODEL );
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
    public void setDomainContext( DomainContext context )
    {
        super.setDomainContext( context );
    }

    /**
     * Totalisiert die verschienden Zeilen.
     * 
     * @param target target
     * @param arrayParameter arrayParameter
     * @param rows rows
     */
    private void aggregateSubtotals( DataNode target, ArrayParam arrayParameter, List<OverviewRow> rows )
    {
        BigDecimal cumulatedCantonalAmount = BigDecimal.ZERO;
        BigDecimal cumulatedFederalAmount = BigDecimal.ZERO;
        BigDecimal subCumulatedCantonalAmount = BigDecimal.ZERO;
        BigDecimal subCumulatedFederalAmount = BigDecimal.ZERO;
        int multipleCantonalSubs = 0;
        int multipleFederalSubs = 0;
        int rowCount = rows.size();
        for ( int i = 0; i < rowCount; i++ )
        {
            OverviewRow row = rows.get( i );
            DataNode t = arrayParameter.getElement( target, i );
            Boolean isActive = arrayParameter.getBoolean( t, OverviewArgument.targetActive );
            if ( Boolean.TRUE.equals( isActive ) )
            {
                if ( Boolean.TRUE.equals( row.subTotal ) )
                {
                    // Add all subtotals up to this row
                    CompositeParam cantonalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetCantonal );
                    DataNode cantonalNode = cantonalHandler.getOccurrence( t, 0 );
                    CompositeParam federalHandler = arrayParameter.getCompositeParam( OverviewArgument.targetFederal );
                    DataNode federalNode = federalHandler.getOccurrence( t, 0 );
                    BigDecimal cantonalAmount;
                    BigDecimal federalAmount;

                    if ( Boolean.TRUE.equals( row.positive ) )
                    {
                        cantonalAmount = DecimalUtils.max( getDecimalParam( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount ),
                            BigDecimal.ZERO );
                        federalAmount = DecimalUtils.max( getDecimalParam( federalNode, federalHandler, OverviewArgument.targetFederalAmount ),
                            BigDecimal.ZERO );
                        cumulatedCantonalAmount = DecimalUtils.max( cumulatedCantonalAmount, BigDecimal.ZERO );
                        cumulatedFederalAmount = DecimalUtils.max( cumulatedFederalAmount, BigDecimal.ZERO );
                    }
                    else
                    {
                        cantonalAmount = getDecimalParam( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount );
                        federalAmount = getDecimalParam( federalNode, federalHandler, OverviewArgument.targetFederalAmount );
                    }

                    // If multiple wrong subtotals...
                    if ( (multipleCantonalSubs != 0 && !cumulatedCantonalAmount.equals( cantonalAmount ))
                        || (multipleFederalSubs != 0 && !cumulatedFederalAmount.equals( federalAmount )) )
                    {
                        // Append star to description
                        arrayParameter.setOccurrenceValue( t, OverviewArgument.targetDescription, row.description + " *", ChangeOrigin.MODEL );
                    }
                    else
                    {
                        arrayParameter.setOccurrenceValue( t, OverviewArgument.targetDescription, row.description, ChangeOrigin.MODEL );

                    }
                    // Correct subtotals to calculated amounts, because in some rows the previous subtotal
                    // might have been too wrong.
                    setParamValue( cantonalNode, cantonalHandler, OverviewArgument.targetCantonalAmount,
                        (multipleCantonalSubs != 0 ? cumulatedCantonalAmount : cantonalAmount) );
                    setParamValue( federalNode, federalHandler, OverviewArgument.targetFederalAmount,
                        (multipleFederalSubs != 0 ? cumulatedFederalAmount : federalAmount) );

                    multipleCantonalSubs = 0;
                    multipleFederalSubs = 0;
                }
                else
                {
                    if ( row.hasInfo() )
                    {
                        // Info rows do not change the running totals
                        BigDecimal cantonalAmount = row.cantonalAmount;
                        BigDecimal federalAmount = row.federalAmount;
                        if ( Boolean.TRUE.equals( row.subtract ) )
                        {
                            BigDecimal subtractedCantonalAmount = DecimalUtils.subtract( cumulatedCantonalAmount, cantonalAmount );
                            subtractedCantonalAmount = DecimalUtils.max( subtractedCantonalAmount, BigDecimal.ZERO );
                            BigDecimal subtractedFederalAmount = DecimalUtils.subtract( cumulatedFederalAmount, federalAmount );
                            subtractedFederalAmount = DecimalUtils.max( subtractedFederalAmount, BigDecimal.ZERO );
                        }
                        else
                        {
                            DecimalUtils.add( cantonalAmount, cumulatedCantonalAmount );
                            DecimalUtils.add( federalAmount, cumulatedFederalAmount );
                        }

                    }
                    else
                    {
                        BigDecimal cantonalAmount = row.cantonalAmount;
                        BigDecimal federalAmount = row.federalAmount;
                        if ( Boolean.TRUE.equals( row.subtract ) )
                        {
                            cumulatedCantonalAmount = DecimalUtils.subtract( cumulatedCantonalAmount, cantonalAmount );
                            cumulatedFederalAmount = DecimalUtils.subtract( cumulatedFederalAmount, federalAmount );
                        }
                        else
                        {
                            cumulatedCantonalAmount = DecimalUtils.add( cantonalAmount, cumulatedCantonalAmount );
                            cumulatedFederalAmount = DecimalUtils.add( federalAmount, cumulatedFederalAmount );
                        }
                        // Check whether we have multiple cantonal subtotals
                        if ( cantonalAmount != null )
                        {
                            multipleCantonalSubs = 1;
                        }
                        // ...the same application to federal subtotals
                        if ( federalAmount != null )
                        {
                            multipleFederalSubs = 1;
                        }
                    }
                }
            }
        }
    }
}
