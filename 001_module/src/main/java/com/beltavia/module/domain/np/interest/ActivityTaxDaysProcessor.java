/*
 * Computes how many days of a tax period are covered by at least one of several activities and
 * writes the count to the days output. process checks canton, tax year and tax period, and
 * markActivityDays merges every activity occurrence into one boolean array with a slot per tax
 * period day. A month-by-month walk over that array then builds a calendar-day sum and a sum in
 * which each fully covered month counts 30. The tax data provider, injected through
 * setDomainContext, chooses the 30-day sum when the canton's natural-person year has 360 days.
 * Missing or invalid input, no valid activity, or a failed lookup yields null.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxDataFunction;
import com.beltavia.tax.data.service.TaxDataProvider;
import com.beltavia.tax.api.data.TaxSubjectType;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zaehlt die Tage der Steuerperiode, an denen eine Taetigkeit besteht. Rechnet der Kanton fuer natuerliche Personen
 * mit 360 Tagen, zaehlt ein voll abgedeckter Monat als 30 Tage.
 */
public class ActivityTaxDaysProcessor extends AbstractProcessor {
    private static final Logger log = LoggerFactory.getLogger(ActivityTaxDaysProcessor.class);
    public static final String PROCESSOR_NAME = "activityTaxDays";
    /**
     * Set only by setDomainContext; if process runs without it, the lookup fails inside the try
     * block and days becomes null.
     */
    private TaxDataProvider taxDataProvider;

    /**
     * Argumente des Processors.
     */
    public enum Argument implements ProcessorArgument {
        /**
         * The two-argument constructor makes inputs required and the days output optional;
         * activityWorkload passes optional true itself, and no constant allows multiple entries.
         */
        canton("canton", ArgumentNature.INPUT),

        taxyear("taxyear", ArgumentNature.INPUT),

        taxperiodBegin("taxperiodBegin", ArgumentNature.INPUT),

        taxperiodEnd("taxperiodEnd", ArgumentNature.INPUT),

        // input
        activity("activity", ArgumentNature.INPUT),
        /**
         * The string values of the activity fields are dotted names under activity, and fromName
         * matches on these values, not on the constant names.
         */
        activityBegin("activity.begin", ArgumentNature.INPUT),
        activityEnd("activity.end", ArgumentNature.INPUT),
        activityWorkload("activity.workload", ArgumentNature.INPUT, true),

        // result: output
        days("days", ArgumentNature.OUTPUT);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        Argument(final String value, final ArgumentNature nature,
                final boolean optional, final boolean list) {
            m_value = value;
            m_nature = nature;
            m_optional = optional;
            m_list = list;
        }

        Argument(final String value, final ArgumentNature nature,
                final boolean optional) {
            this(value, nature, optional, false);
        }

        Argument(final String value, final ArgumentNature nature) {
            // Optionality follows the nature: OUTPUT is optional, INPUT required.
            this(value, nature, nature == ArgumentNature.OUTPUT, false);
        }

