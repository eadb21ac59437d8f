package com.beltavia.module.domain.calculation;

import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.Domain;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.resource.DomainResource;
import com.beltavia.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Recipient address formatter: writes the address fields into a given number of output lines.
 */
public class AddressFormatter extends AbstractProcessor {

    private static final Logger logger = LoggerFactory.getLogger(AddressFormatter.class);

    /** Processor name */
    public static final String NAME = "addressFormatter";

    /**
     * Strategy values compared against the Strategy argument in process.
     */
    public static final String TAXABLE_STRATEGY = "tax";
    public static final String TAXABLE_STRATEGY_A = "tax-a";
    public static final String REPRESENTATIVE_STRATEGY = "rep";
    public static final String COMPANY_STRATEGY = "company";

    /** Resource used to look up localized texts */
    private DomainResource domainResource;

    /** Parameters */
    private enum AddressField implements ProcessorArgument {

        // Individual addressing
        Company("company", ArgumentNature.INPUT, true),
        CompanyExtra("companyExtra", ArgumentNature.INPUT, true),
        MaritalState("maritalState", ArgumentNature.INPUT, true),

        // (Business) individual addressing
        Title("title", ArgumentNature.INPUT, true),
        Recipient1("recipient1", ArgumentNature.INPUT, true),
        Recipient2("recipient2", ArgumentNature.INPUT, true),

        // Other shared data
        RecipientExtra("recipientExtra", ArgumentNature.INPUT, true),

        POBox("poBox", ArgumentNature.INPUT, true),
        StreetAndNumber("streetAndNumber", ArgumentNature.INPUT, true),
        ZipAndCity("zipAndCity", ArgumentNature.INPUT, true),
        Country("country", ArgumentNature.INPUT, true),

        // Additional contacts
        PhoneBusiness("phoneBusiness", ArgumentNature.INPUT, true),
        Email("email", ArgumentNature.INPUT, true),

        Strategy("strategy", ArgumentNature.INPUT, true),

        // Result
        OutputLine("outputLine", ArgumentNature.OUTPUT, false, true),
        ;

        /** Serialized value */
        private final String m_value;
        /** Depiction */
        private final ArgumentNature m_nature;
        /** Optional behavior */
        private final boolean m_optional;
        /** Multiple entries behavior */
        private final boolean m_list;

