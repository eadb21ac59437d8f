/*
 * Computes, for each canton found on the input entries, how losses and profits of those entries
 * offset each other, and writes per-entry shares and per-canton totals back into the domain model.
 * The process method first collects the distinct cantons. It then resizes each entry's
 * compensation array and the totals array to one slot per canton, so slot index k always means the
 * k-th canton in sorted order. For each canton, a first pass over the entries fills the loss and
 * profit values and accumulates totals. A second pass derives percentage quotas and the
 * compensation amount from those totals. The active-state output is TRUE while this runs and is
 * reset to null afterwards.
 */
package com.beltavia.module.domain.np.interest;

import java.math.BigDecimal;
import java.util.TreeSet;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.CompositeParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.DecimalMath;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CantonalLossCompensation extends AbstractProcessor
{
  private static final Logger logger = LoggerFactory.getLogger( CantonalLossCompensation.class );

  public static final String PROCESSOR_NAME = "cantonalLossCompensation";

  /**
   * Argument names are dotted paths into nested parameters, resolved through ArrayParam and
   * CompositeParam lookups in process; every constant here is built with allowMultipleEntries
   * false.
   */
  private static enum Argument implements ProcessorArgument
  {
    ABROADLOSS_OFFSET_INLAND( "abroadLossOffsetInland", ArgumentNature.INPUT ),
    INLANDLOSS_OFFSET_ABROAD( "inlandLossOffsetAbroad", ArgumentNature.INPUT ),

    REPCC( "repCantComm", ArgumentNature.INPUT ),
    REPCC_CANTON( "repCantComm.canton", ArgumentNature.INPUT ),
    REPCC_REV( "repCantComm.revenue", ArgumentNature.INPUT ),
    REPCC_REV_NETREVENUE( "repCantComm.revenue.netRevenue", ArgumentNature.INPUT ),
    REPCC_REV_COMP( "repCantComm.revenue.cantonalComp", ArgumentNature.OUTPUT ),
    REPCC_REV_COMP_LOSS( "repCantComm.revenue.cantonalComp.loss", ArgumentNature.OUTPUT ),
    REPCC_REV_COMP_LOSSRATE( "repCantComm.revenue.cantonalComp.lossRate", ArgumentNature.OUTPUT ),
    REPCC_REV_COMP_PROFIT( "repCantComm.revenue.cantonalComp.profit", ArgumentNature.OUTPUT ),
    REPCC_REV_COMP_PROFITRATE( "repCantComm.revenue.cantonalComp.profitRate", ArgumentNature.OUTPUT ),
    REPCC_REV_COMP_COMP( "repCantComm.revenue.cantonalComp.compensation", ArgumentNature.OUTPUT ),
    TOTALS( "cantonalCompTotals" , ArgumentNature.OUTPUT ),
    TOTALS_CANTON( "cantonalCompTotals.canton", ArgumentNature.OUTPUT ),
    TOTALS_LOSS( "cantonalCompTotals.loss", ArgumentNature.OUTPUT ),
    TOTALS_PROFIT( "cantonalCompTotals.profit", ArgumentNature.OUTPUT ),
    TOTALS_CLEARABLELOSS( "cantonalCompTotals.clearableLoss", ArgumentNature.OUTPUT ),

    ACTIVE_STATE( "activeState", ArgumentNature.OUTPUT, true ),
    ;

    private final String m_value;
    private final ArgumentNature m_nature;
    private final boolean m_optional;
    private final boolean m_list;

    Argument( String value, ArgumentNature nature, boolean optional, boolean list )
    {
      m_value = value;
      m_nature = nature;
      m_optional = optional;
      m_list = list;
    }

    Argument( String value, ArgumentNature nature, boolean optional )
    {
      this( value, nature, optional, false );
    }

    Argument( String value, ArgumentNature nature )
    {
      // With only a name and nature, OUTPUT arguments become optional and INPUT arguments
      // required; ACTIVE_STATE states optional explicitly through the three-argument constructor.
      this( value, nature, nature == ArgumentNature.OUTPUT, false );
    }

    /**
     * Finds the argument with this name
     * 
     * @param name fully qualified argument name
     * @return argument instance
     * @throws IllegalArgumentException if the argument doesn't exist
     */
    public static Argument fromName( String name )
    {
      // Linear, exact and case-sensitive match on the dotted name; an unmatched name throws
      // instead of returning null.
      for( Argument argument : values() )
      {
        if( argument.m_value.equals( name ) )
        {
          return argument;
        }
      }

      throw new IllegalArgumentException( "Unknown argument name: " + name );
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

    @Override
    public boolean allowMultipleEntries()
    {
      return m_list;
    }
  }

  /**
   * Runs when there is no input, no event, or a value-change event.
   */
  @Override
  protected void process( ProcessorInput input, DomainContext domainContext, ProcessingContext processingContext )
  {
    // skip events that are not value changes
    if( input == null || input.getEvent() == null || input.getEvent().isValueChange() )
    {
      // Boolean.TRUE.equals treats a missing or non-Boolean value as false, so both offset flags
      // default to disallowing the offset.
      final boolean bAbroadLossOffsetInland = Boolean.TRUE
          .equals( getValue( domainContext, Argument.ABROADLOSS_OFFSET_INLAND ) );
      final boolean bInlandLossOffsetAbroad = Boolean.TRUE
          .equals( getValue( domainContext, Argument.INLANDLOSS_OFFSET_ABROAD ) );

      final ArrayParam attrRepCC = getArrayParam( Argument.REPCC );
      final CompositeParam compRevenue = attrRepCC.getCompositeParam( Argument.REPCC_REV );
      final ArrayParam attrCantonComp = compRevenue.getArrayParam( Argument.REPCC_REV_COMP );
      final ArrayParam attrTotals = getArrayParam( Argument.TOTALS );

      // set active state during the calculation
      setValue( domainContext, Argument.ACTIVE_STATE, Boolean.TRUE );

      try
      {
        // build set of cantons
        TreeSet< String > canSet = new TreeSet< String >();
        for( int i = 0; i < attrRepCC.size( domainContext ); ++i )
        {
          DomainContext domRepCC = attrRepCC.occurrence( domainContext, i );
          String can = attrRepCC.getString( domRepCC, Argument.REPCC_CANTON );
          if( StringUtils.isNotBlank( can ) )
          {
            canSet.add( can );
          }
        }

        // adjust sizes of master entries
        for( int i = 0; i < attrRepCC.size( domainContext ); ++i )
        {
          DomainContext domRepCC = attrRepCC.occurrence( domainContext, i );
          // Only the first revenue occurrence of each entry is read and written; any further
          // occurrences are left untouched.
          int nYear = 0;
          DomainContext domRev = compRevenue.occurrence( domRepCC, nYear );
          // Every entry gets one compensation slot per canton, including cantons it does not
          // belong to; those slots later receive null loss and profit.
          resizeEntries( attrCantonComp, domRev, canSet.size() );
        }

        // create output entries
        resizeEntries( attrTotals, domainContext, canSet.size() );

        logger.debug( "cantonal compensation -------------->" );

        // do calculation
        int nIndex = 0;
        for( String strTargetCan : canSet )
        {
          // if target canton scope is AU, take under consideration that inland <-> abroad loss
          // compensation can be allowed or not, depending on the arguments
          boolean bTargetAU = "AU".equals( strTargetCan );

          // Totals start as null and are accumulated with DecimalMath.add, which also receives the
          // null loss or profit of non-matching entries.
          BigDecimal losstotal = null;
          BigDecimal profittotal = null;
          for( int i = 0; i < attrRepCC.size( domainContext ); ++i )
          {
            DomainContext domRepCC = attrRepCC.occurrence( domainContext, i );

            int nYearIndex = 0;
            DomainContext domRev = compRevenue.occurrence( domRepCC, nYearIndex );

            DomainContext domCantonComp = attrCantonComp.occurrence( domRev, nIndex );

            boolean bCantonMatch = strTargetCan.equals( attrRepCC.getString( domRepCC, Argument.REPCC_CANTON ) );
            BigDecimal netRevenue = compRevenue.getDecimal( domRev, Argument.REPCC_REV_NETREVENUE );

            // set loss value
            BigDecimal loss = bCantonMatch && ( !bTargetAU || bAbroadLossOffsetInland )
                && DecimalMath.compare( netRevenue, BigDecimal.ZERO ) < 0 ? netRevenue : null;
            attrCantonComp.setValue( domCantonComp, Argument.REPCC_REV_COMP_LOSS, loss, ValueSource.MODEL );
            losstotal = DecimalMath.add( losstotal, loss );

            // set profit value
            BigDecimal profit = bCantonMatch && ( !bTargetAU || bInlandLossOffsetAbroad )
                && DecimalMath.compare( netRevenue, BigDecimal.ZERO ) >= 0 ? netRevenue : null;
            attrCantonComp.setValue( domCantonComp, Argument.REPCC_REV_COMP_PROFIT, profit, ValueSource.MODEL );
            profittotal = DecimalMath.add( profittotal, profit );
          }

          DomainContext domTotals = attrTotals.occurrence( domainContext, nIndex );
          attrTotals.setValue( domTotals, Argument.TOTALS_CANTON, strTargetCan, ValueSource.MODEL );
          attrTotals.setValue( domTotals, Argument.TOTALS_LOSS, losstotal, ValueSource.MODEL );
          attrTotals.setValue( domTotals, Argument.TOTALS_PROFIT, profittotal, ValueSource.MODEL );

          // apply the principle that profits can only be compensated up to the amount of losses
          BigDecimal clearableLoss = DecimalMath.compare( DecimalMath.add( profittotal, losstotal ), BigDecimal.ZERO ) > 0 ? losstotal
              : profittotal == null ? null : profittotal.negate();
          attrTotals.setValue( domTotals, Argument.TOTALS_CLEARABLELOSS, clearableLoss, ValueSource.MODEL );

          StringBuilder sb = new StringBuilder();
          sb.append( strTargetCan );
          sb.append( ": " );

          for( int i = 0; i < attrRepCC.size( domainContext ); ++i )
          {
            DomainContext domRepCC = attrRepCC.occurrence( domainContext, i );

            int nYearIndex = 0;
            DomainContext domRev = compRevenue.occurrence( domRepCC, nYearIndex );

            // The same slot written in the first pass is read back here, so the quotas use the
            // loss and profit just stored.
            DomainContext domCantonComp = attrCantonComp.occurrence( domRev, nIndex );

            // calculate quote of losses per cantonal objects,
            // calculate quote of profit per cantonal abject
            // distribute profit according to negative quota
            // (and in the same analogy, distribution of loss according to positive quota)

            // calculate quota of losses
            BigDecimal lossQuote = DecimalMath.divide(
                DecimalMath.multiply( attrCantonComp.getDecimal( domCantonComp, Argument.REPCC_REV_COMP_LOSS ), DecimalMath.HUNDRED ),
                losstotal );
            attrCantonComp.setValue( domCantonComp, Argument.REPCC_REV_COMP_LOSSRATE, lossQuote, ValueSource.MODEL );

            // calculate quota of profits
            BigDecimal profitQuote = DecimalMath.divide(
                DecimalMath.multiply( attrCantonComp.getDecimal( domCantonComp, Argument.REPCC_REV_COMP_PROFIT ), DecimalMath.HUNDRED ),
                profittotal );
            attrCantonComp.setValue( domCantonComp, Argument.REPCC_REV_COMP_PROFITRATE, profitQuote, ValueSource.MODEL );

            // calculate attributed compensation
            BigDecimal comp = DecimalMath.subtract(
                DecimalMath.divide( DecimalMath.multiply( clearableLoss, profitQuote ), DecimalMath.HUNDRED ),
                DecimalMath.divide( DecimalMath.multiply( clearableLoss, lossQuote ), DecimalMath.HUNDRED ) );
            attrCantonComp.setValue( domCantonComp, Argument.REPCC_REV_COMP_COMP, comp, ValueSource.MODEL );

            // The separator goes before every value except the first, giving one debug line per
            // canton with each entry's compensation in entry order.
            if( i != 0 )
            {
              sb.append( " | " );
            }

            sb.append( attrCantonComp.getDecimal( domCantonComp, Argument.REPCC_REV_COMP_COMP ) );
          }

          logger.debug( sb.toString() );

          // Advancing here keeps nIndex aligned with the canton set's sorted iteration order,
          // which the resize steps above relied on.
          ++nIndex;
        }
      }
      finally
      {
        // Runs even when the calculation throws, so the active state never stays TRUE after
        // process returns.
        setValue( domainContext, Argument.ACTIVE_STATE, null );
      }
    }
  }

  /**
   * Adds or removes entries until the array size matches the specified desired size
   * 
   * @param attr array parameter
   * @param domp domain context
   * @param nDesiredSize desired size
   */
  private void resizeEntries( ArrayParam attr, DomainContext domp, int nDesiredSize )
  {
    // Only one of the two loops runs. Growing from size 2 to 4 adds items at index 2 and 3.
    // Shrinking from 5 to 3 removes index 4, then index 3, always taking the last entry.
    for( int nSize = attr.size( domp ); nSize < nDesiredSize; ++nSize )
    {
      attr.addItem( domp, nSize, ValueSource.MODEL );
    }

    for( int nSize = attr.size( domp ); nSize > nDesiredSize; --nSize )
    {
      attr.removeEntry( domp, nSize - 1, ValueSource.MODEL );
    }
  }

  @Override
  protected ProcessorArgument findArgument( String strParameterName ) throws IllegalArgumentException
  {
    // Both overrides expose the enum to the base class, so any name passed in must match one of
    // the dotted argument names exactly.
    return Argument.fromName( strParameterName );
  }

  @Override
  protected ProcessorArgument[] getArguments()
  {
    return Argument.values();
  }
}
