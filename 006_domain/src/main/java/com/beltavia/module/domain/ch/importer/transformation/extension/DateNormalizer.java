/*
 * Converts free-form date and time strings into fixed text: ISO dates, four-digit years or
 * day.month.year time stamps. Each public method gives normalize its input formatters, a fallback
 * regex and an output formatter, and normalize formats the first successful parse. If nothing
 * parses, the first regex match in the raw text is returned, and a TransformationException is
 * thrown only when that also fails.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.module.domain.ch.importer.transformation.error.TransformationException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateNormalizer {
    private static final Logger logger = LoggerFactory.getLogger(DateNormalizer.class);

    /**
     * These patterns are used with find, so they can match anywhere in the text; only group 1 is
     * returned, and the trailing group adds nothing.
     */
    private static final Pattern yearPattern = Pattern.compile("(\\d{4})(?:.*)");
    private static final Pattern datePattern = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})(?:.*)");
    private static final Pattern timePattern = Pattern.compile("(\\d{2}:\\d{2}:\\d{2})");
    /**
     * Requires a one- to three-digit fraction and an offset, e.g. 2021-03-05T10:15:30.12+01:00.
     */
    private static final DateTimeFormatter fractionalDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.[SSS][SS][S]XXX");
    private static final DateTimeFormatter offsetDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][X]");
    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Defaulting the hour to zero lets a bare date also resolve as a midnight date-time.
     */
    private static final DateTimeFormatter isoDateFormatter = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd").parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter();
    private static final DateTimeFormatter dateInputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter yearInputFormatter = DateTimeFormatter.ofPattern("yyyy");
    private static final DateTimeFormatter swissDateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    private static final DateTimeFormatter dateOutputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter yearOutputFormatter = DateTimeFormatter.ofPattern("yyyy");

    /**
     * Example: 2021-03-05T10:15:30 parses as a LocalDateTime and becomes 05.03.2021 10:15:30,
     * while 2021-03-05 10:15:30 matches no formatter, so the fallback returns only 10:15:30.
     */
    public static String normalizeDateTime(String dateTime) {
        return normalize(
                dateTime,
                Arrays.asList(fractionalDateTimeFormatter, offsetDateTimeFormatter, dateTimeFormatter, isoDateFormatter),
                timePattern,
                swissDateTimeFormatter);
    }

    public static String normalizeDate(String date) {
        return normalize(
                date,
                Arrays.asList(fractionalDateTimeFormatter, offsetDateTimeFormatter, dateTimeFormatter, isoDateFormatter),
                datePattern,
                dateOutputFormatter);
    }

    public static String normalizeDateOnly(String date) {
        return normalize(
                date,
                Collections.singletonList(dateInputFormatter),
                datePattern,
                dateOutputFormatter);
    }

    /**
     * Example: 2021 parses directly, while 2021-03-05 fails the whole-text parse and the fallback
     * returns its first four digits, 2021.
     */
    public static String normalizeYear(String date) {
        return normalize(
                date,
                Collections.singletonList(yearInputFormatter),
                yearPattern,
                yearOutputFormatter);
    }


    private static String normalize(
            final String date,
            final List<DateTimeFormatter> formatters,
            final Pattern fallbackPattern,
            final DateTimeFormatter outputFormatter) {
        for (DateTimeFormatter formatter : formatters) {
            try {
                // Each formatter must consume the whole string, and parseBest builds the first of
                // ZonedDateTime, LocalDateTime, LocalDate or Year that the parsed fields allow. A
                // null input throws NullPointerException, which is not caught here.
                TemporalAccessor parsed = formatter.parseBest(date, ZonedDateTime::from, LocalDateTime::from, LocalDate::from, Year::from);
                return outputFormatter.format(parsed);
            } catch (DateTimeParseException e) {
                logger.debug("Unable to parse date [{}]. Try to resolve it with other pattern.", date);
            }
        }
        logger.warn("Unable to parse date [{}]. Try to resolve it with naive way.", date);
        final Matcher matcher = fallbackPattern.matcher(date);
        // Fallback text is not validated, so 2021-13-45 passes through normalizeDate unchanged.
        if (matcher.find()) {
            return matcher.group(1);
        }
        throw new TransformationException("Unable to parse dates!");
    }
}
