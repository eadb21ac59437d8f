/*
 * Flattens a nested array into one destination array. process visits every entry of outerArray
 * and, inside it, every entry of its srcArray, evaluating all srcVal occurrences into one row and
 * keeping the row only if at least one value is non-null. writeRows then counts the complete
 * entries at the start of destArray, has resizeArray set destArray to that count plus the number
 * of rows, and writes each row into the destVal occurrences of the entries after those complete
 * ones. Every added, removed or written entry uses ValueSource.USER.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;

import java.util.ArrayList;
import java.util.List;

public class ArrayFlatMapper extends AbstractProcessor {

    // Input
    public enum ArrayFlatMapField implements ProcessorArgument {
        /**
         * The dotted keys give each argument's full path under its parent array, so the lookup
         * keys for srcArray and srcVal include the outerArray prefix.
         */
        outerArray("outerArray", ProcessorArgument.ArgumentNature.INPUT),
        srcArray("outerArray.srcArray", ProcessorArgument.ArgumentNature.INPUT),
        srcVal("outerArray.srcArray.srcVal", ProcessorArgument.ArgumentNature.INPUT, false, true),
        destArray("destArray", ProcessorArgument.ArgumentNature.OUTPUT_DIRECT),
        destArrayVal("destArray.destVal", ProcessorArgument.ArgumentNature.OUTPUT_DIRECT, false, true);

        private final String m_value;
        private final ProcessorArgument.ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        /**
         * Optional only when the nature is OUTPUT, so the three constants built through this
         * constructor (INPUT and OUTPUT_DIRECT) are all non-optional.
         */
        private ArrayFlatMapField(final String value, final ProcessorArgument.ArgumentNature nature) {
            this(value, nature, nature == ProcessorArgument.ArgumentNature.OUTPUT);
        }

        private ArrayFlatMapField(final String value, final ProcessorArgument.ArgumentNature nature,
                                  final boolean optional) {
            this(value, nature, optional, false);
        }

        private ArrayFlatMapField(final String value, final ProcessorArgument.ArgumentNature nature,
                                  final boolean optional, final boolean list) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = list;
        }

        /**
         * Matches the full dotted key, so "outerArray.srcArray" returns srcArray while a bare
         * "srcArray" throws IllegalArgumentException.
         */
        public static ArrayFlatMapField fromName(final String pName) {
            for (final ArrayFlatMapField e : ArrayFlatMapField.values()) {
                if (e.m_value.equals(pName)) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + pName);
        }

        @Override
        public ProcessorArgument.ArgumentNature getNature() {
            return this.m_nature;
        }

        public boolean isOptional() {
            return this.m_optional;
        }

        public boolean allowMultipleEntries() {
            return this.m_list;
        }
    }

    /**
     * Führt flatMap aller 'srcVal's im äusseren 'outerArray' in das Array 'destArray' aus. Dabei muss der äussere Parameter 'outerArray'
     * wie folgt definiert sein: <p><code>outerArray[],</code><br> <code>outerArray.srcArray[],</code><br>
     * <code>outerArray.srcArray.srcVal[]</code><br> und das Ziel-Array 'destArray' mit dem vollständigen Pfad und eine Liste ersetzender
     * Werte:<br> <code>destArray[],</code><br> <code>destArray.destVal[].</code>
     * <p>
     * Einträge, deren Werte alle null sind, werden übersprungen. Die neuen Zeilen werden nach den bereits belegten Zeilen von
     * 'destArray' angehängt.
     *
     * @param processor processor that triggered this formula
     * @param context   context in which this formula is triggered
     * @param source    source that caused the formula to be triggered
     */
    @Override
    protected void process(final ProcessorInput processor, final DomainContext context,
                             final ProcessingContext source) {

        final ArrayParam srcOuterArray = super.getArrayParam(ArrayFlatMapField.outerArray);
        final ArrayParam srcInnerArray = srcOuterArray.getArrayParam(ArrayFlatMapField.srcArray);
        // The number of configured srcVal occurrences fixes the width of every row built below.
        final int srcValDim = srcInnerArray.getOccurrenceCount(ArrayFlatMapField.srcVal);

        final List<Object[]> destValArrays = new ArrayList<>();
        final List<ModelRef> outerParams = srcOuterArray.getEntryRefs(context);
        for (final ModelRef outerParam : outerParams) {
            final DomainContext outerContext = context.getChild(outerParam);
            final List<ModelRef> innerParams = srcInnerArray.getEntryRefs(outerContext);

            for (final ModelRef innerParam : innerParams) {
                final DomainContext innerContext = outerContext.getChild(innerParam);
                // Example with three srcVal occurrences evaluating to null, "a", null: the row is
                // kept, whereas three nulls leave onlyNull true and the row is dropped.
                final Object[] fm = new Object[srcValDim];
                boolean onlyNull = true;
                for (int i = 0; i < srcValDim; i++) {
                    fm[i] = srcInnerArray.getParameterOccurrence(ArrayFlatMapField.srcVal, i).eval(innerContext);
                    if (fm[i] != null) {
                        onlyNull = false;
                    }
                }
                if (!onlyNull) {
                    destValArrays.add(fm);
                }
            }
        }
        final ArrayParam destArray = super.getArrayParam(ArrayFlatMapField.destArray);
        this.writeRows(destArray, context, destValArrays);
    }

    private void writeRows(final ArrayParam destArrayParam, final DomainContext context, final List<Object[]> destValArrays) {
        // Anzahl der bereits belegten Zeilen am Anfang des Ziel-Arrays
        int currentLengthDestArray = 0;
        // Counting stops at the first incomplete entry; with entries complete, complete,
        // incomplete, complete the count is 2, and everything after the second entry is
        // overwritten or removed below.
        for (int i = 0; i < destArrayParam.size(context); i++) {
            final ModelRef currentEntry = destArrayParam.getRef(context, i);
            if (destArrayParam.isComplete(context.getChild(currentEntry))) {
                currentLengthDestArray++;
            } else {
                break;
            }
        }

        // Example: 2 leading complete entries and 3 rows give a target size of 5, so a destArray
        // of 4 gains one entry and one of 7 loses its last two.
        this.resizeArray(destArrayParam, context, currentLengthDestArray + destValArrays.size());

        final int numDestVals = destArrayParam.getOccurrenceCount(ArrayFlatMapField.destArrayVal);
        int idx = 0;
        // After the resize the remaining entries match the row count, so the idx check below only
        // guards against a resize that did not reach the target size.
        for (int i = currentLengthDestArray; i < destArrayParam.size(context); i++, idx++) {
            if (idx >= destValArrays.size()) {
                break;
            }
            final DomainContext destContext = context.getChild(destArrayParam.getRef(context, i));
            final Object[] fileds = destValArrays.get(idx);
            // A row longer than numDestVals has its extra values ignored; a shorter row leaves the
            // remaining destVal occurrences of that entry unwritten.
            for (int j = 0; j < numDestVals; j++) {
                if (j >= fileds.length) {
                    break;
                }
                final ParameterOccurrence cp = destArrayParam.getParameterOccurrence(ArrayFlatMapField.destArrayVal, j);
                // Only ValueParam occurrences can take a value, so any other kind of occurrence is
                // skipped.
                if (cp instanceof ValueParam) {
                    ((ValueParam) cp).setValue(destContext, fileds[j], ValueSource.USER);
                }
            }
        }
    }


    /**
     * Stellt sicher, dass das Array 'valArray' genau 'newSize' grosse ist. Es wird dabei am Schluss angehängt bzw. reduziert. Die
     * Änderung wird im User-Modus durchgeführt. Sind beide Grössen gleich, wird nichts unternommen.
     *
     * @param valArray
     *         Array das evt. ergänzt oder reduziert werden soll.
     * @param newSize
     *         gewünschte Grösse des Arrays 'newSize'.
     */
    private void resizeArray(final ArrayParam valArray, final DomainContext context, final int newSize) {
        final int oldSize = valArray.size(context);
        // Grows by appending at each index from oldSize up to newSize minus one.
        for (int i = oldSize; i < newSize; i++) {
            valArray.addItem(context, i, ValueSource.USER);
        }

        // Shrinks by removing the last entry each time, starting from a freshly read size; when
        // both sizes are equal neither loop runs.
        for (int i = valArray.size(context); i > newSize; i--) {
            valArray.removeEntry(context, i - 1, ValueSource.USER);
        }
    }

    @Override
    protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException {
        return ArrayFlatMapField.fromName(name);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return ArrayFlatMapField.values();
    }

    /**
     * Name under which this processor is registered, distinct from the class name.
     */
    public static final String FORMATTER_NAME = "arrayOfArrayflatMap";
}
