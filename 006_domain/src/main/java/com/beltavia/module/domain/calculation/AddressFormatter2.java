package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.resource.DomainResource;
import com.beltavia.core.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schreibt die Adressfelder (Strasse, Hausnummer, Postfach, PLZ, Ort, Land) formatiert in die Ausgabezeilen.
 */
public class AddressFormatter2 extends AbstractProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(AddressFormatter2.class);

    // Input
    private enum AddressField implements ProcessorArgument {
        // Adressdaten
        street("street", ProcessorArgument.ArgumentNature.INPUT, false, false),
        houseNumber("houseNumber", ProcessorArgument.ArgumentNature.INPUT, false, false),
        poBox("poBox", ProcessorArgument.ArgumentNature.INPUT, false, false),
        zip("zip", ProcessorArgument.ArgumentNature.INPUT, false, false),
        city("city", ProcessorArgument.ArgumentNature.INPUT, false, false),
        country("country", ProcessorArgument.ArgumentNature.INPUT, false, false),

        // Output
        outputLine("outputLine", ProcessorArgument.ArgumentNature.OUTPUT, false, true);

        private final String m_key;
        private final ProcessorArgument.ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_allowMultipleEntries;

        AddressField(final String key, final ProcessorArgument.ArgumentNature nature, final boolean optional,
                     final boolean allowMultipleEntries) {
            this.m_key = key;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_allowMultipleEntries = allowMultipleEntries;
        }

        @Override
        public ProcessorArgument.ArgumentNature getNature() {
            return this.m_nature;
        }

        @Override
        public boolean isOptional() {
            return this.m_optional;
        }

        @Override
        public boolean allowMultipleEntries() {
            return this.m_allowMultipleEntries;
        }

        public static AddressField fromKey(final String key) {
            for (final AddressField e : AddressField.values()) {
                if (e.m_key.equals(key)) {
                    return e;
                }
            }
            throw new IllegalArgumentException("unknown id: " + key);
        }
    }

    private DomainResource domainResource = null;

    private static class AddressBuffer {
        private ProcessorInput processor = null;
        private DomainContext context = null;
        private int blockSize = -1;

        private String street = null;
        private String houseNumber = null;
        private String poBox = null;
        private String zip = null;
        private String city = null;
        private String country = null;

        private String streetLine = null;
        private String poBoxLine = null;
        private String cityLine = null;
        private String countryLine = null;
    }

    @Override
    public void setDomainContext(final Domain context) {
        try {
            this.domainResource = (DomainResource) context.getAttribute("domainResource");
        } catch (final Exception pExc) {
            LOGGER.error("Failed to obtain IDomainResource. " + pExc);
        }
    }

    /**
     * Formatiert die Adresszeilen auf Grundlage der Felder street, houseNumer, poBox, city, zip und country der übergebenen Verzweigung.
     *
     * @param processor der Processor der die Verzweigung bereitgestellt hat.
     * @param context   der Kontext der Verzweigung.
     * @param source    der source des Events, welches zur Berechnung geführt hat.
     */
    @Override
    protected void process(final ProcessorInput processor, final DomainContext context, final ProcessingContext source) {
        final AddressBuffer buffer = new AddressBuffer();
        buffer.processor = processor;
        buffer.context = context;

        buffer.street = getStringValue(buffer.context, AddressField.street);
        buffer.houseNumber = getStringValue(buffer.context, AddressField.houseNumber);
        buffer.poBox = getStringValue(buffer.context, AddressField.poBox);
        buffer.zip = getStringValue(buffer.context, AddressField.zip);
        buffer.city = getStringValue(buffer.context, AddressField.city);
        buffer.country = getStringValue(buffer.context, AddressField.country);

        buffer.streetLine = StringUtil.join(" ", new String[] {buffer.street, buffer.houseNumber});
        buffer.poBoxLine = this.poBoxLine(buffer);
        buffer.cityLine = StringUtil.join(" ", new String[] {buffer.zip, buffer.city});
        buffer.countryLine = this.foreignCountry(buffer);

        buffer.blockSize = super.getOccurrenceCount(AddressField.outputLine);

        switch (buffer.blockSize) {
            case 1:
                this.writeOneLine(buffer);
                break;
            case 2:
                this.writeTwoLines(buffer);
                break;
            case 3:
                this.writeThreeLines(buffer);
                break;
            case 4:
                this.writeFourLines(buffer);
                break;
            default:
                LOGGER.error("Unhandled blockSize: " + buffer.blockSize);
                break;
        }
    }

    private void writeOneLine(final AddressBuffer buffer) {
        // 1 Zeile:
        int line = 0;
        line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.streetLine, buffer.poBoxLine, buffer.cityLine,
                buffer.countryLine}));
        // Leere Zeilen löschen im Model
        this.clearFrom(buffer, line);
    }

    private void writeTwoLines(final AddressBuffer buffer) {
        // 2 Zeilen:
        int line = 0;
        line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.streetLine, buffer.poBoxLine}));
        line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.cityLine, buffer.countryLine}));
        // Leere Zeilen löschen im Model
        this.clearFrom(buffer, line);
    }

    private void writeThreeLines(final AddressBuffer buffer) {
        // 3 Zeilen:
        int line = 0;
        if (StringUtil.isNotEmpty(buffer.countryLine)) {
            // Z. 1 Strasse, PO-Box
            line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.streetLine, buffer.poBoxLine}));
            // Z. 2 Ort
            line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.cityLine}));
            // Z. 3 Land
            line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.countryLine}));
        } else {
            // Z. 1 Straße
            line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.streetLine}));
            // Z. 2 Postfach
            line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.poBoxLine}));
            // Z. 3 Ort
            line = this.writeLine(buffer, line, StringUtil.join(", ", new String[] {buffer.cityLine}));
        }
        // Leere Zeilen löschen im Model
        this.clearFrom(buffer, line);
    }

    private void writeFourLines(final AddressBuffer buffer) {
        // 4 Zeilen:
        int line = 0;
        // Z. 1 Straße
        line = this.writeLine(buffer, line, buffer.streetLine);
        // Z. 2 Postfach
        line = this.writeLine(buffer, line, buffer.poBoxLine);
        // Z. 3 Ort
        line = this.writeLine(buffer, line, buffer.cityLine);
        // Z. 4 Land
        line = this.writeLine(buffer, line, buffer.countryLine);
        // Leere Zeilen löschen im Model
        this.clearFrom(buffer, line);
    }

    /**
     * Liefert das Land zurück, wenn es sich um ein nicht-Schweizerisches Land handelt.
     *
     * @param buffer
     *         Buffer mit Benutzereingaben.
     * @return die zusätzlich einzudruckende Ausland Bezeichnung, wenn 'country' ein Ausland ist, ansonsten 'null'.
     */
    private String foreignCountry(final AddressBuffer buffer) {
        String foreignCountry = null;
        boolean isForeign = true;
        if (StringUtil.isEmpty(buffer.country)) {
            isForeign = false;
        } else if ("".equalsIgnoreCase(buffer.country) || "CH".equalsIgnoreCase(buffer.country) || "Schweiz".equalsIgnoreCase(buffer.country)
                || "Suisse".equalsIgnoreCase(buffer.country) || "Svizzera".equalsIgnoreCase(buffer.country) || "Switzerland"
                .equalsIgnoreCase(buffer.country)) {
            isForeign = false;
        }
        if (isForeign) {
            foreignCountry = buffer.country;
        }
        return foreignCountry;
    }

    /**
     * Schreibt den String 'value' in die Zeilenparameter des Modells, sofern er nicht leer ist.
     *
     * @param buffer
     *         Buffer mit Benutzereingaben.
     * @param line
     *         Zeile hochzählen.
     * @param value
     *         zu schreibender String.
     * @return Gibt die nächste Zeile zurück.
     */
    protected int writeLine(final AddressBuffer buffer, final int line, final String value) {
        int nextLine = line;
        if (StringUtil.isNotEmpty(value)) {
            super.getValueParamOccurrence(AddressField.outputLine, nextLine).setValue(buffer.context, value, ValueSource.MODEL);
            nextLine++;
        }
        return nextLine;
    }

    /**
     * Schreibt null in die Zeilenparameter des Modells ab Zeile 'line' bis zur letzten Zeile.
     *
     * @param line
     *         Zeile hochzählen.
     */
    protected void clearFrom(final AddressBuffer buffer, int line) {
        for (; line < buffer.blockSize; line++) {
            super.getValueParamOccurrence(AddressField.outputLine, line).setValue(buffer.context, null, ValueSource.MODEL);
        }
    }

    /**
     * Liefert die einzutragende Postfach-Zeile. Beginnt das Postfach nicht mit einem Buchstaben, wird die Postfach-Bezeichnung
     * vorangestellt. Ist das Postfach leer, wird 'null' zurückgegeben.
     *
     * @param buffer
     *         Puffer mit Benutzereingaben.
     * @return Postfach- und Postfachnummer-Zeile, zu einem String zusammengefügt.
     */
    private String poBoxLine(final AddressBuffer buffer) {
        String returnString;
        if (StringUtil.isEmpty(buffer.poBox)) {
            returnString = null;
        } else if (Character.isLetter(buffer.poBox.charAt(0))) {
            returnString = buffer.poBox;
        } else {
            final String strPostfach = this.domainResource.getText(DomainResource.BundleType.Default, null,
                    "StammdataNP.Address_Postfach.text", new Object[0]);
            returnString = strPostfach + " " + buffer.poBox;
        }
        return returnString;
    }

    @Override
    protected ProcessorArgument findArgument(final String name) throws IllegalArgumentException {
        return AddressField.fromKey(name);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return AddressField.values();
    }

    public static final String FORMATTER_NAME = "addressOnlyFormatter";
}
