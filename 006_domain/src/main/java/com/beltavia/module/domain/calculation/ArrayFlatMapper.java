package com.beltavia.module.domain.calculation;

import com.beltavia.core.datamodel.DataNode;
import com.beltavia.core.domain.UpdateMode;
import com.beltavia.core.domain.context.EvaluationContext;
import com.beltavia.core.domain.event.Event;
import com.beltavia.core.domain.processor.ArrayParameter;
import com.beltavia.core.domain.processor.ParameterKey;
import com.beltavia.core.domain.processor.ParameterOccurrence;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.domain.processor.WritableParameter;
import com.beltavia.core.domain.processor.impl.AbstractFormula;

import java.util.ArrayList;
import java.util.List;

public class ArrayFlatMapper extends AbstractFormula {

    // Input
    public enum ArrayFlatMapField implements ParameterKey {
        outerArray("outerArray", ParameterKey.Nature.INPUT),
        srcArray("outerArray.srcArray", ParameterKey.Nature.INPUT),
        srcVal("outerArray.srcArray.srcVal", ParameterKey.Nature.INPUT, false, true),
        destArray("destArray", ParameterKey.Nature.OUTPUT_DIRECT),
        destArrayVal("destArray.destVal", ParameterKey.Nature.OUTPUT_DIRECT, false, true);

        private final String m_value;
        private final ParameterKey.Nature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private ArrayFlatMapField(final String value, final ParameterKey.Nature nature) {
            this(value, nature, nature == ParameterKey.Nature.OUTPUT);
        }

        private ArrayFlatMapField(final String value, final ParameterKey.Nature nature,
                                  final boolean optional) {
            this(value, nature, optional, false);
        }

        private ArrayFlatMapField(final String value, final ParameterKey.Nature nature,
                                  final boolean optional, final boolean list) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = list;
        }

        public static ArrayFlatMapField fromName(final String pName) {
            for (final ArrayFlatMapField e : ArrayFlatMapField.values()) {
                if (e.m_value.equals(pName)) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + pName);
        }

        @Override
        public ParameterKey.Nature getNature() {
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
    protected void calculate(final Processor processor, final EvaluationContext context,
                             final Event source) {

        final ArrayParameter srcOuterArray = super.getArrayParam(ArrayFlatMapField.outerArray);
        final ArrayParameter srcInnerArray = srcOuterArray.getArrayParam(ArrayFlatMapField.srcArray);
        final int srcValDim = srcInnerArray.getOccurrenceCount(ArrayFlatMapField.srcVal);

        final List<Object[]> destValArrays = new ArrayList<>();
        final List<DataNode> outerParams = srcOuterArray.getEntries(context);
        for (final DataNode outerParam : outerParams) {
            final EvaluationContext outerContext = context.forNode(outerParam);
            final List<DataNode> innerParams = srcInnerArray.getEntries(outerContext);

            for (final DataNode innerParam : innerParams) {
                final EvaluationContext innerContext = outerContext.forNode(innerParam);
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
        final ArrayParameter destArray = super.getArrayParam(ArrayFlatMapField.destArray);
        this.writeRows(destArray, context, destValArrays);
    }

    private void writeRows(final ArrayParameter destArrayParam, final EvaluationContext context, final List<Object[]> destValArrays) {
        // Anzahl der bereits belegten Zeilen am Anfang des Ziel-Arrays
        int currentLengthDestArray = 0;
        for (int i = 0; i < destArrayParam.size(context); i++) {
            final DataNode currentEntry = destArrayParam.getEntry(context, i);
            if (destArrayParam.isFilled(context.forNode(currentEntry))) {
                currentLengthDestArray++;
            } else {
                break;
            }
        }

        this.resizeArray(destArrayParam, context, currentLengthDestArray + destValArrays.size());

        final int numDestVals = destArrayParam.getOccurrenceCount(ArrayFlatMapField.destArrayVal);
        int idx = 0;
        for (int i = currentLengthDestArray; i < destArrayParam.size(context); i++, idx++) {
            if (idx >= destValArrays.size()) {
                break;
            }
            final EvaluationContext destContext = context.forNode(destArrayParam.getEntry(context, i));
            final Object[] fileds = destValArrays.get(idx);
            for (int j = 0; j < numDestVals; j++) {
                if (j >= fileds.length) {
                    break;
                }
                final ParameterOccurrence cp = destArrayParam.getParameterOccurrence(ArrayFlatMapField.destArrayVal, j);
                if (cp instanceof WritableParameter) {
                    ((WritableParameter) cp).setValue(destContext, fileds[j], UpdateMode.USER);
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
    private void resizeArray(final ArrayParameter valArray, final EvaluationContext context, final int newSize) {
        final int oldSize = valArray.size(context);
        for (int i = oldSize; i < newSize; i++) {
            valArray.insertEntry(context, i, UpdateMode.USER);
        }

        for (int i = valArray.size(context); i > newSize; i--) {
            valArray.removeEntry(context, i - 1, UpdateMode.USER);
        }
    }

    @Override
    protected ParameterKey fieldForName(final String name) throws IllegalArgumentException {
        return ArrayFlatMapField.fromName(name);
    }

    @Override
    protected ParameterKey[] getFields() {
        return ArrayFlatMapField.values();
    }

    public static final String FORMATTER_NAME = "arrayOfArrayflatMap";
}