        /**
         * Linear scan over values() comparing string values; a null or unknown name throws
         * IllegalArgumentException, which findArgument passes on.
         */
        public static Argument fromName(final String name) {
            for (final Argument p : Argument.values()) {
                if (p.m_value.equals(name)) {
                    return p;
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

    enum DayCountMode {
        ThirtyDays, CalendarDays
    };

    /**
     * Zeitraum von start bis end (inklusive).
     */
    private static class Period {
        private final Calendar start;
        private final Calendar end;

        /**
         * Sets the hour of day to 0 and clears minute, second and millisecond, putting each
         * calendar at midnight of its day in the default time zone, so equals and compareTo in the
         * day loops compare whole days. A null date leaves its field null.
         */
        public Period(final Date start, final Date end) {
            if (start == null) {
                this.start = null;
            } else {
                this.start = new GregorianCalendar();
                this.start.setTime(start);
                this.start.set(Calendar.HOUR_OF_DAY, 0);
                this.start.clear(Calendar.MINUTE);
                this.start.clear(Calendar.SECOND);
                this.start.clear(Calendar.MILLISECOND);
            }
            if (end == null) {
                this.end = null;
            } else {
                this.end = new GregorianCalendar();
                this.end.setTime(end);
                this.end.set(Calendar.HOUR_OF_DAY, 0);
                this.end.clear(Calendar.MINUTE);
                this.end.clear(Calendar.SECOND);
                this.end.clear(Calendar.MILLISECOND);
            }
        }

        /**
         * @return start
         */
        public Calendar getStart() {
            return start;
        }

        /**
         * @return end
         */
        public Calendar getEnd() {
            return end;
        }

        /**
         * @return true, if start and end is given and start (date) is before or equal to end (date)
         */
        public boolean isValid() {
            // Start and end on the same day form a valid one-day period; an end before the start
            // is invalid.
            return getStart() != null && getEnd() != null
                    && getStart().compareTo(getEnd()) <= 0;
        }
    }

    @Override
    protected void process(final ProcessorInput input,
            final DomainContext domainContext,
            final ProcessingContext processingContext) {
        // A missing canton or tax year leads to the null result below.
        String canton = getStringValue(domainContext, Argument.canton);
        BigDecimal taxYear = getBigDecimal(domainContext, Argument.taxyear);

        Period taxPeriod =
                new Period(getDate(domainContext, Argument.taxperiodBegin),
                        getDate(domainContext, Argument.taxperiodEnd));
        // check valid dates
        if (canton == null || taxYear == null || !taxPeriod.isValid()) {
            // no or invalid dates -> no result
            setValue(domainContext, Argument.days, null);
            return;
        }

        // One slot per tax period day, index 0 being the period start; the period is valid here,
        // so the length is at least 1.
        boolean[] activityDays = new boolean[countDays(taxPeriod)];
        // prepare activities as boolean array
        if (!markActivityDays(domainContext, taxPeriod, activityDays)) {
            // no activities -> no result
            setValue(domainContext, Argument.days, null);
            // Reached when there are no activity occurrences or none of them has valid dates.
            return;
        }

        // sumDays counts every covered day; sumMonths collects closed months, 30 for a fully
        // covered month and the covered-day count otherwise.
        int sumDays = 0;
        int sumMonths = 0;
        Calendar currentDay = (Calendar) taxPeriod.getStart().clone();
        int monthDayCount = 0;
        // Last day of the month holding the period start, recomputed each time a month closes.
        Calendar lastDayOfMonth = lastDayOfMonth(currentDay);
        for (int i = 0; i < activityDays.length; i++) {
            boolean isDayActive = activityDays[i];
            if (isDayActive) {
                sumDays++;
                monthDayCount++;
            }
            // Both calendars sit at midnight, so equality means the same day.
            boolean isLastDayOfMonth = currentDay.equals(lastDayOfMonth);
            if (isLastDayOfMonth) {
                // Full coverage means covered days equal the month length, taken from the day of
                // month of its last day; 29 covered days in February 2024 add 30, 29 covered days
                // in March add 29.
                if (lastDayOfMonth != null
                        && monthDayCount == lastDayOfMonth.get(Calendar.DAY_OF_MONTH)) {
                    sumMonths += 30;
                } else {
                    sumMonths += monthDayCount;
                }
                monthDayCount = 0;
                lastDayOfMonth = null;
            }
            // Advancing first makes lastDayOfMonth receive the first day of the next month.
            currentDay.add(Calendar.DAY_OF_MONTH, 1);
            if (isLastDayOfMonth) {
                lastDayOfMonth = lastDayOfMonth(currentDay);
            }
        }
        // Covered days of a trailing month cut off by the period end stay as counted and are never
        // rounded to 30.
        int remainingDays = monthDayCount;

        // A whole-year period with one activity covering all of a non-leap year gives 12 × 30 =
        // 360 here and 365 in sumDays.
        int totalDayCount = sumMonths + remainingDays;
        try {
            // 360 natural-person tax days for the canton and year selects the 30-day sum; any
            // other value selects calendar days.
            if (360 == taxDataProvider.getTaxData(taxYear.intValue()).getTaxDaysInYear(
                    AbstractTaxDataFunction.cantonFromCode(canton), TaxSubjectType.NP)) {
                setValue(domainContext, Argument.days,
                        BigDecimal.valueOf(totalDayCount));
            } else {
                setValue(domainContext, Argument.days,
                        BigDecimal.valueOf(sumDays));
            }
        } catch (Exception e) {
            // Any exception from the canton conversion or the lookup is logged and yields null.
            log.warn("unexpected", e);
            setValue(domainContext, Argument.days, null);
        }

    }

    /**
     * Merges all activity occurrences into activityDays, one slot per tax period day, both
     * activity ends included. Returns true when at least one occurrence has valid dates.
     */
    private boolean markActivityDays(final DomainContext context,
            final Period taxPeriod, final boolean[] activityDays) {
        boolean result = false;
        // The activity argument is read as an array of occurrences, each with its own begin and
        // end.
        ArrayParam actParam = getArrayParam(Argument.activity);

        for (int i = 0; i < actParam.size(context); i++) {
            DomainContext actContext = actParam.occurrence(context, i);
            // Begin and end are read from the occurrence context, not from the top-level context.
            Period actPeriod =
                    new Period(actParam.getDate(actContext, Argument.activityBegin),
                            actParam.getDate(actContext, Argument.activityEnd));
            // Occurrences with missing or reversed dates are skipped; a valid occurrence outside
            // the tax period still sets result, so process then writes 0 instead of null.
            if (actPeriod.isValid()) {
                result = true;
                boolean isActActive = false;
                int idx = 0;
                // Each occurrence restarts at the tax period start with idx 0, keeping slot idx
                // aligned with the idx-th day of the period.
                Calendar currentDay = (Calendar) taxPeriod.getStart().clone();
                while (currentDay.compareTo(taxPeriod.getEnd()) <= 0) {
                    // update isActive
                    if (actPeriod.getStart().equals(currentDay)
                            || (actPeriod.getStart().before(currentDay) && actPeriod.getEnd().compareTo(
                                    currentDay) >= 0)) {
                        // Covers an occurrence that starts on this day or started earlier and has
                        // not yet ended, including one that began before the tax period.
                        isActActive = true;
                    }
                    if (isActActive) {
                        // Slots are only ever set to true, so overlapping occurrences count shared
                        // days once: 1–10 January and 5–20 January mark 20 days.
                        activityDays[idx] = true;
                    }
                    if (actPeriod.getEnd().equals(currentDay)) {
                        // Cleared after marking, so the end day still counts.
                        isActActive = false;
                    }
                    idx++;
                    currentDay.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
        return result;
    }

    /**
     * Zaehlt Anzahl Tage in der gegebenen Periode.
     * 
     * @param period
     * @return Anzahl Tage.
     */
    private int countDays(final Period period) {
        // Counts inclusively one day at a time; 1 to 3 March gives 3, an invalid period 0.
        int count = 0;
        if (period.isValid()) {
            Calendar tempCalendar = (Calendar) period.getStart().clone();
            while (tempCalendar.compareTo(period.getEnd()) <= 0) {
                count++;
                tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return count;
    }

    /**
     * Liefert das letzte Datum des Monats in welchem das gegebene Datum enthalten ist oder null.
     * 
     * @param date
     * @return das letzte Datum des Monats in welchem das gegebene Datum enthalten ist oder null
     */
    private Calendar lastDayOfMonth(final Calendar date) {
        // Next month, first day, minus one day: 31 January goes to 28 February by clamping, then 1
        // February, then 31 January. Null gives null.
        Calendar result = null;
        if (date != null) {
            result = (Calendar) date.clone();
            result.add(Calendar.MONTH, 1);
            result.set(Calendar.DAY_OF_MONTH, 1);
            result.clear(Calendar.HOUR);
            result.clear(Calendar.MINUTE);
            result.clear(Calendar.SECOND);
            result.clear(Calendar.MILLISECOND);
            result.add(Calendar.DAY_OF_MONTH, -1);
        }
        return result;
    }
    
    @Override
    public void setDomainContext(
            final com.beltavia.core.domain.Domain domainContext) {
        // Takes the provider from the domain attribute taxDataProvider; a missing attribute or a
        // different type fails instanceof and raises IllegalStateException.
        super.setDomainContext(domainContext);
        final Object plugin =
                domainContext.getAttribute("taxDataProvider");
        if (plugin instanceof TaxDataProvider) {
            taxDataProvider = (TaxDataProvider) plugin;
        } else {
            throw new IllegalStateException("taxDataProvider is missing");
        }
    }

    @Override
    protected ProcessorArgument findArgument(final String argument)
            throws IllegalArgumentException {
        // Resolves names via fromName, so the dotted activity names are the ones accepted.
        return Argument.fromName(argument);
    }

    @Override
    protected ProcessorArgument[] getArguments() {
        return Argument.values();
    }
}
