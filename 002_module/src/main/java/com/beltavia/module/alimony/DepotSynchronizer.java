package com.beltavia.module.alimony;

import com.beltavia.core.datamodel.Occurrence;
import com.beltavia.core.domain.ChangeOrigin;
import com.beltavia.core.domain.context.EvaluationContext;
import com.beltavia.core.domain.data.DataContext;
import com.beltavia.core.domain.processor.ArrayParameter;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.Nature;
import com.beltavia.core.domain.processor.ProcessorContext;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepotSynchronizer
    extends AbstractProcessor
{
    public static final String processorName = "depotSynchronizer";
    private static final Logger logger = LoggerFactory.getLogger( DepotSynchronizer.class );


    @Override
    protected void process(
        ProcessorContext processorContext, EvaluationContext entryContext, DataContext dataContext )
    {
        // get references

        ArrayParameter srcDepotArray = getArrayParam( DepotSynchronizerArgument.srcDepotArray );
        ArrayParameter destDepotArray = getArrayParam( DepotSynchronizerArgument.destDepotArray );
        ArrayParameter destRusArray = getArrayParam( DepotSynchronizerArgument.destRusArray );

        // get occurrence erasability state

        int occurrences = srcDepotArray.size( entryContext );

        boolean occurrenceErasabilityState[][] = new boolean[occurrences][];
        int occurrenceIndex = 0;

        for ( Occurrence occurrence : (List<Occurrence>) (List) srcDepotArray.getOccurrences( entryContext ) ) {
            EvaluationContext occurrenceContext = entryContext.forOccurrence( occurrence );

            boolean[] occurrenceErasabilityStateList = new boolean[2];
            occurrenceErasabilityState[occurrenceIndex++] = occurrenceErasabilityStateList;

            // if regular depot is not empty

            for ( DepotSynchronizerArgument argument : new DepotSynchronizerArgument[]{
                DepotSynchronizerArgument.srcTaxValueEndOfYearRegular,
                DepotSynchronizerArgument.srcGrossRevenueA,
                DepotSynchronizerArgument.srcGrossRevenueB_regular,
            } ) {

                Object expressionValue = srcDepotArray.getParameter( argument ).eval( occurrenceContext );
                if ( expressionValue != null ) {

                    occurrenceErasabilityStateList[0] = true;
                    break;
                }

            }

            // if DA1 Russia depot is not empty

            for ( DepotSynchronizerArgument argument : new DepotSynchronizerArgument[]{
                DepotSynchronizerArgument.srcTaxValueEndOfYearDa1Rus,
                DepotSynchronizerArgument.srcGrossRevenueB_da1Rus,
                DepotSynchronizerArgument.srcFlatRateTaxCharging,
                DepotSynchronizerArgument.srcTaxSecureUSA
            } ) {
                Object expressionValue = srcDepotArray.getParameter( argument ).eval( occurrenceContext );
                if (expressionValue != null && !BigDecimal.ZERO.equals( expressionValue )) {
                    occurrenceErasabilityStateList[1] = true;
                    break;
                }

            }

            if ( !occurrenceErasabilityStateList[0] && !occurrenceErasabilityStateList[1] ) {
                occurrenceErasabilityStateList[0] = true;
            }

        }

        // Resize depots

        int count = 0;
        for ( int i1 = 0; i1 < occurrenceErasabilityState.length; i1++ ) {
            for ( int i2 = 0; i2 < occurrenceErasabilityState[i1].length; i2++ ) {
                if ( occurrenceErasabilityState[i1][i2] ) {
                    count++;
                }
            }
        }

        resizeOccurrences( destDepotArray, entryContext, count );

        // set src values

        int occurrenceIndex2 = -1;
        for ( int i1 = 0; i1 < occurrenceErasabilityState.length; i1++ ) {

            boolean[] occurrenceErasabilityStateList = occurrenceErasabilityState[i1];

            boolean firstFormula = false;

            for ( int i2 = 0; i2 < occurrenceErasabilityState[i1].length; i2++ ) {

                if ( occurrenceErasabilityStateList[i2] ) {

                    occurrenceIndex2++;

                    EvaluationContext occurrenceContextSrc = entryContext.forOccurrence( srcDepotArray.getOccurrence( entryContext, i1 ) );
                    EvaluationContext occurrenceContextDest = entryContext.forOccurrence( destDepotArray.getOccurrence( entryContext, occurrenceIndex2 ) );


                    // code

                    int maxOccurrence = Math.max(
                        srcDepotArray.getOccurrenceCount( DepotSynchronizerArgument.srcCode ),
                        destDepotArray.getOccurrenceCount( DepotSynchronizerArgument.destCode )
                    );
                    for ( int occurrenceIndex3 = 0; occurrenceIndex3 < maxOccurrence; occurrenceIndex3++ ) {

                        Object value = srcDepotArray.getValueParamOccurrence( DepotSynchronizerArgument.srcCode, occurrenceIndex3 ).getValue( occurrenceContextSrc );

                        destDepotArray.getValueParamOccurrence( DepotSynchronizerArgument.destCode, occurrenceIndex3 ).setValue( occurrenceContextDest, value, ChangeOrigin.USER );
                    }

                    // simple straight
                    for ( DepotSynchronizerArgument[]
                        arguments : new DepotSynchronizerArgument[][]{
                        {DepotSynchronizerArgument.srcDetailedDescription, DepotSynchronizerArgument.destDetailedDescription},
                        {DepotSynchronizerArgument.srcAddition, DepotSynchronizerArgument.destAddition},
                        {DepotSynchronizerArgument.srcDivestiture, DepotSynchronizerArgument.destDivestiture},
                    } ) {

                        Object value = srcDepotArray.getValue( occurrenceContextSrc, arguments[0] );
                        destDepotArray.setValue( occurrenceContextDest, arguments[1], value, ChangeOrigin.USER );

                    }

                    boolean da1RUS = i2 == 1;
                    destDepotArray.setValue( occurrenceContextDest, DepotSynchronizerArgument.destSourceDa1Rus, da1RUS, ChangeOrigin.USER );

                    if ( da1RUS ) {

                        // formulas special case
                        for ( DepotSynchronizerArgument[]
                            arguments : new DepotSynchronizerArgument[][]{
                            {DepotSynchronizerArgument.srcTaxValueEndOfYearDa1Rus, DepotSynchronizerArgument.destTaxValueEndOfYear},
                            {DepotSynchronizerArgument.srcGrossRevenueB_da1Rus, DepotSynchronizerArgument.destGrossRevenueB},
                            {DepotSynchronizerArgument.srcFlatRateTaxCharging, DepotSynchronizerArgument.destFlatRateTaxCharging},
                            {DepotSynchronizerArgument.srcYieldType, DepotSynchronizerArgument.destYieldType},
                        } ) {

                            Object valueA = srcDepotArray.getValue( occurrenceContextSrc, arguments[0] );
                            destDepotArray.setValue( occurrenceContextDest, arguments[1], valueA, ChangeOrigin.USER );

                        }

                        {

                            Object valueA = srcDepotArray.getValue( occurrenceContextSrc, DepotSynchronizerArgument.srcTaxSecureUSA );
                            destDepotArray.setValue( occurrenceContextDest, DepotSynchronizerArgument.destTaxSecureUSA, (destRusArray != null) ? (BigDecimal) null : valueA, ChangeOrigin.USER );

                        }

                    } else {

                        // formulas regular
                        for ( DepotSynchronizerArgument[]
                            arguments : new DepotSynchronizerArgument[][]{
                            {DepotSynchronizerArgument.srcTaxValueEndOfYearRegular, DepotSynchronizerArgument.destTaxValueEndOfYear},
                            {DepotSynchronizerArgument.srcGrossRevenueA, DepotSynchronizerArgument.destGrossRevenueA},
                            {DepotSynchronizerArgument.srcGrossRevenueB_regular, DepotSynchronizerArgument.destGrossRevenueB},
                        } ) {


                            Object valueA = srcDepotArray.getValue( occurrenceContextSrc, arguments[0] );
                            destDepotArray.setValue( occurrenceContextDest, arguments[1], valueA, ChangeOrigin.USER );

                        }

                    }

                    // interest savings
                    DepotSynchronizerArgument[] srcInterestSavingsArguments = new DepotSynchronizerArgument[]{
                        DepotSynchronizerArgument.srcInterestSavings,
                        DepotSynchronizerArgument.srcHasAdministrationCostsEffective,
                        DepotSynchronizerArgument.srcAdministrationCostsEffective,
                        DepotSynchronizerArgument.srcAdministrationCostsEffectiveTypeFlatFee};
                    DepotSynchronizerArgument[] destInterestSavingsArguments = new DepotSynchronizerArgument[]{
                        DepotSynchronizerArgument.destInterestSavings,
                        DepotSynchronizerArgument.destHasAdministrationCostsEffective,
                        DepotSynchronizerArgument.destAdministrationCostsEffective,
                        DepotSynchronizerArgument.destAdministrationCostsEffectiveTypeFlatFee};

                    if ( !firstFormula ) {

                        firstFormula = true;

                        // first formula
                        for ( int iEqual = 0; iEqual < srcInterestSavingsArguments.length; iEqual++ ) {

                            Object valueA = srcDepotArray.getValue( occurrenceContextSrc, srcInterestSavingsArguments[iEqual] );
                            destDepotArray.setValue( occurrenceContextDest, destInterestSavingsArguments[iEqual], valueA, ChangeOrigin.USER );

                        }

                    } else {

                        // further entries of the same source are cleared
                        for ( int iEqual = 0; iEqual < srcInterestSavingsArguments.length; iEqual++ ) {

                            destDepotArray.setValue( occurrenceContextDest, destInterestSavingsArguments[iEqual], (BigDecimal) null, ChangeOrigin.USER );

                        }

                    }

                }

            }

        }


        if ( destRusArray != null ) {

            // count Rus
            resizeOccurrences( destRusArray, entryContext, 0 );

            List<Occurrence> OccurrenceListRus = new ArrayList();

            for ( Occurrence occurrence : (List<Occurrence>) (List) srcDepotArray.getOccurrences( entryContext ) ) {
                EvaluationContext occurrenceContext = entryContext.forOccurrence( occurrence );

                // if Rus depot is not empty

                for ( DepotSynchronizerArgument argument : new DepotSynchronizerArgument[]{
                    DepotSynchronizerArgument.srcTaxValueEndOfYearRus,
                    DepotSynchronizerArgument.srcGrossRevenueB_rus,
                } ) {
                    Object expressionValue = srcDepotArray.getParameter( argument ).eval( occurrenceContext );
                    if (expressionValue != null && !BigDecimal.ZERO.equals( expressionValue )) {
                        OccurrenceListRus.add( occurrence );
                        break;
                    }
                }
            }

            resizeOccurrences( destRusArray, entryContext, OccurrenceListRus.size() );

            occurrenceIndex = -1;
            for ( Occurrence occurrence : OccurrenceListRus ) {

                occurrenceIndex++;

                EvaluationContext occurrenceContextSrc = entryContext.forOccurrence( occurrence );
                EvaluationContext occurrenceContextDest = entryContext.forOccurrence( destRusArray.getOccurrence( entryContext, occurrenceIndex ) );

                for ( DepotSynchronizerArgument[]
                    arguments : new DepotSynchronizerArgument[][]{
                    {DepotSynchronizerArgument.srcDetailedDescription, DepotSynchronizerArgument.destRusDetailedDescription},
                    {DepotSynchronizerArgument.srcTaxValueEndOfYearRus, DepotSynchronizerArgument.destRusTaxValueEndOfYear},
                    {DepotSynchronizerArgument.srcGrossRevenueB_rus, DepotSynchronizerArgument.destRusGrossRevenueB},
                    {DepotSynchronizerArgument.srcTaxSecureUSA, DepotSynchronizerArgument.destRusTaxSecureUSA},
                } ) {


                    Object valueA = srcDepotArray.getValue( occurrenceContextSrc, arguments[0] );

                    destRusArray.setValue( occurrenceContextDest, arguments[1], valueA, ChangeOrigin.USER );

                }

            }

        }

    }


    private void resizeOccurrences(
        ArrayParameter array,
        EvaluationContext entryContext,
        int newSize )
    {
        for ( int i = array.size( entryContext ); i < newSize; i++ ) {
            array.insertOccurrence( entryContext, i, ChangeOrigin.USER );
        }

        for ( int i = array.size( entryContext ); i > newSize; i-- ) {
            array.removeOccurrence( entryContext, i - 1, ChangeOrigin.USER );
        }
    }


    protected ProcessorArgument findArgument( String name )
        throws IllegalArgumentException
    {
        return DepotSynchronizerArgument.fromValue( name );
    }


    protected ProcessorArgument[] getArguments()
    {
        return DepotSynchronizerArgument.values();
    }


    public static enum DepotSynchronizerArgument implements ProcessorArgument
    {

        srcDepotArray( "srcDepotArray", Nature.INPUT ),

        srcCode( "srcDepotArray.srcCode", Nature.INPUT, true, true ),
        srcDetailedDescription( "srcDepotArray.srcDetailedDescription", Nature.INPUT ),
        srcAddition( "srcDepotArray.srcAddition", Nature.INPUT ),
        srcDivestiture( "srcDepotArray.srcDivestiture", Nature.INPUT ),

        // Bewegungsmarktwert zum Jahresende
        srcTaxValueEndOfYearRegular( "srcDepotArray.srcTaxValueEndOfYearRegular", Nature.INPUT ),
        srcGrossRevenueA( "srcDepotArray.srcGrossRevenueA", Nature.INPUT ),
        srcGrossRevenueB_regular( "srcDepotArray.srcGrossRevenueB_regular", Nature.INPUT ),

        // Bewegungsmarktwert zum Jahresende DA1 Russia
        srcTaxValueEndOfYearDa1Rus( "srcDepotArray.srcTaxValueEndOfYearDa1Rus", Nature.INPUT ),
        srcGrossRevenueB_da1Rus( "srcDepotArray.srcGrossRevenueB_da1Rus", Nature.INPUT ),
        srcFlatRateTaxCharging( "srcDepotArray.srcFlatRateTaxCharging", Nature.INPUT ),
        srcTaxSecureUSA( "srcDepotArray.srcTaxSecureUSA", Nature.INPUT ),

        // Bewegungsmarktwert zum Jahresende Russia
        srcTaxValueEndOfYearRus( "srcDepotArray.srcTaxValueEndOfYearRus", Nature.INPUT, true ),
        srcGrossRevenueB_rus( "srcDepotArray.srcGrossRevenueB_rus", Nature.INPUT, true ),

        // interest savings
        srcInterestSavings( "srcDepotArray.srcInterestSavings", Nature.INPUT ),
        srcHasAdministrationCostsEffective( "srcDepotArray.srcHasAdministrationCostsEffective", Nature.INPUT, true ),
        srcAdministrationCostsEffective( "srcDepotArray.srcAdministrationCostsEffective", Nature.INPUT ),
        srcAdministrationCostsEffectiveTypeFlatFee( "srcDepotArray.srcAdministrationCostsEffectiveTypeFlatFee", Nature.INPUT, true ),

        srcYieldType( "srcDepotArray.srcYieldType", Nature.INPUT, true ),

        destDepotArray( "destDepotArray", Nature.OUTPUT_DIRECT ),

        destCode( "destDepotArray.destCode", Nature.OUTPUT_DIRECT, true, true ),
        destDetailedDescription( "destDepotArray.destDetailedDescription", Nature.OUTPUT_DIRECT ),
        destAddition( "destDepotArray.destAddition", Nature.OUTPUT_DIRECT ),
        destDivestiture( "destDepotArray.destDivestiture", Nature.OUTPUT_DIRECT ),

        destSourceDa1Rus( "destDepotArray.destSourceDa1Rus", Nature.OUTPUT_DIRECT ),

        // Bewegungsmarktwert zum Jahresende
        destTaxValueEndOfYear( "destDepotArray.destTaxValueEndOfYear", Nature.OUTPUT_DIRECT ),
        destGrossRevenueA( "destDepotArray.destGrossRevenueA", Nature.OUTPUT_DIRECT ),
        destGrossRevenueB( "destDepotArray.destGrossRevenueB", Nature.OUTPUT_DIRECT ),

        destFlatRateTaxCharging( "destDepotArray.destFlatRateTaxCharging", Nature.OUTPUT_DIRECT ),
        destTaxSecureUSA( "destDepotArray.destTaxSecureUSA", Nature.OUTPUT_DIRECT, true ),

        // interest savings
        destInterestSavings( "destDepotArray.destInterestSavings", Nature.OUTPUT_DIRECT, true ),
        destHasAdministrationCostsEffective( "destDepotArray.destHasAdministrationCostsEffective", Nature.OUTPUT_DIRECT, true ),
        destAdministrationCostsEffective( "destDepotArray.destAdministrationCostsEffective", Nature.OUTPUT_DIRECT, true ),
        destAdministrationCostsEffectiveTypeFlatFee( "destDepotArray.destAdministrationCostsEffectiveTypeFlatFee", Nature.OUTPUT_DIRECT, true ),

        destYieldType( "destDepotArray.destYieldType", Nature.OUTPUT_DIRECT, true ),

        destRusArray( "destRusArray", Nature.OUTPUT_DIRECT, true ),
        destRusDetailedDescription( "destRusArray.destRusDetailedDescription", Nature.OUTPUT_DIRECT, true ),
        destRusTaxValueEndOfYear( "destRusArray.destRusTaxValueEndOfYear", Nature.OUTPUT_DIRECT, true ),
        destRusGrossRevenueB( "destRusArray.destRusGrossRevenueB", Nature.OUTPUT_DIRECT, true ),
        destRusTaxSecureUSA( "destRusArray.destRusTaxSecureUSA", Nature.OUTPUT_DIRECT, true ),;

        private final String m_value;
        private final Nature m_nature;
        private final boolean m_optional;
        private final boolean m_list;


        DepotSynchronizerArgument(
            String value,
            Nature nature,
            boolean optional,
            boolean list )
        {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }


        DepotSynchronizerArgument(
            String value,
            Nature nature,
            boolean optional )
        {
            this( value, nature, optional, false );
        }


        DepotSynchronizerArgument(
            String value,
            Nature nature )
        {
            this( value, nature, nature == Nature.OUTPUT );
        }


        public static DepotSynchronizerArgument fromValue( String value )
        {
            for ( DepotSynchronizerArgument argument : values() ) {
                if ( argument.m_value.equals( value ) ) {
                    return argument;
                }
            }

            throw new IllegalArgumentException( "Unknown argument name: " + value );
        }


        @Override
        public Nature getNature()
        {
            return m_nature;
        }


        @Override
        public boolean isOptional()
        {
            return m_optional;
        }


        @Override
        public boolean allowMultipleEntries()
        {
            return m_list;
        }

    }

}
