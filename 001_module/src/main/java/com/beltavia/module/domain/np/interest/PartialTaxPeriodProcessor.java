/*
 * Keeps a tax period's full bounds and an optional pair of partial bounds in step. A change to the
 * tax year or a full bound, and an initialization call with null input, go to applyPartialPeriod.
 * It fills any missing bound from TaxDateUtils' start or end of that year, and publishes the
 * bounds as the partial pair only when the period is narrower than the year; otherwise it clears
 * the pair. A change to a partial bound goes the other way through applyPartialBound, which copies
 * it onto the matching full bound. The enum supplies the argument names and natures that the base
 * class resolves.
 */
package com.beltavia.module.domain.np.interest;

import java.math.BigDecimal;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.module.domain.np.tax.TaxDateUtils;

public class PartialTaxPeriodProcessor extends AbstractProcessor {

    private static final Logger LOG = LoggerFactory.getLogger(PartialTaxPeriodProcessor.class);
    
    public static final String PARTIAL_TAX_PERIOD_NAME = "partialTaxPeriod"; //$NON-NLS-1$

    /**
     * The two-argument constructor marks an argument optional only when its nature is OUTPUT, so
     * none of these five constants is optional, and none allows multiple entries.
     */
    public enum PartialTaxPeriodArgument implements ProcessorArgument {
        taxYear( "taxYear", ArgumentNature.INPUT ), //$NON-NLS-1$

        periodStart("periodStart", ArgumentNature.BIDI_DIRECT), //$NON-NLS-1$
        periodEnd("periodEnd", ArgumentNature.BIDI_DIRECT), //$NON-NLS-1$
        partialPeriodStart("partialPeriodStart", ArgumentNature.BIDI_DIRECT), //$NON-NLS-1$
        partialPeriodEnd("partialPeriodEnd", ArgumentNature.BIDI_DIRECT); //$NON-NLS-1$

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private PartialTaxPeriodArgument(final String value, final ArgumentNature nature, final boolean optional, final boolean list) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private PartialTaxPeriodArgument(final String value, final ArgumentNature nature, final boolean optional) {
            this( value, nature, optional, false );
        }

        private PartialTaxPeriodArgument(final String value, final ArgumentNature nature) {
            this(value, nature, (nature == ArgumentNature.OUTPUT), false);
        }

        /**
         * Scans every constant and compares names exactly and case-sensitively. An unknown name
         * throws IllegalArgumentException instead of returning null.
         */
        public static PartialTaxPeriodArgument byName(final String name) {
            for ( final PartialTaxPeriodArgument t : PartialTaxPeriodArgument.values() ) {
                if (t.m_value.equals(name)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + name); //$NON-NLS-1$
        }

        public ArgumentNature getNature() {
            return m_nature;
        }

        public boolean isOptional() {
            return m_optional;
        }

        public boolean allowMultipleEntries() {
            return m_list;
        }
    }
    
    @Override
    protected void process(final ProcessorInput input, final DomainContext ctx, final ProcessingContext event) {
        // With a non-null input, only a ValueEvent carrying the VALUE aspect triggers work. Any
        // other event on any argument is ignored.
        if ( input != null ) {
            // Event triggered on input
            switch ( (PartialTaxPeriodArgument)( input.getChangedParameter().getValue() ) ) {
                case taxYear:
                case periodStart:
                case periodEnd:
                    if ( event instanceof ValueEvent && ((ValueEvent)event).hasState( ValueEvent.Aspect.VALUE ) ) {
                        // Value changed
                        applyPartialPeriod( input, ctx );
                    }
                    break;

                // The changed argument is passed on so that only the matching full bound is
                // rewritten.
                case partialPeriodStart:
                case partialPeriodEnd:
                    if ( event instanceof ValueEvent && ((ValueEvent)event).hasState( ValueEvent.Aspect.VALUE ) ) {
                        // Value changed
                        applyPartialBound( (PartialTaxPeriodArgument)( input.getChangedParameter().getValue() ), ctx );
                    }
                    break;
                
                default:
                    // No op
            }
        }
        else {
            // Initialization event
            applyPartialPeriod( input, ctx );
        }
    }
    
