/*
 * Sets the target array's entry count to the larger of the source array's size and the target's
 * explicit size, taking a missing explicit size as 0. The target can therefore grow or shrink:
 * entries beyond both sizes are removed. The source is only read, never written.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OneWayArraySizeSynchronizer extends AbstractProcessor {

  private static final Logger logger = LoggerFactory.getLogger(OneWayArraySizeSynchronizer.class);

  public static final String PROCESSOR_NAME = "oneWayArraySizeSynchronizer";

  /**
   * Both arguments use the two-argument constructor, so each is required and has a single entry.
   */
  public static enum Argument implements ProcessorArgument {
    Source("source", ArgumentNature.INPUT),
    Target("target", ArgumentNature.OUTPUT_DIRECT);

    private final String m_value;
    private final ArgumentNature m_nature;
    private final boolean m_optional;
    private final boolean m_allowMultipleEntries;

    private Argument(final String value, final ArgumentNature nature) {
      this(value, nature, false, false);
    }

    private Argument(final String value, final ArgumentNature nature, final boolean optional,
        final boolean allowMultiple)
    {
      m_value = value;
      m_nature = nature;
      m_optional = optional;
      m_allowMultipleEntries = allowMultiple;
    }

    public static Argument fromName(final String name) {
      for (Argument arg : values()) {
        if (arg.m_value.equals(name)) {
          return arg;
        }
      }
      throw new IllegalArgumentException("Unknown argument name: " + name);
    }

    public ArgumentNature getNature() {
      return m_nature;
    }

    public boolean isOptional() {
      return m_optional;
    }

    @Override
    public boolean allowMultipleEntries() {
      return m_allowMultipleEntries;
    }
  }

  @Override
  protected void process(final ProcessorInput input, final DomainContext m, final ProcessingContext context) {
    int source = getArrayParam(Argument.Source).size(m);

    ArrayParam target = getArrayParam(Argument.Target);

    // For example, a source of 3 with explicit target size 5 gives 5; with no explicit size it
    // gives 3, and a 6-entry target is cut down to 3.
    int targetSize = target.getExplicitSize() == null ? 0 : target.getExplicitSize();
    int newSize = Math.max(targetSize, source);

    resizeTarget(target, m, newSize);
  }

  /**
   * Adds at the current end until newSize is reached, then removes the last entry while larger;
   * only one of the two loops does work in a call, and lower entries keep their positions.
   */
  private void resizeTarget(ArrayParam target, DomainContext m, int newSize) {
    for (int i = target.size(m); i < newSize; i++) {
      target.addItem(m, i, ValueSource.MODEL, true);
    }

    for (int i = target.size(m); i > newSize; i--) {
      target.removeEntry(m, i - 1, ValueSource.MODEL, true);
    }
  }

  @Override
  protected ProcessorArgument findArgument(String resId) throws IllegalArgumentException {
    return Argument.fromName(resId);
  }

  @Override
  protected ProcessorArgument[] getArguments() {
    return Argument.values();
  }

}
