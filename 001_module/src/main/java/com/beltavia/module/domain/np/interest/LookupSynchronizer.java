/*
 * Keeps a set of target values in step with one entry of a source list, where the entry is chosen
 * because its id equals the targetId value. process routes each change by which argument changed
 * and by the event type. Id changes and id additions copy the chosen entry's values into the
 * targets, or else create an entry or clear the targets. Model changes to source values are pushed
 * to the targets of the chosen entry. User edits to target values are written back into that
 * entry, or start a lookup that picks, reuses or appends an entry and stores its id in targetId.
 * Target and source value occurrences are paired by index.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ListChangeEvent;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LookupSynchronizer extends AbstractProcessor {

  private static final Logger logger = LoggerFactory.getLogger(LookupSynchronizer.class);

  public static final String LOOKUP_AND_SYNCHRONIZE_NAME = "lookupAndSynchronize";
  /**
   * When targetId holds this value and no source entry matches, synchronizeTargets appends a new
   * entry, puts its id into targetId and copies the target values into it.
   */
  public static final String CREATE_OPTION = "create";
  /**
   * A target value occurrence with this option keeps its value when synchronizeTargets clears the
   * targets because no entry matches and none may be created.
   */
  public static final String DONT_CLEAR_OPTION = "dontClear";

  /**
   * The dotted names address fields of each entry in the source array; index i of targetValue
   * pairs with index i of source.value, and both of these may occur several times.
   */
  public static enum Argument implements ProcessorArgument {
    targetId("targetId", ArgumentNature.BIDI_DIRECT),
    targetValue("targetValue", ArgumentNature.BIDI_DIRECT, true, true),
    source("source", ArgumentNature.BIDI),
    sourceId("source.id", ArgumentNature.BIDI_DIRECT),
    sourceValue("source.value", ArgumentNature.BIDI_DIRECT, true, true);

    private final String m_value;
    private final ArgumentNature m_nature;
    private final boolean m_optional;
    private final boolean m_list;

    private Argument(final String value, final ArgumentNature nature, final boolean optional, final boolean list) {
      m_value = value;
      m_nature = nature;
      m_optional = optional;
      m_list = list;
    }

    private Argument(final String value, final ArgumentNature nature, final boolean optional) {
      this(value, nature, optional, false);
    }

    private Argument(final String value, final ArgumentNature nature) {
      // Without an explicit flag an argument is optional only when its nature is OUTPUT, so
      // targetId, source and sourceId are required.
      this(value, nature, nature == ArgumentNature.OUTPUT, false);
    }

    /**
     * Matches the configured name, not the constant name, so "source.id" resolves to sourceId; an
     * unknown name throws IllegalArgumentException.
     */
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
    // A null input means no single parameter change triggered the call, and then only the
    // occurrence counts are checked.
    if (input != null) {
      // The changed parameter's value is the Argument constant it is bound to; any context or
      // event type not listed in a branch is ignored.
      switch ((Argument) input.getChangedParameter().getValue()) {
      case source:
        if (context instanceof ListChangeEvent) {
          ListChangeEvent e = (ListChangeEvent) context;
          switch (e.getType()) {
          case LIST_CHANGED:
            handleSourceListChanged(input, m);
            break;
          case BEFORE_REMOVED:
            handleSourceRemoved(input, m, e);
            break;
          }
        }
        break;
      case sourceValue:
        if (context instanceof ValueEvent) {
          if (((ValueEvent) context).hasState(ValueEvent.Aspect.VALUE)) {
            propagateSourceValue(input, m);
          }
        }
        break;
      case targetValue:
        if (context instanceof ValueEvent) {
          ValueEvent e = (ValueEvent) context;
          // Write-back happens only for user edits, so the MODEL-sourced writes this processor
          // makes to the targets do not loop back into the source list.
          if (e.getSource() == ValueSource.USER && e.hasState(ValueEvent.Aspect.VALUE)) {
            applySourceValue(input, m);
          }
        }
        break;
      case targetId:
        if (context instanceof ValueEvent) {
          if (((ValueEvent) context).hasState(ValueEvent.Aspect.VALUE)) {
            synchronizeTargets(input, m);
          }
        } else {
          if (context instanceof ListChangeEvent) {
            ListChangeEvent e = (ListChangeEvent) context;
            switch (e.getType()) {
            // A newly added targetId occurrence is synchronized the same way as a changed value.
            case ADDED:
              synchronizeTargets(input, m);
              break;
            }
          }
        }
        break;
      }
    } else {
      // check for equal size of source/target
      int tn = getOccurrenceCount(Argument.targetValue);
      int sn = getArrayParam(Argument.source).getOccurrenceCount(Argument.sourceValue);
      if (tn != sn) {
        logger.error("Source and target value occurrence count must be equal! {}", getInstanceId());
      }
    }
  }

  /**
   * Copies a changed source value into the target occurrence with the same index, but only for the
   * entry targetId selects. For example, changing source.value[1] of the entry with id 7 while
   * targetId is 7 writes targetValue[1], and a change in any other entry is ignored.
   */
  private void propagateSourceValue(final ProcessorInput input, final DomainContext m) {
    if (matchesTargetId(input, m)) {
      int i = input.getChangedParameter().getIndex();
      Object value = input.getChangedParameter().eval(input);
      getValueParamOccurrence(Argument.targetValue, i).setValue(m, value, ValueSource.MODEL);
    }
  }

  /**
   * Runs before the entry is removed, so its id can still be read through the sub-input for its
   * ModelRef. If it is the selected entry, every target value is cleared, and targetId itself is
   * cleared only when the user removed the entry.
   */
  private void handleSourceRemoved(final ProcessorInput input, final DomainContext m, final ListChangeEvent e) {
    ProcessorInput child = input.getSubInput(e.getModelRef());
    if (matchesTargetId(child, m)) {
      if (e.getSource() == ValueSource.USER) {
        setValue(m, Argument.targetId, null);
      }
      for (int i = 0; i < getOccurrenceCount(Argument.targetValue); i++) {
        getValueParamOccurrence(Argument.targetValue, i).setValue(m, null, ValueSource.MODEL);
      }
    }
  }

  private void handleSourceListChanged(ProcessorInput input, DomainContext m) {
  }

  /**
   * Writes a user-edited target value into the same index of the selected entry, skipping a field
   * that is not writable there; with no selected entry it falls back to synchronizeByLookup.
   */
  private void applySourceValue(final ProcessorInput input, final DomainContext m) {
    ArrayParam source = getArrayParam(Argument.source);
    final DomainContext child = findMatchingSourceEntry(m);
    if (child != null) {
      // entry exists - apply value
      int i = input.getChangedParameter().getIndex();
      Object value = input.getChangedParameter().eval(input);
      ValueParam p = source.getValueParamOccurrence(Argument.sourceValue, i);
      if (p.isWritable(child)) {
        p.setValue(child, value, ValueSource.MODEL, false);
      }
    } else {
      // perform a lookup
      synchronizeByLookup(m);
    }
  }

  /**
   * With a selected entry every source value is copied into the targets by index. With no entry
   * and targetId set to the create option, a new entry is appended and filled from the targets.
   * Otherwise the targets are cleared, except those with dontClear.
   */
  private void synchronizeTargets(final ProcessorInput input, final DomainContext m) {
    ArrayParam source = getArrayParam(Argument.source);
    final DomainContext child = findMatchingSourceEntry(m);
    if (child != null) {
      // entry exists - copy values from there to target
      for (int i = 0; i < source.getOccurrenceCount(Argument.sourceValue); i++) {
        Object value = source.getValueParamOccurrence(Argument.sourceValue, i).getValue(child);
        getValueParamOccurrence(Argument.targetValue, i).setValue(input, value, ValueSource.MODEL);
      }
    } else {
      // no entry - create one?
      ValueParam p = input.getChangedParameter().getValueParameter();
      if (CREATE_OPTION.equals(p.getValue(input))) {
        // Appending at the current size puts the new entry last; with 3 entries it goes to index
        // 3.
        int index = source.getEntryRefs(m).size();
        final ModelRef entryRef = source.addItem(m, index, ValueSource.MODEL);
        final DomainContext e = m.getChild(entryRef);
        // Replaces the create marker in targetId with the new entry's id, so
        // findMatchingSourceEntry finds this entry afterwards.
        p.setValue(m, source.getEntryValue(e, Argument.sourceId), ValueSource.MODEL);
        for (int i = 0; i < source.getOccurrenceCount(Argument.sourceValue); i++) {
          Object value = getValueParamOccurrence(Argument.targetValue, i).getValue(input);
          source.getValueParamOccurrence(Argument.sourceValue, i).setValue(e, value, ValueSource.MODEL);
        }
      } else {
        // no create: clear target values
        for (int i = 0; i < getOccurrenceCount(Argument.targetValue); i++) {
          ValueParam p0 = getValueParamOccurrence(Argument.targetValue, i);
          if (!p0.hasOption(DONT_CLEAR_OPTION)) {
            p0.setValue(input, null, ValueSource.MODEL);
          }
        }
      }
    }
  }

  /**
   * A null entry id never matches, even when targetId is null too.
   */
  private boolean matchesTargetId(ProcessorInput input, DomainContext m) {
    Object id = getArrayParam(Argument.source).getEntryValue(input, Argument.sourceId);
    Object targetId = getValueParam(Argument.targetId).getValue(m);
    return id != null && id.equals(targetId);
  }

  /**
   * Returns the first entry in list order whose id equals targetId, so with duplicate ids the
   * earliest wins; returns null when targetId is null or nothing matches.
   */
  private DomainContext findMatchingSourceEntry(final DomainContext m) {
    Object targetId = getValueParam(Argument.targetId).getValue(m);
    if (targetId != null) {
      ArrayParam source = getArrayParam(Argument.source);
      ValueParam id = source.getValueParam(Argument.sourceId);
      for (ModelRef ref : source.getEntryRefs(m)) {
        DomainContext child = m.getChild(ref);
        Object sourceId = id.getValue(child);
        if (targetId.equals(sourceId)) {
          return child;
        }
      }
    }
    return null;
  }

  /**
   * First tries an entry whose values equal every required target value and, if found, stores only
   * its id. Otherwise, once all required targets are set, it reuses the first entry accepted by
   * the array's matches check and sourceValuesMatch, or appends one, copies all target values into
   * it and stores its id.
   */
  private void synchronizeByLookup(final DomainContext m) {
    ValueParam targetId = getValueParam(Argument.targetId);

    // the lookup only runs while a relevant target value is set
    if (noRelevantTargetValues(m)) {
      return;
    }

    ArrayParam source = getArrayParam(Argument.source);
    for (ModelRef ref : source.getEntryRefs(m)) {
      DomainContext child = m.getChild(ref);

      if (targetValuesMatch(m, child)) {
        targetId.setValue(m, source.getEntryValue(child, Argument.sourceId), ValueSource.MODEL);
        return;
      }
    }

    // Reusing or appending an entry needs every required target value to be set; otherwise the
    // method returns with targetId unchanged.
    if (!requiredTargetsFilled(m)) {
      return;
    }

    // no entry found - find a matching entry
    ModelRef child = null;
    for (ModelRef ref : source.getEntryRefs(m)) {
      DomainContext c = m.getChild(ref);
      if (source.matches(m, c) && sourceValuesMatch(source, c, m)) {
        child = ref;
        break;
      }
    }
    if (child == null) {
      child = source.addItem(m, source.getEntryRefs(m).size(), ValueSource.MODEL);
    }
    final DomainContext e = m.getChild(child);
    // The values are copied before targetId is set, so when the id change copies the entry's
    // values back to the targets (see synchronizeTargets), it finds the same values.
    for (int i = 0; i < source.getOccurrenceCount(Argument.sourceValue); i++) {
      Object value = getValueParamOccurrence(Argument.targetValue, i).getValue(m);
      source.getValueParamOccurrence(Argument.sourceValue, i).setValue(e, value, ValueSource.MODEL);
    }
    targetId.setValue(m, source.getEntryValue(e, Argument.sourceId), ValueSource.MODEL);
  }

  /**
   * Only occurrences that are entity references with a non-relevant descriptor are compared. stem
   * is the entry and c holds the targets; a null entry value matches any target value.
   */
  private boolean sourceValuesMatch(final ArrayParam source, DomainContext stem, final DomainContext c) {
    for (int i = 0; i < source.getOccurrenceCount(Argument.sourceValue); i++) {
      ParameterOccurrence p = source.getParameterOccurrence(Argument.sourceValue, i);
      if (p.hasValueParameter() && p.isEntityReference()
          && !(p.asEntityReference().getDescriptor().isRelevant()))
      {
        Object value = p.getValueParameter().getValue(stem);
        Object value0 = getValueParamOccurrence(Argument.targetValue, i).getValue(c);
        if (value != null && !value.equals(value0)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Returns false as soon as one relevant target occurrence is non-null; with no occurrences it
   * returns true.
   */
  private boolean noRelevantTargetValues(final DomainContext m) {
    for (int i = 0; i < getOccurrenceCount(Argument.targetValue); i++) {
      ValueParam p = getValueParamOccurrence(Argument.targetValue, i);
      boolean relevant = p.getDescriptor().isRelevant();
      if (relevant && p.getValue(m) != null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Optional occurrences are not checked; any required one that is null makes this false.
   */
  private boolean requiredTargetsFilled(final DomainContext c) {
    for (int i = 0; i < getOccurrenceCount(Argument.targetValue); i++) {
      ValueParam p = getValueParamOccurrence(Argument.targetValue, i);
      boolean required = p.isRequired();
      if (required && p.getValue(c) == null) {
        // a required value is not filled... end
        return false;
      }
    }
    return true;
  }

  /**
   * Compares only required occurrences, by index over the source value count; both null counts as
   * equal and one null as different. For example, if both occurrences are required, targets (A,
   * null) match an entry holding (A, null) but not one holding (A, B).
   */
  private boolean targetValuesMatch(DomainContext m, DomainContext stem) {
    ArrayParam source = getArrayParam(Argument.source);
    for (int i = 0; i < source.getOccurrenceCount(Argument.sourceValue); i++) {
      ValueParam p = getValueParamOccurrence(Argument.targetValue, i);
      boolean required = p.isRequired();
      if (required) {
        Object value = p.getValue(m);
        Object value0 = source.getValueParamOccurrence(Argument.sourceValue, i).getValue(stem);
        if (value0 != null) {
          if (!value0.equals(value)) {
            return false;
          }
        } else if (value != null) {
          return false;
        }
      }
    }
    return true;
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
