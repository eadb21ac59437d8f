package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonRepartitionObjects extends AbstractProcessor
{
  private static final Logger logger = LoggerFactory.getLogger( CommonRepartitionObjects.class );

  public static final String PROCESSOR_NAME = "commonRepartitionObjects";

  public static enum Argument implements ProcessorArgument
  {
    /**
     * The array of common repartition objects
     */
    commonRepObjects( "commonRepObjects", ArgumentNature.BIDI ),

    /**
     * The array of canton objects
     */
    cantonal( "cantonal", ArgumentNature.INPUT ),

    /**
     * The array of repartition objects available in each canton
     */
    cantonalRepObjects( "cantonal.repObjects", ArgumentNature.BIDI );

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

  @Override
  protected void process( ProcessorInput input, DomainContext domainContext, ProcessingContext processingContext )
  {
    // respond to changes within the cantonal repartition object lists
    if( input != null && input.getChangedParameter().getValue() == Argument.cantonalRepObjects )
    {
      if( domainContext.isEnabled( RepartitionFlags.CANTONAL_SYNC ) && processingContext instanceof ListChangeEvent )
      {
        ListChangeEvent e = ( ListChangeEvent )processingContext;
        switch( e.getType() )
        {
        // when an entry is toggled from canton objects,
        // an override needs to be created on the common object
        case ADDED:
          if( !ensureCommonEntry( domainContext, e.getIndex() ) )
          {
            adjustCommonObjects( domainContext );
          }
          break;

        // on deletion, remove the entry from the other cantons and restore the common object
        case BEFORE_REMOVED:
          propagateToCantonal( domainContext, e.getIndex(), input );
          restoreCommonObject( domainContext, e.getIndex() );
          break;

        default:
          adjustCommonObjects( domainContext );
          break;
        }

        // set flags
        syncCantonalObjects( domainContext );
      }
    }

    // if a common object has been changed, reflect in cantonal objects
    else if( input != null && input.getChangedParameter().getValue() == Argument.commonRepObjects )
    {
      if( processingContext instanceof ListChangeEvent )
      {
        ListChangeEvent e = ( ListChangeEvent )processingContext;
        switch( e.getType() )
        {
        case ADDED:
        case BEFORE_REMOVED:
        case LIST_CHANGED:
        case STATE_CHANGED:
          syncCantonalObjects( domainContext );
          break;

        default:
          break;
        }
      }
    }

    else
    {
      // default
      syncCantonalObjects( domainContext );
    }
  }

  /**
   * Makes sure that the entry exists in the common repartition objects.
   * 
   * @param domCore domain context
   * @param nIndex index of entry to set
   * @return {@code true} if a new entry has been created
   */
  private boolean ensureCommonEntry( DomainContext domCore, int nIndex )
  {
    ArrayParam arr = getArrayParam( Argument.commonRepObjects );
    int nCount = countOverridden( domCore, arr );

    // create a new entry in the list if necessary
    if( nIndex >= nCount )
    {
      return arr.addItem( domCore, nIndex, ValueSource.USER ) != null;
    }

    return false;
  }

  /**
   * Restores the common repartition object at the given index unless it is overridden.
   * 
   * @param domCore current domain context
   * @param nIndex index of entry to restore
   */
  private void restoreCommonObject( DomainContext domCore, int nIndex )
  {
    ArrayParam arr = getArrayParam( Argument.commonRepObjects );
    ModelRef rObject = arr.getRef( domCore, nIndex );
    if( rObject != null && !arr.isEntryOverridden( domCore.getChild( rObject ) ) )
    {
      arr.setEntry( domCore, rObject, ValueSource.USER );
    }
  }

  /**
   * Removes the entry at the given index from the repartition object arrays of all other cantons.
   * 
   * @param domCore current domain context
   * @param nIndex index which has been changed
   * @param input processor input of the canton the change originates from
   */
  private void propagateToCantonal( DomainContext domCore, int nIndex, ProcessorInput input )
  {
    ArrayParam arrCantonal = getArrayParam( Argument.cantonal );
    ArrayParam arrRepObjs = arrCantonal.getArrayParam( Argument.cantonalRepObjects );

    for( ModelRef rCan : arrCantonal.getEntryRefs( domCore ) )
    {
      // do not set ourselves again
      if( !rCan.equals( input.getSourceRef() ) )
      {
        DomainContext domCan = domCore.getChild( rCan );
        arrRepObjs.removeEntry( domCan, nIndex, ValueSource.MODEL );
      }
    }
  }

  /**
   * Synchronizes cantonal repartition object states with the common setting
   * 
   * @param domCore domain context
   */
  private void syncCantonalObjects( DomainContext domCore )
  {
    ArrayParam arrCommon = getArrayParam( Argument.commonRepObjects );
    ArrayParam arrCantonal = getArrayParam( Argument.cantonal );
    ArrayParam arrRepObjs = arrCantonal.getArrayParam( Argument.cantonalRepObjects );

    int nMaxTrailingNull = countTrailingUnset( domCore, arrCommon );
    int nOverridden = countOverridden( domCore, getArrayParam( Argument.commonRepObjects ) );

    // find maximum number of entries defined in any cantonal list
    int nMaxEntryCount = 0;
    for( ModelRef rCan : arrCantonal.getEntryRefs( domCore ) )
    {
      DomainContext domCan = domCore.getChild( rCan );
      nMaxEntryCount = Math.max( nMaxEntryCount, arrRepObjs.size( domCan ) );
    }

    // the desired number of object entries
    int nDesiredEntryCount = Math.max( nMaxEntryCount, Math.max( nOverridden, nMaxTrailingNull ) );

    for( ModelRef rCanton : arrCantonal.getEntryRefs( domCore ) )
    {
      DomainContext domCan = domCore.getChild( rCanton );

      resizeEntries( arrRepObjs, domCan, nDesiredEntryCount );

      domCan.beginUpdate( arrRepObjs.getDefinition() );
      try
      {
        int nIndex = 0;
        for( ModelRef rObj : arrRepObjs.getEntryRefs( domCan ) )
        {
          DomainContext domEntry = domCan.getChild( rObj );
          arrRepObjs.setEntryFlag( domEntry, nIndex < nOverridden );

          ++nIndex;
        }
      }
      finally
      {
        domCan.endUpdate( arrRepObjs.getDefinition() );
      }
    }
  }

  /**
   * Counts the number of overridden references in the specified array
   * 
   * @param domCore domain context of the object
   * @param arr array to examine
   * @return number of overridden references
   */
  private int countOverridden( DomainContext domCore, ArrayParam arr )
  {
    int nCount = 0;
    for( ModelRef r : arr.getEntryRefs( domCore ) )
    {
      if( arr.isEntryOverridden( domCore.getChild( r ) ) )
      {
        ++nCount;
      }
    }

    return nCount;
  }

  /**
   * Counts the array entries without the trailing, unset ones.
   * 
   * @param domCore domain context of the object
   * @param arr array to examine
   * @return number of entries up to the last set entry
   */
  private int countTrailingUnset( DomainContext domCore, ArrayParam arr )
  {
    List< ModelRef > lsEntries = new ArrayList< ModelRef >( arr.getEntryRefs( domCore ) );
    Collections.reverse( lsEntries );

    int nCount = lsEntries.size();
    for( ModelRef r : lsEntries )
    {
      if( arr.matches( domCore, domCore.getChild( r ) ) )
      {
        --nCount;
      }
      else
      {
        break;
      }
    }

    return nCount;
  }

  /**
   * Adds or removes common entries until the array size matches the desired size which is defined
   * by the overridden entry count and the largest cantonal list.
   * 
   * @param domCore domain context
   */
  private void adjustCommonObjects( DomainContext domCore )
  {
    ArrayParam arrCommonObjs = getArrayParam( Argument.commonRepObjects );
    ArrayParam arrCantonal = getArrayParam( Argument.cantonal );
    ArrayParam arrRepObjs = arrCantonal.getArrayParam( Argument.cantonalRepObjects );

    int nCommonCount = arrCommonObjs.size( domCore );

    // count number of overridden common objects
    int nOverridden = countOverridden( domCore, arrCommonObjs );

    // find maximum number of entries defined in any cantonal list
    int nMaxEntryCount = 0;
    for( ModelRef rCan : arrCantonal.getEntryRefs( domCore ) )
    {
      DomainContext domCan = domCore.getChild( rCan );
      nMaxEntryCount = Math.max( nMaxEntryCount, arrRepObjs.size( domCan ) );
    }

    // already existing unsets are deleted, and if overrides are consumed in contiguous order,
    // they can be removed as well
    int nDesiredCount = Math.max( nMaxEntryCount, Math.min( nCommonCount, nOverridden ) );

    resizeEntries( arrCommonObjs, domCore, nDesiredCount );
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
    for( int nSize = attr.size( domp ); nSize < nDesiredSize; ++nSize )
    {
      attr.addItem( domp, nSize, ValueSource.MODEL, true );
    }

    for( int nSize = attr.size( domp ); nSize > nDesiredSize; --nSize )
    {
      attr.removeEntry( domp, nSize - 1, ValueSource.MODEL, true );
    }
  }

  @Override
  protected ProcessorArgument findArgument( String strParameterName ) throws IllegalArgumentException
  {
    return Argument.fromName( strParameterName );
  }

  @Override
  protected ProcessorArgument[] getArguments()
  {
    return Argument.values();
  }
}
