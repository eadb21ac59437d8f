/*
 * Clears a user override on every overridable occurrence of the target parameter that is currently
 * overridden, but only when the condition input is Boolean TRUE. The process method runs for any
 * event that is absent or a value change and ignores a null input. Arguments are resolved through
 * the enum, whose fromName lookup the base-class hooks at the end delegate to.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConditionalClearOverride extends AbstractProcessor
{
  private static final Logger logger = LoggerFactory.getLogger( ConditionalClearOverride.class );

  public static final String PROCESSOR_NAME = "conditionalClearOverride";

  /**
   * Unlike a constructor whose third flag marks optionality, the third constructor flag here means
   * multiple entries: target may bind several parameters, while isOptional stays false for both
   * arguments.
   */
  public static enum Argument implements ProcessorArgument
  {
    condition( "condition", ArgumentNature.INPUT ),
    target( "target", ArgumentNature.OUTPUT_DIRECT, true ),
    ;

    private final String m_value;
    private final ArgumentNature m_nature;
    private final boolean m_allowMultipleEntries;

    Argument( String value, ArgumentNature nature )
    {
      this( value, nature, false );
    }

    Argument( String value, ArgumentNature nature, boolean allowMultipleEntries )
    {
      m_value = value;
      m_nature = nature;
      m_allowMultipleEntries = allowMultipleEntries;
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
      return false;
    }

    @Override
    public boolean allowMultipleEntries()
    {
      return m_allowMultipleEntries;
    }
  }

  @Override
  protected void process( ProcessorInput input, DomainContext domainContext, ProcessingContext processingContext )
  {
    if( input == null )
    {
      return;
    }

    // skip events that are not value changes
    if( input.getEvent() == null || input.getEvent().isValueChange() )
    {
      // Any value other than Boolean TRUE, including null, leaves all targets unchanged.
      if( Boolean.TRUE.equals( getValue( domainContext, Argument.condition ) ) )
      {
        // Each occurrence is one parameter bound to target. Occurrences that are not overridable
        // are skipped, and setOverridden is called only for those currently overridden in this
        // domain context.
        int nOccurrenceCount = getOccurrenceCount( Argument.target );
        for( int i = 0; i < nOccurrenceCount; ++i )
        {
          ParameterOccurrence occ = getParameterOccurrence( Argument.target, i );
          if( occ.isOverridable() )
          {
            ValueParam oh = occ.getValueParameter();
            if( oh.isOverridden( domainContext ) )
            {
              oh.setOverridden( domainContext, false );
            }
          }
        }
      }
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
