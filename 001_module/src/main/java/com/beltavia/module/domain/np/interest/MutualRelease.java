/*
 * Keeps a group of boolean occurrences mutually exclusive. When one occurrence becomes true, every
 * occurrence whose "default" string differs from that one's is set to null, so occurrences that
 * share a key stay set together. When no occurrence is true, the last one carrying the default
 * option is switched back on. With input it reacts to the changed parameter; without input it
 * scans for the first true occurrence.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MutualRelease extends AbstractProcessor {

  private static final Logger logger = LoggerFactory.getLogger(MutualRelease.class);

  public static final String PROCESSOR_NAME = "mutualRelease";

  private static final String DEFAULT_OPTION = "default";

  public static enum Argument implements ProcessorArgument {
    /**
     * The single argument is required and repeatable; each occurrence is one member of the
     * exclusive group.
     */
    Value("value", ArgumentNature.BIDI_DIRECT, false, true);

    private final String m_value;
    private final ArgumentNature m_nature;
    private final boolean m_optional;
    private final boolean m_list;

    private Argument(final String value, final ArgumentNature nature,
        final boolean optional, final boolean list)
    {
      m_value = value;
      m_nature = nature;
      m_optional = optional;
      m_list = list;
    }

    private Argument(final String value, final ArgumentNature nature,
        final boolean optional)
    {
      this(value, nature, optional, false);
    }

    private Argument(final String value, final ArgumentNature nature) {
      this(value, nature, nature == ArgumentNature.OUTPUT, false);
    }

    public static Argument fromName(final String name) {
      for (Argument arg : values()) {
        if (arg.m_value.equals(name)) {
          return arg;
        }
      }
      throw new IllegalArgumentException("Unknown argument name: " + name);
    }

    @Override
    public ArgumentNature getNature() {
      return m_nature;
    }

    @Override
    public boolean isOptional() {
      return m_optional;
    }

    @Override
    public boolean allowMultipleEntries() {
      return m_list;
    }
  }

  @Override
  protected void process(final ProcessorInput input,
      final DomainContext m, final ProcessingContext context)
  {
    int num = getOccurrenceCount(Argument.Value);

    String activeKey = null;

    // Without input the first occurrence evaluating to Boolean.TRUE wins; if none does, the
    // default is restored and nothing is cleared.
    if (input == null) {
      boolean stop = false;
      for (int i = 0; i < num; i++) {
        ParameterOccurrence p = getParameterOccurrence(Argument.Value, i);
        Object value = p.eval(m);
        if (Boolean.TRUE.equals(value)) {
          activeKey = p.getString("default");
          stop = true;
          break;
        }
      }

      if (!stop) {
        releaseOthers(m);
        return;
      }
    } else {
      // A change to false or null only restores the default, and only when no member is true any
      // more.
      Object value = input.getChangedParameter().eval(m);
      if (!Boolean.TRUE.equals(value)) {
        releaseOthers(m);
        return;
      }

      // The active key is the member's "default" string and may be null.
      activeKey = input.getChangedParameter().getString("default");
    }

    // release all non-active values
    for (int i = 0; i < num; i++) {
      ParameterOccurrence p = getParameterOccurrence(Argument.Value, i);
      if (valuesEqual(activeKey, p.getString("default"))) {
        continue;
      }
      // An occurrence without a value parameter cannot be written and is left alone.
      if (p.hasValueParameter()) {
        p.getValueParameter().setValue(m, null, ValueSource.MODEL);
      }
    }
  }

  /**
   * Two nulls are equal; a null against a non-null value is not.
   */
  private boolean valuesEqual(final String activeKey, final String key) {
    if (activeKey == null && key == null) {
      return true;
    } else if (activeKey != null) {
      return activeKey.equals(key);
    } else {
      return false;
    }
  }

  /**
   * Changes nothing if any member evaluates to true, or if no occurrence carries the default
   * option. Otherwise it sets the last occurrence with that option to true.
   */
  private void releaseOthers(final DomainContext m) {
    int num = getOccurrenceCount(Argument.Value);

    ParameterOccurrence activeOcc = null;
    boolean cond = false;
    for (int i = 0; i < num; i++) {
      ParameterOccurrence p = getParameterOccurrence(Argument.Value, i);
      Object value = p.eval(m);
      if (Boolean.TRUE.equals(value)) {
        cond = true;
        break;
      }
      if (p.hasOption("default")) {
        activeOcc = p;
      }
    }

    if (activeOcc != null && !cond) {
      if (activeOcc.hasValueParameter()) {
        activeOcc.getValueParameter().setValue(m, true, ValueSource.MODEL);
      }
    }
  }

  @Override
  protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
    return Argument.fromName(name);
  }

  @Override
  protected ProcessorArgument[] getArguments() {
    return Argument.values();
  }

}
