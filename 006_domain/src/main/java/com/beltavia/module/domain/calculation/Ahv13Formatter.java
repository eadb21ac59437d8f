package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.context.EvaluationContext;
import com.beltavia.core.domain.event.Event;
import com.beltavia.core.domain.event.StateEvent;
import com.beltavia.core.domain.processor.ParameterKey;
import com.beltavia.core.domain.processor.Processor;
import com.beltavia.core.domain.processor.impl.AbstractFormula;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.ch.functions.AhvNumberValidFunction;
import com.beltavia.module.domain.ch.functions.FormatAhvNumberFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Klasse dient dazu, die Daten bei der Ahv Number entsprechend nachzuführen
 */
public class Ahv13Formatter extends AbstractFormula {
    private static final Logger logger = LoggerFactory.getLogger(Ahv13Formatter.class);

    // Input
    public enum Ahv13Field implements ParameterKey {
        ahv13Field("ahv13Field", ParameterKey.Nature.BIDI_DIRECT, true, false);

        private final String m_value;
        private final ParameterKey.Nature m_nature;
        private final boolean m_allowMultipleEntries;
        private final boolean m_optional;

        private Ahv13Field(final String value, final ParameterKey.Nature nature) {
            this(value, nature, false, false);
        }

        private Ahv13Field(final String value, final ParameterKey.Nature nature, final boolean allowMultipleEntries,
                           final boolean optional) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_allowMultipleEntries = allowMultipleEntries;
            this.m_optional = optional;
        }

        public static Ahv13Field fromName(final String pName) {
            for (final Ahv13Field e : Ahv13Field.values()) {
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
            return this.m_allowMultipleEntries;
        }

    }

    @Override
    protected ParameterKey fieldForName(final String name) throws IllegalArgumentException {
        return Ahv13Field.fromName(name);
    }

    @Override
    protected ParameterKey[] getFields() {
        return Ahv13Field.values();
    }


    /**
     * Formatiert eine gültige AHV-Sozialversicherungsnummer und schreibt sie zurück, falls sich die Formatierung geändert hat.
     *
     * @param processor der Processor der die Verzweigung bereitgestellt hat.
     * @param context   der Kontext der Verzweigung.
     * @param source    der source des Events, welches zur Berechnung geführt hat.
     */
    @Override
    protected void calculate(final Processor processor, final EvaluationContext context,
                             final Event source) {

        if (source instanceof StateEvent) {
            if (((StateEvent) source).hasState(StateEvent.State.ACTIVE)) {
                return;
            }
        }

        if (processor != null) {

            final Object value = processor.getParameter().getAttribute().getValue(context);
            if (value instanceof String && StringUtil.isNotEmpty((String) value)) {
                final String ahvNumber = (String) value;
                final Boolean valid = AhvNumberValidFunction.isValidAhvNumber(ahvNumber, true);

                if (Boolean.TRUE.equals(valid)) {
                    final String formattedNumber = FormatAhvNumberFunction.formatAhvNumber(ahvNumber);
                    if (!formattedNumber.equals(ahvNumber)) {
                        this.setParameterValue(context, Ahv13Field.ahv13Field, formattedNumber);
                    }
                }
            }
        }

    }


    public static final String FORMATTER_NAME = "ahv13Formatter";
}