    /**
     * Calculates partial period based on tax year and period bounds.
     */
    private void applyPartialPeriod( final ProcessorInput input, final DomainContext ctx ) {
        final BigDecimal taxYear = getBigDecimal( ctx, PartialTaxPeriodArgument.taxYear );
        Date periodStart = getDate( ctx, PartialTaxPeriodArgument.periodStart );
        Date periodEnd = getDate( ctx, PartialTaxPeriodArgument.periodEnd );
        // Stays false when taxYear is null. A missing year therefore always clears both partial
        // bounds, even if full bounds are set.
        boolean emulatePartialPeriod = false;
        
        if ( taxYear != null ) {
            final Date taxYearStart = TaxDateUtils.startOfYear( taxYear.intValue() );
            final Date taxYearEnd = TaxDateUtils.endOfYear( taxYear.intValue() );
            
            // Missing bounds default to the year's own bounds, so the comparison below never sees
            // null. For example, with periodStart null and periodEnd before the year's end, the
            // partial pair becomes the year's start and periodEnd.
            if ( periodStart == null ) {
                periodStart = taxYearStart;
            }
            if ( periodEnd == null ) {
                periodEnd = taxYearEnd;
            }
            
            // The comparisons are strict. A period exactly equal to the year, or one that starts
            // earlier and ends later, counts as full and clears the pair. A period starting before
            // the year but ending inside it is still partial.
            if ( periodStart.after( taxYearStart ) || periodEnd.before( taxYearEnd ) ) {
                emulatePartialPeriod = true;
            }
        }
        
        if ( emulatePartialPeriod ) {
            setValue( ctx, PartialTaxPeriodArgument.partialPeriodStart, periodStart );
            setValue( ctx, PartialTaxPeriodArgument.partialPeriodEnd, periodEnd );
        }
        else {
            // The Date casts pick the Date overload of setValue for the null argument.
            setValue( ctx, PartialTaxPeriodArgument.partialPeriodStart, (Date)null );
            setValue( ctx, PartialTaxPeriodArgument.partialPeriodEnd, (Date)null );
        }
    }

    /**
     * Updates start and end of period. 
     * If partial bound end up empty, default values from tax year are applied.
     */
    private void applyPartialBound( final PartialTaxPeriodArgument arg, final DomainContext ctx ) {
        // Only the full bound matching the changed partial bound is written; the other full bound
        // is left as it is.
        switch ( arg ) {
            case partialPeriodStart:
                final Date partialStart = getDate( ctx, PartialTaxPeriodArgument.partialPeriodStart );
                if ( partialStart != null ) {
                    setValue( ctx, PartialTaxPeriodArgument.periodStart, partialStart );
                }
                else {
                    final BigDecimal startYear = getBigDecimal( ctx, PartialTaxPeriodArgument.taxYear );
                    // When the partial start is cleared and no tax year is set, periodStart is
                    // also set to null rather than to a default.
                    final Date valueStart = startYear != null ? TaxDateUtils.startOfYear( startYear.intValue() ) : null;
                    setValue( ctx, PartialTaxPeriodArgument.periodStart, valueStart );
                }
                break;
                
            case partialPeriodEnd:
                final Date partialEnd = getDate( ctx, PartialTaxPeriodArgument.partialPeriodEnd );
                if ( partialEnd != null ) {
                    setValue( ctx, PartialTaxPeriodArgument.periodEnd, partialEnd );
                }
                else {
                    final BigDecimal endYear = getBigDecimal( ctx, PartialTaxPeriodArgument.taxYear );
                    // Mirrors the start case: a cleared partial end falls back to the year's end,
                    // or to null without a year.
                    final Date valueEnd = endYear != null ? TaxDateUtils.endOfYear( endYear.intValue() ) : null;
                    setValue( ctx, PartialTaxPeriodArgument.periodEnd, valueEnd );
                }
                break;
                
            default:
                // No op
        }
    }

    /**
     * Delegates to byName, so an unknown name surfaces as IllegalArgumentException to the base
     * class.
     */
    @Override
    protected ProcessorArgument findArgument( String name ) throws IllegalArgumentException {
        return PartialTaxPeriodArgument.byName( name );
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        // Returns all five constants in declaration order, starting with taxYear.
        return PartialTaxPeriodArgument.values();
    }   
}
