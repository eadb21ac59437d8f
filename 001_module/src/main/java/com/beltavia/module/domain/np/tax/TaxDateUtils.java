package com.beltavia.module.domain.np.tax;

import com.beltavia.core.util.DateUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaxDateUtils {

	private static final Logger LOG = LoggerFactory.getLogger(TaxDateUtils.class);

	/** Monats-Basis für die Berechnung gem. 30/360 Methode. */
	public static final int BASIS_MONTH_DAYS = 30;

	/** Jahr-Basis für die Berechnung gem. 30/360 Methode. */
	public static final int BASIS_YEAR_DAYS = 360;

	/**
	 * Berechnet den Bruchteil eines Jahres zwischen start und end gemäss der
	 * 30/360- Methode.
	 * 
	 * @param start
	 *            Start-Datum
	 * @param end
	 *            End-Datum
	 * @return ein BigDecimal oder null, wenn start oder end null sind.
	 */
	public static BigDecimal yearFraction30360(final Date start, final Date end) {
		if (start == null || end == null) {
			return null;
		}
		return BigDecimal.valueOf(days360(start, end) / (double) BASIS_YEAR_DAYS);
	}

	/**
	 * Berechnet den Bruchteil eines Jahres aus den Monaten zwischen start und
	 * end. Es wird Monat für Monat gerechnet.
	 * 
	 * @param start
	 *            Start-Datum
	 * @param end
	 *            End-Datum
	 * @return ein BigDecimal oder null, wenn start oder end null sind.
	 */
	public static BigDecimal monthsFraction(final Date start, final Date end) {
		if (start == null || end == null) {
			return null;
		}
		return BigDecimal.valueOf(taxMonthsBetween(start, end) / 12.0);
	}

	/**
	 * Berechnet den Bruchteil eines Jahres aus den Monaten zwischen start und
	 * end für die inkl/inkl Berechnung.
	 * 
	 * @param start
	 *            Start-Datum
	 * @param end
	 *            End-Datum
	 * @return ein BigDecimal oder null, wenn start oder end null sind.
	 */
	public static BigDecimal monthsFractionInclusive(final Date start, final Date end) {
		if (start == null || end == null) {
			return null;
		}
		return BigDecimal.valueOf(taxMonthsBetweenInclusive(start, end) / 12.0);
	}

	/**
	 * Berechnet den Bruchteil eines Jahres zwischen start und end zur
	 * gegebenen Basis; bei Basis 360 gemäss der 30/360- Methode.
	 * 
	 * @param start
	 *            Start-Datum
	 * @param end
	 *            End-Datum
	 * @param basis
	 *            Berechnungsbasis
	 * @return ein BigDecimal oder null, wenn start oder end null sind.
	 */
	public static BigDecimal yearFraction(final Date start, final Date end, final int basis) {
		if (start == null || end == null) {
			return null;
		}
		if (basis == 360) {
			return yearFraction30360(start, end);
		}
		return BigDecimal.valueOf(wholeUnitsBetween(start, end) / (double) basis);
	}

	public static int daysBetween(final Date start, final Date end, final int basis) {
		if (start == null || end == null) {
			return 0;
		}
		if (basis == 360) {
			return TaxDateUtils.days360(start, end);
		}
		return wholeUnitsBetween(start, end);
	}

	/**
	 * Gibt das Datum des ersten Tages eines Jahres zurück.
	 * 
	 * @param year
	 *            Jahr
	 * @return der 1. Januar des Jahres
	 */
	public static Date startOfYear(final int year) {
		return new GregorianCalendar(year, Calendar.JANUARY, 1).getTime();
	}

	/**
	 * Gibt das Datum des letzten Tages eines Jahres zurück.
	 * 
	 * @param year
	 *            Jahr
	 * @return der 31. Dezember des Jahres
	 */
	public static Date endOfYear(final int year) {
		return new GregorianCalendar(year, Calendar.DECEMBER, 31).getTime();
	}

	/**
	 * Berechnet die Anzahl Monate zwischen zwei Daten.
	 * 
	 * @param start
	 *            Startdatum
	 * @param end
	 *            Enddatum
	 * @return Anzahl Monate
	 */
	public static int taxMonthsBetween(final Date start, final Date end) {
		if (start == null || end == null) {
			String errMsg = "DateUtils.taxMonthsBetween(): start/end must no be null.";
			LOG.warn(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
		if (start.after(end)) {
			return 0;
		}
		Calendar startCal = new GregorianCalendar();
		Calendar endCal = new GregorianCalendar();
		startCal.setTime(start);
		endCal.setTime(end);
		int months = 0;
		while (!startCal.after(endCal)) {
			months++;
			startCal.add(Calendar.MONTH, 1);
		}
		// Spezialfall: jeweils nur 1M
		if (startCal.get(Calendar.DATE) == 1) {
			if (months == 0) {
				months = 1;
			}
		} else {
			if (months > 0) {
				months--;
			}
		}
		return months;
	}

	/**
	 * Berechnet die Anzahl Monate für ein Datum Zeitraum von ein bis inkl.
	 * Datum.
	 * 
	 * @param start
	 *            Startdatum
	 * @param end
	 *            Enddatum
	 * @return Anzahl Monate
	 */
	public static int taxMonthsBetweenInclusive(final Date start, final Date end) {
		if (start == null || end == null) {
			String errMsg = "DateUtils.taxMonthsBetween(): start/end must no be null.";
			LOG.warn(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
		if (start.after(end)) {
			return 0;
		}
		Calendar startCal = new GregorianCalendar();
		Calendar endCal = new GregorianCalendar();
		startCal.setTime(start);
		endCal.setTime(end);
		int months = 0;
		// Spezialfall: jeweils nur 1M
		if (startCal.get(Calendar.DATE) == 1) {
			months++;
		}
		// StartCal an den Monatsersten springen lassen
		startCal.set(Calendar.DATE, 1);
		// und ab hier Monatsweise rechnen
		startCal.add(Calendar.MONTH, 1);
		while (!startCal.after(endCal)) {
			months++;
			startCal.add(Calendar.MONTH, 1);
		}
		return months;
	}

	/**
	 * 30/360 -Berechnung des Zeitabstands in Tagen zwischen start und end.
	 * 
	 * @param start
	 *            Startdatum
	 * @param end
	 *            Enddatum
	 * @return Differenz in Tagen
	 */
	public static int days360(final Date start, final Date end) {
		return daysBetweenBasis(start, end, BASIS_YEAR_DAYS);
	}

	/**
	 * 30/360 oder 30/365-Berechnung des Zeitabstands in Tagen zwischen start
	 * und end.
	 * 
	 * @param start
	 *            Startdatum
	 * @param end
	 *            Enddatum
	 * @param basis
	 *            Basis (360 oder 365)
	 * @return Differenz in Tagen
	 */
	public static int daysBetweenBasis(final Date start, final Date end, final int basis) {
		return daysBetweenCustom(start, end, basis, BASIS_MONTH_DAYS);
	}

	/**
	 * Berechnung des Zeitabstands in Tagen zwischen start und end mit
	 * benutzerdefinierten Basen für Monate (z.B. 30) und Jahre (z.B. 360).
	 * 
	 * @param start
	 *            Startdatum
	 * @param end
	 *            Enddatum
	 * @return Differenz in Tagen
	 */
	public static int daysBetweenCustom(final Date start, final Date end, final int basisYear, final int basisMonth) {
		if (start == null || end == null) {
			return 0;
		}
		if (start.after(end)) {
			return 0;
		}
		Calendar startCal = new GregorianCalendar();
		Calendar endCal = new GregorianCalendar();
		startCal.setTime(start);
		// Tage
		int startDay = startCal.get(Calendar.DATE);
		// Monate (Basis 30, Februar evtl. 28/29)
		int startMonth = startCal.get(Calendar.MONTH);
		// Jahre, über numerische Differenz
		int startYear = startCal.get(Calendar.YEAR);
		// Enddatum
		endCal.setTime(end);
		// Tage
		int endDay = endCal.get(Calendar.DATE);
		// Monate (Basis 30, Februar evtl. 28/29)
		int endMonth = endCal.get(Calendar.MONTH);
		// Jahre, über numerische Differenz
		int endYear = endCal.get(Calendar.YEAR);
		// Februar Spezialfall
		int basisMonthStart = BASIS_MONTH_DAYS;
		if (Calendar.FEBRUARY == startMonth) {
			basisMonthStart = startCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		int basisMonthEnd = BASIS_MONTH_DAYS;
		if (Calendar.FEBRUARY == endMonth) {
			basisMonthEnd = endCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		// Startdatum
		if (startDay >= basisMonthStart) {
			// Scheinbasis
			startDay = BASIS_MONTH_DAYS;
		}
		// Enddatum
		if (endDay >= basisMonthEnd) {
			// Scheinbasis
			endDay = BASIS_MONTH_DAYS;
		}
		return endYear * basisYear + endMonth * basisMonth + endDay - (startYear * basisYear + startMonth * basisMonth + startDay) + 1;
	}

	/**
	 * Gibt die ganzzahlige Differenz zwischen zwei Daten zurück.
	 * 
	 * @param start
	 *            Startdatum
	 * @param end
	 *            Enddatum
	 * @return ganzzahlige Differenz oder 0, wenn keine ermittelt werden kann
	 */
	public static int wholeUnitsBetween(final Date start, final Date end) {
		BigDecimal diff = DateUtil.between(start, end);
		if (diff == null) {
			return 0;
		}
		return diff.intValue();
	}

	/**
	 * Gibt die Anzahl Tage für ein Jahr zurück (365 / 366).
	 * 
	 * @param year
	 *            Jahr
	 * @return Anzahl Tage für das Jahr
	 */
	public static int daysInYear(final int year) {
		return new GregorianCalendar(year, Calendar.JANUARY, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
	}
}
