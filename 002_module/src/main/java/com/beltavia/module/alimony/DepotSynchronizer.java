/*
 * Rebuilds a destination depot array from a source depot array, turning each source occurrence
 * into a regular entry, a DA1 Russia entry, or both. A first pass checks each source occurrence
 * and sets two flags. A second pass sizes the destination array to the number of set flags. A
 * third pass walks the flags in source order and fills destination entries one after another with
 * code, descriptive fields, the formula values that fit the entry's kind, and the interest-savings
 * group. When destRusArray is bound, a last pass rebuilds it from the source occurrences whose
 * Russia values are non-null and non-zero.
 */
package com.beltavia.module.alimony;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AbstractProcessor subclass; findArgument and getArguments bind its arguments from the nested
 * DepotSynchronizerArgument enum.
 */
public class DepotSynchronizer
    extends AbstractProcessor
{
    public static final String processorName = "depotSynchronizer";
    private static final Logger logger = LoggerFactory.getLogger( DepotSynchronizer.class );


    /**
     * All three arrays are read up front. destRusArray is optional and the code treats null as "no
     * Russia output", which also decides whether the tax-secure USA value lands in the main array
     * or the Russia array.
     */
    @Override
    protected void process(
        ProcessorInput processorContext, DomainContext entryContext, ProcessingContext dataContext )
    {
        // get references

        ArrayParam srcDepotArray = getArrayParam( DepotSynchronizerArgument.srcDepotArray );
        ArrayParam destDepotArray = getArrayParam( DepotSynchronizerArgument.destDepotArray );
        ArrayParam destRusArray = getArrayParam( DepotSynchronizerArgument.destRusArray );

        // get occurrence erasability state

        int occurrences = srcDepotArray.size( entryContext );

        // Holds one two-slot row per source occurrence, in getEntryRefs order. Slot 0 asks for a
        // regular destination entry and slot 1 for a DA1 Russia entry.
        boolean occurrenceErasabilityState[][] = new boolean[occurrences][];
        int occurrenceIndex = 0;

        // The double cast only retypes the list returned by getEntryRefs so it can be iterated as
        // ModelRef.
        for ( ModelRef occurrence : (List<ModelRef>) (List) srcDepotArray.getEntryRefs( entryContext ) ) {
            DomainContext occurrenceContext = entryContext.getChild( occurrence );

            boolean[] occurrenceErasabilityStateList = new boolean[2];
            occurrenceErasabilityState[occurrenceIndex++] = occurrenceErasabilityStateList;

            // if regular depot is not empty

            for ( DepotSynchronizerArgument argument : new DepotSynchronizerArgument[]{
                DepotSynchronizerArgument.srcTaxValueEndOfYearRegular,
                DepotSynchronizerArgument.srcGrossRevenueA,
                DepotSynchronizerArgument.srcGrossRevenueB_regular,
            } ) {

                // Any non-null result, including a zero, sets the regular slot, and the first hit
                // ends the check.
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
                // Unlike the regular check, a BigDecimal zero counts as empty here, so a depot
                // holding only zeros in these four fields gets no DA1 Russia entry.
                if (expressionValue != null && !(expressionValue instanceof BigDecimal && ((BigDecimal) expressionValue).signum() == 0)) {
                    occurrenceErasabilityStateList[1] = true;
                    break;
                }

            }

            // A source occurrence with neither kind falls back to a regular entry, so every source
            // occurrence yields at least one destination entry.
            if ( !occurrenceErasabilityStateList[0] && !occurrenceErasabilityStateList[1] ) {
                occurrenceErasabilityStateList[0] = true;
            }

        }

        // Resize depots

        int count = 0;
        // Example: rows [true,false], [true,true] and an empty row turned into [true,false] give
        // count 4, so three sources produce four destination entries.
        for ( int i1 = 0; i1 < occurrenceErasabilityState.length; i1++ ) {
            for ( int i2 = 0; i2 < occurrenceErasabilityState[i1].length; i2++ ) {
                if ( occurrenceErasabilityState[i1][i2] ) {
                    count++;
                }
            }
        }

        // After this call the destination holds exactly count entries. Surplus ones are removed
        // from the end, missing ones are appended, and the loop below overwrites the kept ones
        // field by field.
        resizeOccurrences( destDepotArray, entryContext, count );

        // set src values

        int occurrenceIndex2 = -1;
        // occurrenceIndex2 starts at -1 and is incremented before use, so the first set flag
        // writes destination index 0. It keeps counting across source rows, so destination order
        // follows source order with regular before DA1 Russia.
        for ( int i1 = 0; i1 < occurrenceErasabilityState.length; i1++ ) {

            boolean[] occurrenceErasabilityStateList = occurrenceErasabilityState[i1];

            // Reset for each source row. It records whether this source has already filled a
            // destination entry.
            boolean firstFormula = false;

            for ( int i2 = 0; i2 < occurrenceErasabilityState[i1].length; i2++ ) {

                if ( occurrenceErasabilityStateList[i2] ) {

                    occurrenceIndex2++;

                    // The source is fetched by index i1, the same order in which the flag rows
                    // were built from getEntryRefs.
                    DomainContext occurrenceContextSrc = entryContext.getChild( srcDepotArray.getRef( entryContext, i1 ) );
                    DomainContext occurrenceContextDest = entryContext.getChild( destDepotArray.getRef( entryContext, occurrenceIndex2 ) );


                    // code

                    int maxOccurrence = Math.max(
                        srcDepotArray.getOccurrenceCount( DepotSynchronizerArgument.srcCode ),
                        destDepotArray.getOccurrenceCount( DepotSynchronizerArgument.destCode )
                    );
                    // Copies the multi-entry code argument occurrence by occurrence, by index, up
                    // to the larger of the two declared occurrence counts.
                    for ( int occurrenceIndex3 = 0; occurrenceIndex3 < maxOccurrence; occurrenceIndex3++ ) {

                        Object value = srcDepotArray.getValueParamOccurrence( DepotSynchronizerArgument.srcCode, occurrenceIndex3 ).getValue( occurrenceContextSrc );

                        destDepotArray.getValueParamOccurrence( DepotSynchronizerArgument.destCode, occurrenceIndex3 ).setValue( occurrenceContextDest, value, ValueSource.USER );
                    }

                    // simple straight
                    for ( DepotSynchronizerArgument[]
                        arguments : new DepotSynchronizerArgument[][]{
                        {DepotSynchronizerArgument.srcDetailedDescription, DepotSynchronizerArgument.destDetailedDescription},
                        {DepotSynchronizerArgument.srcAddition, DepotSynchronizerArgument.destAddition},
                        {DepotSynchronizerArgument.srcDivestiture, DepotSynchronizerArgument.destDivestiture},
                    } ) {

                        // These fields go to every destination entry of the source, so a source
                        // split in two has the same description, addition and divestiture in both
                        // entries.
                        Object value = srcDepotArray.getEntryValue( occurrenceContextSrc, arguments[0] );
                        destDepotArray.setValue( occurrenceContextDest, arguments[1], value, ValueSource.USER );

                    }

                    // i2 is the slot index, so only slot-1 entries get destSourceDa1Rus true;
                    // regular entries are written false.
                    boolean da1RUS = i2 == 1;
                    destDepotArray.setValue( occurrenceContextDest, DepotSynchronizerArgument.destSourceDa1Rus, da1RUS, ValueSource.USER );

                    if ( da1RUS ) {

                        // formulas special case
                        for ( DepotSynchronizerArgument[]
                            arguments : new DepotSynchronizerArgument[][]{
                            {DepotSynchronizerArgument.srcTaxValueEndOfYearDa1Rus, DepotSynchronizerArgument.destTaxValueEndOfYear},
                            {DepotSynchronizerArgument.srcGrossRevenueB_da1Rus, DepotSynchronizerArgument.destGrossRevenueB},
                            {DepotSynchronizerArgument.srcFlatRateTaxCharging, DepotSynchronizerArgument.destFlatRateTaxCharging},
                            {DepotSynchronizerArgument.srcYieldType, DepotSynchronizerArgument.destYieldType},
                        } ) {

                            // DA1 Russia entries take the DA1 variants of the year-end tax value
                            // and gross revenue B, plus the flat-rate tax charging and the yield
                            // type.
                            Object valueA = srcDepotArray.getEntryValue( occurrenceContextSrc, arguments[0] );
                            destDepotArray.setValue( occurrenceContextDest, arguments[1], valueA, ValueSource.USER );

                        }

                        {

                            Object valueA = srcDepotArray.getEntryValue( occurrenceContextSrc, DepotSynchronizerArgument.srcTaxSecureUSA );
                            // With a Russia array bound, null is written here and the tax-secure
                            // USA value is copied into destRusArray in the last pass. Without one,
                            // the value stays on the DA1 Russia entry.
                            destDepotArray.setValue( occurrenceContextDest, DepotSynchronizerArgument.destTaxSecureUSA, (destRusArray != null) ? (BigDecimal) null : valueA, ValueSource.USER );

                        }

                    } else {

                        // formulas regular
                        for ( DepotSynchronizerArgument[]
                            arguments : new DepotSynchronizerArgument[][]{
                            {DepotSynchronizerArgument.srcTaxValueEndOfYearRegular, DepotSynchronizerArgument.destTaxValueEndOfYear},
                            {DepotSynchronizerArgument.srcGrossRevenueA, DepotSynchronizerArgument.destGrossRevenueA},
                            {DepotSynchronizerArgument.srcGrossRevenueB_regular, DepotSynchronizerArgument.destGrossRevenueB},
                        } ) {


                            // Regular entries take the regular year-end tax value and gross
                            // revenues A and B.
                            Object valueA = srcDepotArray.getEntryValue( occurrenceContextSrc, arguments[0] );
                            destDepotArray.setValue( occurrenceContextDest, arguments[1], valueA, ValueSource.USER );

                        }

                    }

                    // interest savings
                    DepotSynchronizerArgument[] srcInterestSavingsArguments = new DepotSynchronizerArgument[]{
                        DepotSynchronizerArgument.srcInterestSavings,
                        DepotSynchronizerArgument.srcHasAdministrationCostsEffective,
                        DepotSynchronizerArgument.srcAdministrationCostsEffective,
                        DepotSynchronizerArgument.srcAdministrationCostsEffectiveTypeFlatFee};
                    // Source and destination lists pair by position, so their orders must match.
                    DepotSynchronizerArgument[] destInterestSavingsArguments = new DepotSynchronizerArgument[]{
                        DepotSynchronizerArgument.destInterestSavings,
                        DepotSynchronizerArgument.destHasAdministrationCostsEffective,
                        DepotSynchronizerArgument.destAdministrationCostsEffective,
                        DepotSynchronizerArgument.destAdministrationCostsEffectiveTypeFlatFee};

                    // Only the first destination entry of a source gets the four interest-savings
                    // values: the regular entry if set, otherwise the DA1 Russia one. A second
                    // entry from the same source gets null in all four.
                    if ( !firstFormula ) {

                        firstFormula = true;

                        // first formula
                        for ( int iEqual = 0; iEqual < srcInterestSavingsArguments.length; iEqual++ ) {

                            Object valueA = srcDepotArray.getEntryValue( occurrenceContextSrc, srcInterestSavingsArguments[iEqual] );
                            destDepotArray.setValue( occurrenceContextDest, destInterestSavingsArguments[iEqual], valueA, ValueSource.USER );

                        }

                    } else {

                        // further entries of the same source are cleared
                        for ( int iEqual = 0; iEqual < srcInterestSavingsArguments.length; iEqual++ ) {

                            destDepotArray.setValue( occurrenceContextDest, destInterestSavingsArguments[iEqual], (BigDecimal) null, ValueSource.USER );

                        }

                    }

                }

            }

        }


        // The Russia pass runs only when the optional destRusArray argument resolved to an array.
        if ( destRusArray != null ) {

            // count Rus
            resizeOccurrences( destRusArray, entryContext, 0 );

            // The resize to zero just above drops every existing Russia entry, so the rebuilt
            // array holds only new entries. This list collects the qualifying source refs in
            // source order.
            List<ModelRef> OccurrenceListRus = new ArrayList();

            for ( ModelRef occurrence : (List<ModelRef>) (List) srcDepotArray.getEntryRefs( entryContext ) ) {
                DomainContext occurrenceContext = entryContext.getChild( occurrence );

                // if Rus depot is not empty

                for ( DepotSynchronizerArgument argument : new DepotSynchronizerArgument[]{
                    DepotSynchronizerArgument.srcTaxValueEndOfYearRus,
                    DepotSynchronizerArgument.srcGrossRevenueB_rus,
                } ) {
                    Object expressionValue = srcDepotArray.getParameter( argument ).eval( occurrenceContext );
                    // Same non-null, non-zero rule as the DA1 check. The break adds each source
                    // occurrence at most once, even when both Russia values are set.
                    if (expressionValue != null && !(expressionValue instanceof BigDecimal && ((BigDecimal) expressionValue).signum() == 0)) {
                        OccurrenceListRus.add( occurrence );
                        break;
                    }
                }
            }

            // Grows the emptied array to exactly one entry per qualifying source occurrence.
            resizeOccurrences( destRusArray, entryContext, OccurrenceListRus.size() );

            // Reuses occurrenceIndex as the destination index, starting at -1 so the first
            // qualifying source fills index 0.
            occurrenceIndex = -1;
            for ( ModelRef occurrence : OccurrenceListRus ) {

                occurrenceIndex++;

                DomainContext occurrenceContextSrc = entryContext.getChild( occurrence );
                DomainContext occurrenceContextDest = entryContext.getChild( destRusArray.getRef( entryContext, occurrenceIndex ) );

                for ( DepotSynchronizerArgument[]
                    arguments : new DepotSynchronizerArgument[][]{
                    {DepotSynchronizerArgument.srcDetailedDescription, DepotSynchronizerArgument.destRusDetailedDescription},
                    {DepotSynchronizerArgument.srcTaxValueEndOfYearRus, DepotSynchronizerArgument.destRusTaxValueEndOfYear},
                    {DepotSynchronizerArgument.srcGrossRevenueB_rus, DepotSynchronizerArgument.destRusGrossRevenueB},
                    {DepotSynchronizerArgument.srcTaxSecureUSA, DepotSynchronizerArgument.destRusTaxSecureUSA},
                } ) {


                    // Each pair copies a source field into the Russia entry, including
                    // srcTaxSecureUSA, which the main array received as null in this case.
                    Object valueA = srcDepotArray.getEntryValue( occurrenceContextSrc, arguments[0] );

                    destRusArray.setValue( occurrenceContextDest, arguments[1], valueA, ValueSource.USER );

                }

            }

        }

    }


    /**
     * Grows or shrinks the array to exactly newSize entries. At most one of the two loops does any
     * work, because each re-reads the current size.
     */
    private void resizeOccurrences(
        ArrayParam array,
        DomainContext entryContext,
        int newSize )
    {
        // Appends at the next index. For example, size 1 with newSize 3 adds items at index 1 and
        // then 2.
        for ( int i = array.size( entryContext ); i < newSize; i++ ) {
            array.addItem( entryContext, i, ValueSource.USER );
        }

        // Removes from the end. For example, size 5 with newSize 3 removes index 4 and then 3, so
        // the leading entries keep their positions.
        for ( int i = array.size( entryContext ); i > newSize; i-- ) {
            array.removeEntry( entryContext, i - 1, ValueSource.USER );
        }
    }


    /**
     * Hook for AbstractProcessor that resolves an argument by its configured name. Unknown names
     * throw IllegalArgumentException.
     */
    protected ProcessorArgument findArgument( String name )
        throws IllegalArgumentException
    {
        return DepotSynchronizerArgument.fromValue( name );
    }


    /**
     * Hook that supplies every declared argument to AbstractProcessor.
     */
    protected ProcessorArgument[] getArguments()
    {
        return DepotSynchronizerArgument.values();
    }


    /**
     * Each constant's string is its lookup name. A dotted name ties a member field to its array
     * argument; for example, srcDepotArray.srcCode belongs to srcDepotArray.
     */
    public static enum DepotSynchronizerArgument implements ProcessorArgument
    {

        srcDepotArray( "srcDepotArray", ArgumentNature.INPUT ),

        /**
         * The only source argument marked both optional and multi-entry; process copies it
         * occurrence by occurrence.
         */
        srcCode( "srcDepotArray.srcCode", ArgumentNature.INPUT, true, true ),
        srcDetailedDescription( "srcDepotArray.srcDetailedDescription", ArgumentNature.INPUT ),
        srcAddition( "srcDepotArray.srcAddition", ArgumentNature.INPUT ),
        srcDivestiture( "srcDepotArray.srcDivestiture", ArgumentNature.INPUT ),

        // Bewegungsmarktwert zum Jahresende
        srcTaxValueEndOfYearRegular( "srcDepotArray.srcTaxValueEndOfYearRegular", ArgumentNature.INPUT ),
        srcGrossRevenueA( "srcDepotArray.srcGrossRevenueA", ArgumentNature.INPUT ),
        srcGrossRevenueB_regular( "srcDepotArray.srcGrossRevenueB_regular", ArgumentNature.INPUT ),

        // Bewegungsmarktwert zum Jahresende DA1 Russia
        srcTaxValueEndOfYearDa1Rus( "srcDepotArray.srcTaxValueEndOfYearDa1Rus", ArgumentNature.INPUT ),
        srcGrossRevenueB_da1Rus( "srcDepotArray.srcGrossRevenueB_da1Rus", ArgumentNature.INPUT ),
        srcFlatRateTaxCharging( "srcDepotArray.srcFlatRateTaxCharging", ArgumentNature.INPUT ),
        srcTaxSecureUSA( "srcDepotArray.srcTaxSecureUSA", ArgumentNature.INPUT ),

        // Bewegungsmarktwert zum Jahresende Russia
        srcTaxValueEndOfYearRus( "srcDepotArray.srcTaxValueEndOfYearRus", ArgumentNature.INPUT, true ),
        srcGrossRevenueB_rus( "srcDepotArray.srcGrossRevenueB_rus", ArgumentNature.INPUT, true ),

        // interest savings
        srcInterestSavings( "srcDepotArray.srcInterestSavings", ArgumentNature.INPUT ),
        srcHasAdministrationCostsEffective( "srcDepotArray.srcHasAdministrationCostsEffective", ArgumentNature.INPUT, true ),
        srcAdministrationCostsEffective( "srcDepotArray.srcAdministrationCostsEffective", ArgumentNature.INPUT ),
        srcAdministrationCostsEffectiveTypeFlatFee( "srcDepotArray.srcAdministrationCostsEffectiveTypeFlatFee", ArgumentNature.INPUT, true ),

        srcYieldType( "srcDepotArray.srcYieldType", ArgumentNature.INPUT, true ),

        /**
         * The destination array and its members use OUTPUT_DIRECT, and process writes them with
         * ValueSource.USER.
         */
        destDepotArray( "destDepotArray", ArgumentNature.OUTPUT_DIRECT ),

        destCode( "destDepotArray.destCode", ArgumentNature.OUTPUT_DIRECT, true, true ),
        destDetailedDescription( "destDepotArray.destDetailedDescription", ArgumentNature.OUTPUT_DIRECT ),
        destAddition( "destDepotArray.destAddition", ArgumentNature.OUTPUT_DIRECT ),
        destDivestiture( "destDepotArray.destDivestiture", ArgumentNature.OUTPUT_DIRECT ),

        destSourceDa1Rus( "destDepotArray.destSourceDa1Rus", ArgumentNature.OUTPUT_DIRECT ),

        // Bewegungsmarktwert zum Jahresende
        destTaxValueEndOfYear( "destDepotArray.destTaxValueEndOfYear", ArgumentNature.OUTPUT_DIRECT ),
        destGrossRevenueA( "destDepotArray.destGrossRevenueA", ArgumentNature.OUTPUT_DIRECT ),
        destGrossRevenueB( "destDepotArray.destGrossRevenueB", ArgumentNature.OUTPUT_DIRECT ),

        destFlatRateTaxCharging( "destDepotArray.destFlatRateTaxCharging", ArgumentNature.OUTPUT_DIRECT ),
        destTaxSecureUSA( "destDepotArray.destTaxSecureUSA", ArgumentNature.OUTPUT_DIRECT, true ),

        // interest savings
        destInterestSavings( "destDepotArray.destInterestSavings", ArgumentNature.OUTPUT_DIRECT, true ),
        destHasAdministrationCostsEffective( "destDepotArray.destHasAdministrationCostsEffective", ArgumentNature.OUTPUT_DIRECT, true ),
        destAdministrationCostsEffective( "destDepotArray.destAdministrationCostsEffective", ArgumentNature.OUTPUT_DIRECT, true ),
        destAdministrationCostsEffectiveTypeFlatFee( "destDepotArray.destAdministrationCostsEffectiveTypeFlatFee", ArgumentNature.OUTPUT_DIRECT, true ),

        destYieldType( "destDepotArray.destYieldType", ArgumentNature.OUTPUT_DIRECT, true ),

        /**
         * Optional; when it is absent, process skips the Russia pass and leaves tax-secure USA on
         * the DA1 Russia entries.
         */
        destRusArray( "destRusArray", ArgumentNature.OUTPUT_DIRECT, true ),
        destRusDetailedDescription( "destRusArray.destRusDetailedDescription", ArgumentNature.OUTPUT_DIRECT, true ),
        destRusTaxValueEndOfYear( "destRusArray.destRusTaxValueEndOfYear", ArgumentNature.OUTPUT_DIRECT, true ),
        destRusGrossRevenueB( "destRusArray.destRusGrossRevenueB", ArgumentNature.OUTPUT_DIRECT, true ),
        destRusTaxSecureUSA( "destRusArray.destRusTaxSecureUSA", ArgumentNature.OUTPUT_DIRECT, true ),;

        /**
         * The lookup name matched exactly by fromValue.
         */
        private final String m_value;
        private final ArgumentNature m_nature;
        /**
         * Comes from the constructor; the two-argument form derives it from the nature.
         */
        private final boolean m_optional;
        /**
         * True only for srcCode and destCode.
         */
        private final boolean m_list;


        DepotSynchronizerArgument(
            String value,
            ArgumentNature nature,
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
            ArgumentNature nature,
            boolean optional )
        {
            this( value, nature, optional, false );
        }


        /**
         * Sets optional only for nature OUTPUT, so the INPUT and OUTPUT_DIRECT constants built
         * with this form are required and single-entry.
         */
        DepotSynchronizerArgument(
            String value,
            ArgumentNature nature )
        {
            this( value, nature, nature == ArgumentNature.OUTPUT );
        }


        /**
         * Linear scan with an exact, case-sensitive match on the full dotted name. A null or
         * unknown name matches nothing and ends in IllegalArgumentException.
         */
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
        public ArgumentNature getNature()
        {
            return m_nature;
        }


        @Override
        public boolean isOptional()
        {
            return m_optional;
        }


        /**
         * Only the two code arguments return true.
         */
        @Override
        public boolean allowMultipleEntries()
        {
            return m_list;
        }

    }

}
