/*
 * Reformats an AHV number field in place: when a change reaches process, the changed value is
 * read, checked by AhvNumberValidFunction with its flag set to true, formatted by
 * FormatAhvNumberFunction and written back. The nested enum declares the single argument this
 * processor uses; the base class resolves names through findArgument and lists all arguments
 * through getArguments, and setValue writes to that same argument.
 */
package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.event.ValueEvent;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.util.StringUtil;
import com.beltavia.module.domain.ch.functions.AhvNumberValidFunction;
import com.beltavia.module.domain.ch.functions.FormatAhvNumberFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Klasse dient dazu, die Daten bei der Ahv Number entsprechend nachzuführen
 */
public class Ahv13Formatter extends AbstractProcessor {
    private static final Logger logger = LoggerFactory.getLogger(Ahv13Formatter.class);

    // Input
    public enum Ahv13Field implements ProcessorArgument {
        /**
         * The only argument is bidirectional and direct, so it is both read and written back, and
         * it is declared as allowing multiple entries and as optional.
         */
        ahv13Field("ahv13Field", ProcessorArgument.ArgumentNature.BIDI_DIRECT, true, false);

        private final String m_value;
        private final ProcessorArgument.ArgumentNature m_nature;
        private final boolean m_allowMultipleEntries;
        private final boolean m_optional;

        /**
         * Defaults both flags to false; the single constant uses the four-argument constructor
         * instead.
         */
        private Ahv13Field(final String value, final ProcessorArgument.ArgumentNature nature) {
            this(value, nature, false, false);
        }

        private Ahv13Field(final String value, final ProcessorArgument.ArgumentNature nature, final boolean allowMultipleEntries,
                           final boolean optional) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_allowMultipleEntries = allowMultipleEntries;
            this.m_optional = optional;
        }

        /**
         * Exact, case-sensitive match on the declared value; an unknown name or null matches
         * nothing and ends in IllegalArgumentException.
         */
        public static Ahv13Field fromName(final String pName) {
            for (final Ahv13Field e : Ahv13Field.values()) {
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
            return this.m_allowMultipleEntries;
        }

    }

    @Override
    protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException {
        return Ahv13Field.fromName(name);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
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
    protected void process(final ProcessorInput processor, final DomainContext context,
                             final ProcessingContext source) {

        // A value event in the ACTIVE state is ignored, while any other kind of source carries on
        // to the formatting step.
        if (source instanceof ValueEvent) {
            if (((ValueEvent) source).hasState(ValueEvent.Aspect.ACTIVE)) {
                return;
            }
        }

        // Without a processor input there is no changed parameter to read, so nothing happens.
        if (processor != null) {

            final Object value = processor.getChangedParameter().getValueParameter().getValue(context);
            // Null, non-string and empty values are left untouched.
            if (value instanceof String && StringUtil.isNotEmpty((String) value)) {
                final String ahvNumber = (String) value;
                final Boolean valid = AhvNumberValidFunction.isValidAhvNumber(ahvNumber, true);

                // Comparing against Boolean.TRUE also treats a null result as invalid, so invalid
                // numbers are never reformatted.
                if (Boolean.TRUE.equals(valid)) {
                    final String formattedNumber = FormatAhvNumberFunction.formatAhvNumber(ahvNumber);
                    // An already formatted number produces no write, so an unchanged value is
                    // never set again.
                    if (!formattedNumber.equals(ahvNumber)) {
                        this.setValue(context, Ahv13Field.ahv13Field, formattedNumber);
                    }
                }
            }
        }

    }


    /**
     * Name under which this formatter is referred to.
     */
    public static final String FORMATTER_NAME = "ahv13Formatter";
}
