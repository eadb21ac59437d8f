// Stand-in for the maker's work-day calculator, which is not available: work days of a period inside (or outside) given intervals, a full month counting as daysInMonth.
package com.beltavia.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class WorkdayCalculator {

    private static final BigDecimal DEFAULT_DAYS_IN_YEAR = BigDecimal.valueOf(240);
    private static final BigDecimal DEFAULT_DAYS_IN_MONTH = BigDecimal.valueOf(20);

    private final BigDecimal daysInYear;
    private final BigDecimal daysInMonth;

    public WorkdayCalculator(BigDecimal daysInYear, BigDecimal daysInMonth) {
        this.daysInYear = daysInYear == null ? DEFAULT_DAYS_IN_YEAR : daysInYear;
        this.daysInMonth = daysInMonth == null ? DEFAULT_DAYS_IN_MONTH : daysInMonth;
    }

    /**
     * The work days of the period that lie in the intervals (active) or outside them (not active); each month
     * counts daysInMonth pro rata to its calendar days, and a year at most daysInYear.
     */
    public BigDecimal calculate(Date periodFrom, Date periodTo, Date[] starts, Date[] ends, boolean active) {
        LocalDate from = toLocal(periodFrom);
        LocalDate to = toLocal(periodTo);
        BigDecimal inside = BigDecimal.ZERO;
        for (int i = 0; i < starts.length; i++) {
            LocalDate start = max(from, starts[i] == null ? from : toLocal(starts[i]));
            LocalDate end = min(to, i >= ends.length || ends[i] == null ? to : toLocal(ends[i]));
            if (!end.isBefore(start)) {
                inside = inside.add(workdays(start, end));
            }
        }
        BigDecimal days = active ? inside : workdays(from, to).subtract(inside);
        return days.min(daysInYear).setScale(0, RoundingMode.HALF_UP);
    }

    private BigDecimal workdays(LocalDate start, LocalDate end) {
        BigDecimal sum = BigDecimal.ZERO;
        LocalDate month = start.withDayOfMonth(1);
        while (!month.isAfter(end)) {
            LocalDate first = max(start, month);
            LocalDate last = min(end, month.withDayOfMonth(month.lengthOfMonth()));
            long days = ChronoUnit.DAYS.between(first, last) + 1;
            sum = sum.add(daysInMonth.multiply(BigDecimal.valueOf(days))
                    .divide(BigDecimal.valueOf(month.lengthOfMonth()), 10, RoundingMode.HALF_UP));
            month = month.plusMonths(1);
        }
        return sum;
    }

    private static LocalDate toLocal(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static LocalDate max(LocalDate a, LocalDate b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDate min(LocalDate a, LocalDate b) {
        return a.isBefore(b) ? a : b;
    }
}
