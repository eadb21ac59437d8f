/*
 * Sizes the cantonal array from a comma-separated list and fills each entry's targetCanton. Entry
 * 0 always receives the modulCode value and entry i > 0 receives list item i, so the first list
 * item is never written. When mainDomicileOnly is set and true, the array is cut to one entry.
 * ownActiveState is true during the run and reset to false in a finally block, so it is reset even
 * if a step throws.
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

public class MultiTaxRepartition extends AbstractProcessor {

  private static final Logger logger = LoggerFactory.getLogger(MultiTaxRepartition.class);

  public static final String PROCESSOR_NAME = "multiTaxRepartition";

  /**
   * The OUTPUT arguments use the two-argument constructor and so become optional; mainDomicileOnly
   * is marked optional explicitly, and the other inputs are required.
   */
  public static enum Argument implements ProcessorArgument {
    cantonsWithRepartition("cantonsWithRepartition", ArgumentNature.INPUT),
    mainDomicileOnly("mainDomicileOnly", ArgumentNature.INPUT, true),
    ownActiveState("ownActiveState", ArgumentNature.OUTPUT),
     cantonal("cantonal", ArgumentNature.OUTPUT),
     cantonalTargetCanton("cantonal.targetCanton", ArgumentNature.OUTPUT),
    modulCode("modulCode", ArgumentNature.INPUT);

    private final String m_value;
    private final ArgumentNature m_nature;
    private final boolean m_optional;
    private final boolean m_list;

    private Argument(final String value, final ArgumentNature nature, final boolean optional,
        final boolean list)
    {
      m_value = value;
      m_nature = nature;
      m_optional = optional;
      m_list = list;
    }

    private Argument(final String value, final ArgumentNature nature, final boolean optional) {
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
  protected void process(final ProcessorInput input, final DomainContext m, final ProcessingContext context) {
    String raw = getStringValue(m, Argument.cantonsWithRepartition);
    // A null or blank list returns before ownActiveState is touched and leaves the array as it is.
    if (raw == null || raw.trim().length() == 0) {
      return;
    }

    setValue(m, Argument.ownActiveState, Boolean.TRUE);

    try {
      // determine number of canton occurrences
      String hds = getStringValue(m, Argument.modulCode);
      // split drops trailing empty strings, so "A,B," gives two items and "," gives none.
      String[] cantons = raw.split(",");

      // The flag counts only when an occurrence is configured and its value is exactly
      // Boolean.TRUE; anything else, null included, keeps the full count.
      boolean mainDomicile = getOccurrenceCount(Argument.mainDomicileOnly) > 0;
      if (mainDomicile) {
        Object b = getValue(m, Argument.mainDomicileOnly);
        mainDomicile = Boolean.TRUE.equals(b);
      }
      // For example, "A,B,C" gives 3 entries, or 1 under mainDomicileOnly; an empty split result
      // still gives 1, so entry 0 can hold modulCode.
      int occ = mainDomicile ? 1 : Math.max(cantons.length, 1);

      ArrayParam canton = getArrayParam(Argument.cantonal);
      adjustOccurrences(canton, m, occ);

      for (int i = 0; i < occ; i++) {
        DomainContext c = canton.occurrence(m, i);
        // With "A,B,C" and modulCode X, the entries get X, B and C.
        String canMod = i == 0 ? hds : cantons[i];
        canton.setValue(c, Argument.cantonalTargetCanton, canMod, ValueSource.MODEL);
      }
    } finally {
      setValue(m, Argument.ownActiveState, Boolean.FALSE);
    }
  }

  /**
   * Tags passed to beginChange and endChange, prefixed with the fully qualified class name.
   */
  public static final String OP_REMOVE_REPARTITION = MultiTaxRepartition.class.getName()
      + "@opRemoveRepartition";
  public static final String OP_ADD_REPARTITION = MultiTaxRepartition.class.getName() + "@opAddRepartition";

  /**
   * Appends at the end until the size reaches occ, then removes the last entry while the size is
   * larger. Each add or remove gets its own tagged change, closed in finally even if the step
   * fails.
   */
  private void adjustOccurrences(ArrayParam canton, DomainContext m, int occ) {
    for (int i = canton.size(m); i < occ; i++) {
      m.beginChange(OP_ADD_REPARTITION);
      try {
        canton.addItem(m, i, ValueSource.MODEL);

      } finally {
        m.endChange(OP_ADD_REPARTITION);
      }
    }
    for (int i = canton.size(m); i > occ; i--) {
      m.beginChange(OP_REMOVE_REPARTITION);
      try {
        canton.removeEntry(m, i - 1, ValueSource.MODEL);
      } finally {
        m.endChange(OP_REMOVE_REPARTITION);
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