        /**
         * OutputLine is the only argument that allows multiple entries. Its occurrence count
         * decides which layout process uses.
         */
        private AddressField(String value, ArgumentNature nature, boolean optional, boolean list) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        private AddressField(String value, ArgumentNature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        private AddressField(String value, ArgumentNature nature) {
            this(value, nature, nature == ArgumentNature.OUTPUT, false);
        }

        /**
         * Obtains the item that matches the given (de)serialisation value.
         * 
         * @param value the serialized value
         * @return the matching item
         * @throws IllegalArgumentException if the value does not match any known item
         */
        public static AddressField fromName(String value) {
            // Linear search over the serialized names. An unknown or null name ends in the
            // exception below.
            for (AddressField item : values()) {
                if (item.m_value.equals(value)) {
                    return item;
                }
            }
            throw new IllegalArgumentException(value);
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
    public void setDomainContext(Domain domainContext) {
        super.setDomainContext(domainContext);

        // The resource is taken only if the attribute holds a DomainResource. Otherwise the field
        // keeps its previous value, and without a resource the P.O. Box prefix is skipped.
        Object resourceO = domainContext.getAttribute("domainResource");
        if (resourceO instanceof DomainResource) {
            domainResource = (DomainResource) resourceO;
        }

        // Paranoia
        if (domainResource == null) {
            logger.error("Failed to obtain IDomainResource");
        }
    }

    /**
     * Format the text line-by-line.
     * 
     * @param context
     * @param data
     * @param options
     */
    @Override
    protected void process(ProcessorInput context, DomainContext data, ProcessingContext options) {

        // Number of lines to fill
        final int maxLineCount = getOccurrenceCount(AddressField.OutputLine);

        // Representative and company addresses use the company layouts
        final String strategy = getStringValue(data, AddressField.Strategy);
        // Both "rep" and "company" select the company layouts, case-insensitively. Any other
        // value, or a null strategy, selects the individual layouts.
        final boolean representative = REPRESENTATIVE_STRATEGY.equalsIgnoreCase(strategy) || COMPANY_STRATEGY.equalsIgnoreCase(strategy);

        // Format dependent on the shared field values
        if (representative) {
            // The company layouts support 2 to 6 lines. Any other count writes nothing and leaves
            // the output lines as they are.
            switch (maxLineCount) {
                case 2:
                    formatCompanyTwo(context, data);
                    break;
                case 3:
                    formatCompanyThree(context, data);
                    break;
                case 4:
                    formatCompanyFour(context, data);
                    break;
                case 5:
                    formatCompanyFive(context, data);
                    break;
                case 6:
                    formatCompanySix(context, data);
                    break;
                default:
                    // Uncovered case
            }
        }
        else {
            // The individual layouts support 3 to 7 lines. Any other count writes nothing.
            switch (maxLineCount) {
                case 3:
                    formatCompactThree(context, data);
                    break;

                case 4:
                    formatCompactFour(context, data);
                    break;

                // The combined-recipients layout is chosen only for an exact, case-sensitive
                // "tax-a". Every other strategy, including "tax", uses the standard five-line
                // layout.
                case 5:
                    // Special format combining the recipients
                    if (TAXABLE_STRATEGY_A.equals(strategy)) {
                        formatCombinedRecipients(context, data);
                    }
                    else {
                        formatStandardLayout(context, data);
                    }
                    break;
                case 6:
                    formatSixLines(context, data);
                    break;
                case 7:
                    formatSevenLines(context, data);
                    break;
                default:
                    // Uncovered case
            }
        }
    }

    /**
     * Evaluates if a string is 'blank' which means is either <code>null</code> or contains only whitespace.
     * 
     * @param str
     * @return
     */
    boolean isBlankText(String str) {
        // Whitespace-only strings count as blank, so they never occupy an output line.
        return (str == null) || (str.trim().length() == 0);
    }

    /**
     * Normalize the country parameter: an empty country or one denoting Switzerland is removed.
     * 
     * @param country
     * @return normalized country
     */
    private String normalizeCountry(final String country) {
        // Matching is case-insensitive. A null country is returned as null, and a whitespace-only
        // country is returned as is. Callers drop it later through their blank checks.
        if ("".equalsIgnoreCase(country)) {
            return null;
        }
        if ("CH".equalsIgnoreCase(country)) {
            return null;
        }
        if ("Schweiz".equalsIgnoreCase(country)) {
            return null;
        }
        if ("Suisse".equalsIgnoreCase(country)) {
            return null;
        }
        if ("Svizzera".equalsIgnoreCase(country)) {
            return null;
        }
        if ("Switzerland".equalsIgnoreCase(country)) {
            return null;
        }
        return country;
    }

    /**
     * Appends a line with the given text, if it's valid.
     * 
     * @param line
     * @param data
     * @param text
     * @return the index of the next free line
     */
    protected int appendLine(int line, DomainContext data, String text) {
        // A blank text consumes no line, so following values move up and no gaps appear. The
        // caller must keep the returned index, because only a non-blank text advances it.
        if (!isBlankText(text)) {
            getValueParamOccurrence(AddressField.OutputLine, line++).setValue(data, text, ValueSource.MODEL);
        }
        return line;
    }

    /**
     * Fills empty lines
     * 
     * @param line
     * @param data
     * @param maxLineCount
     */
    protected void fillEmptyLines(int line, DomainContext data, int maxLineCount) {
        // Writes null into every remaining slot up to maxLineCount, so each output line is set on
        // every run. Nothing happens when line is already at or beyond maxLineCount.
        for (int lineIndex = line; lineIndex < maxLineCount; lineIndex++) {
            getValueParamOccurrence(AddressField.OutputLine, lineIndex).setValue(data, null, ValueSource.MODEL);
        }
    }

    /**
     * Adds a prefix to the post office box, unless it starts with a letter.
     * 
     * @param postFach
     * @return the PO box with the prefix
     */
    protected String addPostOfficeBoxPrefix(String postFach) {
        // Only a non-blank box whose first character is not a letter gets the localized prefix,
        // for example "123" becomes "<prefix text> 123". The first character is checked without
        // trimming, so " 123" is prefixed as well. Without a resource, the value is returned
        // unchanged.
        if ((domainResource != null) && StringUtils.isNotBlank(postFach) && !Character.isLetter(postFach.charAt(0))) {
            return domainResource.getText(DomainResource.BundleType.Default, null, "StammdataNP.Address_Postfach.text", new Object[0]) + " " + postFach;
        }
        return postFach;
    }

    /**
     * Returns the current localised "And" separator.
     * 
     * @return the localised separator, "&" by default
     */
    protected String getAddressAndSeparator() {
        // Falls back to "&" when the localized text is blank.
        return StringUtils.defaultIfBlank(
                domainResource.getText(DomainResource.BundleType.Default, null, "address.and", new Object[0]),
                "&");
    }

    // ////////////////////////////////////////////////////////////////////
    // Various layout methods
    // ////////////////////////////////////////////////////////////////////

    /**
     * Five lines layout.
     * 
     * <pre>
     *     Title
     *     Recipient 1
     *     Recipient 2
     *     Street and number
     *     P.O. Box
     *     Postal code and city
     *     Country (removed if it denotes Switzerland)
     * 
     * If all seven fields are present, P.O. Box and country are dropped.
     * If six are present, the P.O. Box is dropped when the street is present too, otherwise the country.
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatStandardLayout(final ProcessorInput context, final DomainContext data) {
        // The two Swiss country names go through normalizeCountry and become null. The P.O. Box
        // gets its prefix before the blank check.
        final AddressField fields[] = new AddressField[] {
                AddressField.Title, AddressField.Recipient1, AddressField.Recipient2,
                AddressField.StreetAndNumber, AddressField.POBox, AddressField.ZipAndCity, AddressField.Country };

        Map<AddressField, String> processedFields = new HashMap<AddressField, String>();
        for (int fieldIndex = 0, max = fields.length; fieldIndex < max; fieldIndex++) {
            String value = getStringValue(data, fields[fieldIndex]);
            if (fields[fieldIndex] == AddressField.Country) {
                value = normalizeCountry(value);
            }
            else if (fields[fieldIndex] == AddressField.POBox) {
                value = addPostOfficeBoxPrefix(value);
            }
            // Only non-blank values enter the map, so its size equals the number of fields that
            // will produce a line.
            if (StringUtils.isNotBlank(value)) {
                processedFields.put(fields[fieldIndex], value);
            }
        }

        if (processedFields.containsKey(AddressField.Country)) {
            processedFields.put(AddressField.Country, normalizeCountry(processedFields.get(AddressField.Country)));
        }

        // Seven present fields cannot fit five lines, so P.O. Box and country are dropped. Either
        // branch below leaves exactly five entries. With no title, six fields remain and the P.O.
        // Box goes, which leaves Recipient 1, Recipient 2, street, postal code and country.
        if (processedFields.size() == 7) {
            processedFields.remove(AddressField.POBox);
            processedFields.remove(AddressField.Country);
        }
        else if (processedFields.size() == 6) {
            // Six fields means exactly one is missing. If it is the street or the P.O. Box, the
            // country is dropped. Otherwise both are present and the P.O. Box is dropped in favour
            // of the street.
            if (processedFields.get(AddressField.POBox) != null && processedFields.get(AddressField.StreetAndNumber) != null) {
                processedFields.remove(AddressField.POBox);
            }
            else {
                processedFields.remove(AddressField.Country);
            }
        }

        // Write the lines
        int line = 0;
        // Lines are written in the fixed field order, not in map order, because HashMap iteration
        // order is undefined.
        for (AddressField element : fields) {
            line = appendLine(line, data, processedFields.get(element));
        }
        fillEmptyLines(line, data, 5);
    }

    /**
     * Five lines layout: street and P.O. Box are combined into one line and, if six fields remain, both recipients
     * are combined into one line too.
     * 
     * @param context
     * @param data
     */
    protected void formatCombinedRecipients(final ProcessorInput context, final DomainContext data) {
        final AddressField fields[] = new AddressField[] {
                AddressField.Title, AddressField.Recipient1, AddressField.Recipient2,
                AddressField.StreetAndNumber, AddressField.POBox, AddressField.ZipAndCity, AddressField.Country };

        Map<AddressField, String> processedFields = new HashMap<AddressField, String>();

        for (int fieldIndex = 0, max = fields.length; fieldIndex < max; fieldIndex++) {
            String value = getStringValue(data, fields[fieldIndex]);
            if (fields[fieldIndex] == AddressField.Country) {
                value = normalizeCountry(value);
            }
            else if (fields[fieldIndex] == AddressField.POBox) {
                value = addPostOfficeBoxPrefix(value);
            }
            if (StringUtils.isNotBlank(value)) {
                processedFields.put(fields[fieldIndex], value);
            }
        }

        // Street and P.O. Box share one line separated by ", ". This reduces the field count by
        // one before the size check below.
        if (processedFields.containsKey(AddressField.StreetAndNumber) && processedFields.containsKey(AddressField.POBox)) {
            final String combined = StringUtil.join(", ",
                    new String[] { processedFields.get(AddressField.StreetAndNumber), processedFields.get(AddressField.POBox) });
            processedFields.put(AddressField.StreetAndNumber, combined);
            processedFields.remove(AddressField.POBox);
        }

        // Six entries can only remain here if every field was present, or if only the street or
        // only the P.O. Box was missing. In both cases both recipients are present. Merging them
        // brings the count to five, for example "A & B" with the default separator.
        if (processedFields.size() == 6) {
            // Combine both recipients
            final String combined = StringUtil.join(" " + getAddressAndSeparator() + " ",
                    new String[] { processedFields.get(AddressField.Recipient1), processedFields.get(AddressField.Recipient2) });
            // Recipient 1 keeps its place in the field order and carries the merged text.
            // Recipient 2 is removed so it is not written twice.
            processedFields.put(AddressField.Recipient1, combined);
            processedFields.remove(AddressField.Recipient2);
        }

        int line = 0;
        for (AddressField element : fields) {
            line = appendLine(line, data, processedFields.get(element));
        }

        fillEmptyLines(line, data, 5);
    }

    /** Six lines layout: the country is dropped if all seven fields are present */
    protected void formatSixLines(final ProcessorInput context, final DomainContext data) {
        final AddressField fields[] = new AddressField[] {
                AddressField.Title, AddressField.Recipient1, AddressField.Recipient2,
                AddressField.StreetAndNumber, AddressField.POBox, AddressField.ZipAndCity, AddressField.Country };

        Map<AddressField, String> processedFields = new HashMap<AddressField, String>();
        for (int fieldIndex = 0, max = fields.length; fieldIndex < max; fieldIndex++) {
            // Pre process single line data
            String value = getStringValue(data, fields[fieldIndex]);
            if (fields[fieldIndex] == AddressField.Country) {
                value = normalizeCountry(value);
            }
            else if (fields[fieldIndex] == AddressField.POBox) {
                value = addPostOfficeBoxPrefix(value);
            }
            if (StringUtils.isNotBlank(value)) {
                processedFields.put(fields[fieldIndex], value);
            }
        }
        // Seven fields exceed six lines, so the country is dropped. With six or fewer fields,
        // everything fits.
        if (processedFields.size() == 7) {
            // Kill the country
            processedFields.remove(AddressField.Country);
        }

        int line = 0;
        for (AddressField element : fields) {
            // Write line
            line = appendLine(line, data, processedFields.get(element));
        }

        fillEmptyLines(line, data, 6);
    }

    /** Seven lines layout including the extra recipient line, without country */
    protected void formatSevenLines(final ProcessorInput context, final DomainContext data) {
        // Exactly seven fields for seven lines, so nothing needs to be dropped. The country is not
        // part of this layout.
        final AddressField fields[] = new AddressField[] {
                AddressField.Title, AddressField.Recipient1, AddressField.Recipient2,
                AddressField.RecipientExtra, AddressField.POBox, AddressField.StreetAndNumber,
                AddressField.ZipAndCity };

        // Collect and encapsulate data
        Map<AddressField, String> processedFields = new HashMap<AddressField, String>();
        for (int fieldIndex = 0, max = fields.length; fieldIndex < max; fieldIndex++) {
            String value = getStringValue(data, fields[fieldIndex]);
            if (fields[fieldIndex] == AddressField.Country) {
                value = normalizeCountry(value);
            }
            else if (fields[fieldIndex] == AddressField.POBox) {
                value = addPostOfficeBoxPrefix(value);
            }
            if (StringUtils.isNotBlank(value)) {
                processedFields.put(fields[fieldIndex], value);
            }
        }

        // Format the lines
        int line = 0;
        for (AddressField element : fields) {
            // Write line
            line = appendLine(line, data, processedFields.get(element));
        }

        fillEmptyLines(line, data, 7);
    }

    // ========================================================================
    // Method for the base processor class

    @Override
    protected ProcessorArgument findArgument(String name) throws IllegalArgumentException {
        return AddressField.fromName(name);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return AddressField.values();
    }

    // ////////////////////////////////////////////////////////////////////
    // Layout: Compact
    // ////////////////////////////////////////////////////////////////////

    /**
     * 
     * <pre>
     * 
     * Recipient 1 and Recipient 2 in one line separated by the "and" separator
     * Street and P.O. Box in one line separated by a comma
     * Postal Code and City
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatCompactThree(final ProcessorInput context, final DomainContext data) {

        int line = 0;

        // Address Line 1: recipients
        line = appendLine(
                line,
                data,
                StringUtil.join(" " + getAddressAndSeparator() + " ",
                        new String[] {
                                getStringValue(data, AddressField.Recipient1),
                                getStringValue(data, AddressField.Recipient2) }));

        // Address Line 2: street and P.O. Box
        line = appendLine(
                line,
                data,
                StringUtil.join(", ",
                        new String[] {
                                getStringValue(data, AddressField.StreetAndNumber),
                                addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)) }));

        // Address Line 3: postal code and city
        line = appendLine(line, data, getStringValue(data, AddressField.ZipAndCity));

        // Clears any of the three lines left unused by blank groups.
        fillEmptyLines(line, data, 3);
    }

    /**
     * 
     * <pre>
     * 
     * Title, only if Recipient 2 is empty
     * Recipient 1
     * Recipient 2
     * Street and P.O. Box in one line separated by a comma
     * Postal Code and City
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatCompactFour(final ProcessorInput context, final DomainContext data) {

        // The title is written only when Recipient 2 is blank. Either way this gives at most four
        // lines: title, Recipient 1, street and postal code, or Recipient 1, Recipient 2, street
        // and postal code.
        int line = 0;

        // Title only if there is no second recipient
        if (isBlankText(getStringValue(data, AddressField.Recipient2))) {
            line = appendLine(line, data, getStringValue(data, AddressField.Title));
        }
        line = appendLine(line, data, getStringValue(data, AddressField.Recipient1));

        // Recipient 2
        line = appendLine(line, data, getStringValue(data, AddressField.Recipient2));

        // Street + number and P.O. Box
        line = appendLine(
                line,
                data,
                StringUtil.join(", ",
                        new String[] {
                                getStringValue(data, AddressField.StreetAndNumber),
                                addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)) }));

        // Format: [PLZ],[Ort]
        line = appendLine(line, data, getStringValue(data, AddressField.ZipAndCity));

        // Clears lines left unused when the title or any group was blank.
        fillEmptyLines(line, data, 4);
    }

    // ////////////////////////////////////////////////////////////////////
    // Layout: Company
    // ////////////////////////////////////////////////////////////////////

    /**
     * 2 lines are available for this layout
     * 
     * <pre>
     * 
     * Company, Company Extra, Recipient 1
     * Street, P.O. Box, Postal Code and City
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatCompanyTwo(final ProcessorInput context, final DomainContext data) {

        int line = 0;

        // Address Line 1: Company
        line = appendLine(
                line,
                data,
                StringUtil.join(", ",
                        new String[] {
                                getStringValue(data, AddressField.Company),
                                getStringValue(data, AddressField.CompanyExtra),
                                getStringValue(data, AddressField.Recipient1) }));

        // Address Line 2
        // Street + number + PO Box + city
        line = appendLine(
                line,
                data,
                StringUtil.join(", ",
                        new String[] {
                                getStringValue(data, AddressField.StreetAndNumber),
                                addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)),
                                getStringValue(data, AddressField.ZipAndCity) }));

        // Blank groups consume no line, so trailing slots are cleared here.
        fillEmptyLines(line, data, 2);
    }

    /**
     * 3 lines are available for this layout
     * 
     * <pre>
     * 
     * Company, Company Extra, Recipient 1
     * Street, P.O. Box
     * Postal Code and City
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatCompanyThree(final ProcessorInput context, final DomainContext data) {

        int line = 0;

        // Address Line 1: Company
        line = appendLine(
                line,
                data,
                StringUtil.join(
                        ", ",
                        new String[] {
                                getStringValue(data, AddressField.Company),
                                getStringValue(data, AddressField.CompanyExtra),
                                getStringValue(data, AddressField.Recipient1) }));

        // Address Line 2
        line = appendLine(
                line,
                data,
                StringUtil.join(
                        ", ",
                        new String[] {
                                getStringValue(data, AddressField.StreetAndNumber),
                                addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)) }));

        // Address Line 3
        // Format: [PLZ],[Ort]
        line = appendLine(line, data, getStringValue(data, AddressField.ZipAndCity));

        // Fill unused line
        fillEmptyLines(line, data, 3);
    }

    /**
     * 
     * <pre>
     * 
     * General format:
     * Company, Company Extra
     * Recipient 1
     * Street, P.O. Box
     * Postal Code and City
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatCompanyFour(final ProcessorInput context, final DomainContext data) {

        int line = 0;// Company line 1
        // Company and extra share one line so that Recipient 1, street and postal code fit the
        // remaining three lines.
        line = appendLine(line, data, StringUtil.join(", ", new String[] { getStringValue(data, AddressField.Company), getStringValue(data, AddressField.CompanyExtra) }));

        // Company line 2
        line = appendLine(line, data, getStringValue(data, AddressField.Recipient1));

        // Street
        line = appendLine(
                line,
                data,
                StringUtil.join(", ",
                        new String[] {
                                getStringValue(data, AddressField.StreetAndNumber),
                                addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)) }));
        // Compose Zip and City into line 4
        line = appendLine(line, data, getStringValue(data, AddressField.ZipAndCity));

        // Fill unused line
        fillEmptyLines(line, data, 4);
    }

    /**
     * 
     * <pre>
     * Company, Company Extra (two lines if Recipient 1 is empty)
     * Recipient 1
     * Street, P.O. Box (two lines if there is no business phone)
     * Postal Code and City
     * Business Phone
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatCompanyFive(final ProcessorInput context, final DomainContext data) {

        // Recipient 1 and the company parts always take two lines together. Company and extra go
        // on separate lines when Recipient 1 is blank, otherwise they are joined. Street, P.O. Box
        // and phone likewise take two lines together, so at most five lines are written.
        int line = 0;
        // If recipient 1 is empty Company & Company Extra will be listed in line 1 and 2

        if (isBlankText(getStringValue(data, AddressField.Recipient1))) {
            // Company
            line = appendLine(line, data, getStringValue(data, AddressField.Company));

            // Company extra
            line = appendLine(line, data, getStringValue(data, AddressField.CompanyExtra));
        }
        else {
            // Company + Company Extra
            line = appendLine(
                    line,
                    data,
                    StringUtil.join(", ", new String[] { getStringValue(data, AddressField.Company), getStringValue(data, AddressField.CompanyExtra) }));
        }
        // Recipient
        line = appendLine(line, data, getStringValue(data, AddressField.Recipient1));

        // Without a phone, street and P.O. Box get a line each
        if (isBlankText(getStringValue(data, AddressField.PhoneBusiness))) {
            // Street
            line = appendLine(line, data, getStringValue(data, AddressField.StreetAndNumber));

            // Street P.O. Box No.
            line = appendLine(line, data, addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)));

        }
        else {
            // Concatenate Street & P.O Box
            line = appendLine(
                    line,
                    data,
                    StringUtil.join(", ", new String[] { getStringValue(data, AddressField.StreetAndNumber), addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)) }));
        }

        // Zip and City
        line = appendLine(line, data, getStringValue(data, AddressField.ZipAndCity));

        // Phone
        line = appendLine(line, data, getStringValue(data, AddressField.PhoneBusiness));

        // Clears lines left unused by blank fields, for example when both the phone and the P.O.
        // Box are blank.
        fillEmptyLines(line, data, 5);
    }

    /**
     * 
     * <pre>
     * Company, Company Extra (two lines if Recipient 1 is empty)
     * Recipient 1
     * Street, P.O. Box (two lines if there is no business phone)
     * Postal Code and City
     * Business Phone
     * Email
     * Country, if a line is still free
     * </pre>
     * 
     * @param context
     * @param data
     */
    protected void formatCompanySix(final ProcessorInput context, final DomainContext data) {

        // Same line budget as the five-line company layout, plus one line for the email, so at
        // most six lines before the optional country.
        int line = 0;
        // If recipient 1 is empty Company & Company Extra will be listed in line 1 and 2

        if (isBlankText(getStringValue(data, AddressField.Recipient1))) {
            // Company
            line = appendLine(line, data, getStringValue(data, AddressField.Company));

            // Company extra
            line = appendLine(line, data, getStringValue(data, AddressField.CompanyExtra));
        }
        else {
            // Company
            line = appendLine(
                    line,
                    data,
                    StringUtil.join(", ", new String[] { getStringValue(data, AddressField.Company), getStringValue(data, AddressField.CompanyExtra) }));
        }
        // Recipient line
        line = appendLine(line, data, getStringValue(data, AddressField.Recipient1));

        // Without a phone, street and P.O. Box get a line each
        if (isBlankText(getStringValue(data, AddressField.PhoneBusiness))) {
            // Street
            line = appendLine(line, data, getStringValue(data, AddressField.StreetAndNumber));

            // Street P.O. Box No.
            line = appendLine(line, data, addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)));

        }
        else {
            // Concatenate Street & P.O Box
            line = appendLine(
                    line,
                    data,
                    StringUtil.join(", ", new String[] { getStringValue(data, AddressField.StreetAndNumber), addPostOfficeBoxPrefix(getStringValue(data, AddressField.POBox)) }));
        }

        // Zip and City
        line = appendLine(line, data, getStringValue(data, AddressField.ZipAndCity));

        // Phone
        line = appendLine(line, data, getStringValue(data, AddressField.PhoneBusiness));

        // Email
        line = appendLine(line, data, getStringValue(data, AddressField.Email));

        // Add the country if a line is still free
        if (line < 6) {
            // Only reached while fewer than six lines are used, for example when the email or
            // another field was blank. A Swiss country name normalizes to null, and appendLine
            // then skips it.
            line = appendLine(line, data, normalizeCountry(getStringValue(data, AddressField.Country)));
        }

        // Clears the lines left unused when the country was skipped or blank.
        fillEmptyLines(line, data, 6);
    }

}
