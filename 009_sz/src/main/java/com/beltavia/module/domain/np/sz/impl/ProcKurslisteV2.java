/*
 * Looks up one security for a tax year and securities number in the kursliste object read from the
 * domain context. It then copies that security's attributes and payment rows into the ParamId
 * outputs. setDomainContext must run first, because b does nothing while kursliste is null. An
 * evaluation runs when argv's parameter id is securitiesNumber, or when it is currentKlTimestamp
 * and that timestamp is newer than the stored klTimestamp or none is stored. The first match goes
 * to fillSecurity, which picks a fill method by runtime type, and an empty result goes to
 * clearSecurity. resizePayments matches the payment array to the security's payment list before
 * rows are written.
 */
package com.beltavia.module.domain.np.sz.impl;

import com.beltavia.core.domain.a.a_2;
import com.beltavia.core.domain.d.f;
import com.beltavia.core.domain.processor.g;
import com.beltavia.f.a.b;
import com.beltavia.f.a.d;
import com.beltavia.f.a.e;
import com.beltavia.f.a.j;
import com.beltavia.f.a.k;
import com.beltavia.f.a.q;
import com.beltavia.f.a.r;
import com.beltavia.f.a.s;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcKurslisteV2 extends com.beltavia.core.domain.processor.impl.a {
	private static final Logger LOG = LoggerFactory.getLogger(ProcKurslisteV2.class);
	public static final String NAME = "kurslisteV2";

	/**
	 * Each constant pairs an external name with its nature; names containing a dot, such as
	 * "payment.date", address fields of the payment array entries rather than top-level
	 * parameters.
	 */
	public static enum ParamId implements com.beltavia.core.domain.processor.e {
		taxYear("taxYear", com.beltavia.core.domain.processor.e.a.INPUT), securitiesNumber("securitiesNumber", com.beltavia.core.domain.processor.e.a.INPUT),
		currentKlTimestamp("currentKlTimestamp", com.beltavia.core.domain.processor.e.a.INPUT, true), evaluated("evaluated", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		klTimestamp("klTimestamp", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), securityType("securityType", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		currency("currency", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), country("country", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		description("description", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), securityName("securityName", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		nominalValue("nominalValue", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), interestRate("interestRate", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		quotationType("quotationType", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), taxValuePercent("taxValuePercent", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		taxValueChfPerQuotation("taxValueChfPerQuotation", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), issueDate("issueDate", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		redemptionDate("redemptionDate", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		redemptionDateEarly("redemptionDateEarly", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), payment("payment", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		paymentDate("payment.date", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), paymentValueChf("payment.valueChf", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		paymentWithholdingTax("payment.withholdingTax", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		paymentExDate("payment.exDate", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT), paymentGratis("payment.gratis", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT),
		paymentSign("payment.sign", com.beltavia.core.domain.processor.e.a.OUTPUT_DIRECT);

		private final String m_value;
		private final com.beltavia.core.domain.processor.e.a m_nature;
		private final boolean m_optional;

		/**
		 * Parameters built through this constructor are required; only currentKlTimestamp passes
		 * true for optional.
		 */
		private ParamId(String value, com.beltavia.core.domain.processor.e.a nature) {
			this(value, nature, false);
		}

		private ParamId(String value, com.beltavia.core.domain.processor.e.a nature, boolean optional) {
			m_value = value;
			m_nature = nature;
			m_optional = optional;

		}

		@Override
		public com.beltavia.core.domain.processor.e.a getNature() {
			return m_nature;
		}

		@Override
		public boolean isOptional() {
			return m_optional;
		}

		@Override
		public boolean allowMultipleEntries() {
			return false;
		}

		/**
		 * Matches on m_value, not on the enum constant name: "payment.date" returns paymentDate,
		 * while "paymentDate" throws. A null value equals no m_value, so it also throws.
		 */
		public static ParamId forString(String value) {
			for (ParamId parid : ParamId.values()) {
				if (parid.m_value.equals(value)) {
					return parid;
				}
			}
			throw new IllegalArgumentException("Unknown argument name: " + value);
		}
	}

	/**
	 * Assigned only in setDomainContext; while it is null, evaluation returns at once.
	 */
	private k kursliste;

	@Override
	protected void b(g argv, a_2 context, f val) {
		if (kursliste == null) {
			return;
		}
		if (argv != null) {
			// Stays false unless the currentKlTimestamp comparison below finds a reason to
			// refresh.
			boolean update = false;
			// re-evaluate when the current Kursliste timestamp is newer than the stored one
			if (argv.l().d() == ParamId.currentKlTimestamp) {
				String current = b(context, ParamId.currentKlTimestamp);
				String old = b(context, ParamId.klTimestamp);
				// A non-blank current timestamp with a blank stored one always triggers an update.
				if (StringUtils.isNotBlank(current) && StringUtils.isBlank(old)) {
					update = true;
				} else if (StringUtils.isNotBlank(current) && StringUtils.isNotBlank(old)) {
					// Both strings must be ISO local date-times; an equal or older current value
					// leaves update false, and an unparsable value on either side logs a warning
					// and skips the refresh.
					try {
						LocalDateTime date1 = LocalDateTime.parse(current);
						LocalDateTime date2 = LocalDateTime.parse(old);
						if (date1.isAfter(date2)) {
							update = true;
						}
					} catch (DateTimeParseException e) {
						LOG.warn("Parsing timestamp string failed.", e);
					}
				}
			}
			// A securitiesNumber argument always re-evaluates, whatever the timestamps say.
			if (argv.l().d() == ParamId.securitiesNumber || update) {
				BigDecimal y = c(context, ParamId.taxYear);
				String nr = b(context, ParamId.securitiesNumber);

				j year;
				// Starting empty means a null tax year, a blank number or a missing year all end
				// in clearSecurity.
				List<q> secs = Collections.emptyList();

				LocalDateTime timestamp = null;
				if (y != null && StringUtils.isNotBlank(nr)) {
					// intValue drops any fractional part of the tax year.
					year = kursliste.a(y.intValue());
					if (year != null) {
						secs = year.a(nr);
						// The timestamp is taken only when at least one security matched, so
						// klTimestamp stays null otherwise.
						if (secs.size() > 0) {
							timestamp = year.b();
						}
					}
				}

				// When several securities match the number, only the first in list order is used.
				Optional<q> sec = secs.stream().findFirst();
				if (sec.isPresent()) {
					fillSecurity(context, sec.get(), timestamp);
				} else {
					clearSecurity(context);
				}
			}

		}
	}

	/**
	 * Writes the three common fields first, then the type-specific ones. A security that matches
	 * none of the four instanceof checks gets only the common fields, klTimestamp and evaluated.
	 */
	private void fillSecurity(a_2 context, q sec, LocalDateTime time) {

		a(context, ParamId.securityType, sec.j());
		a(context, ParamId.description, sec.k());
		a(context, ParamId.securityName, sec.l());

		if (sec instanceof r) {
			r bond = (r) sec;
			fillBond(context, bond);
		} else if (sec instanceof com.beltavia.f.a.f) {
			com.beltavia.f.a.f share = (com.beltavia.f.a.f) sec;
			fillShare(context, share);
		} else if (sec instanceof d) {
			d fund = (d) sec;
			fillFund(context, fund);
		} else if (sec instanceof com.beltavia.f.a.a) {
			com.beltavia.f.a.a loan = (com.beltavia.f.a.a) sec;
			fillLoan(context, loan);
		}
		// Formatting with ISO_LOCAL_DATE_TIME produces text that LocalDateTime.parse reads back,
		// which the timestamp comparison in b relies on.
		String timestamp = null;
		if (time != null) {
			timestamp = time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
		}
		a(context, ParamId.klTimestamp, timestamp);
		a(context, ParamId.evaluated, Boolean.TRUE);
	}

	/**
	 * interestRate, taxValuePercent and the three dates are set to null here, so values written
	 * for an earlier security of another type are overwritten. All six payment fields come from
	 * the payment rows.
	 */
	private void fillBond(a_2 context, r bond) {
		a(context, ParamId.currency, bond.o());
		a(context, ParamId.country, bond.m());
		a(context, ParamId.nominalValue, bond.p());
		a(context, ParamId.quotationType, bond.q());
		a(context, ParamId.taxValueChfPerQuotation, bond.r());
		a(context, ParamId.interestRate, null);
		a(context, ParamId.taxValuePercent, null);

		a(context, ParamId.issueDate, null);
		a(context, ParamId.redemptionDate, null);
		a(context, ParamId.redemptionDateEarly, null);

		com.beltavia.core.domain.processor.a payment = getArrayParam(ParamId.payment);
		// Resizing before the loop gives every index below the list size an entry to write into.
		resizePayments(payment, context, bond.f().size());

		// The second bound stops the loop at the array's current count if that is smaller than the
		// payment list.
		for (int i = 0; i < bond.f().size() && i < payment.a(context); i++) {
			s pay = bond.f().get(i);
			a_2 c = context.a(payment.a(context, i));
			payment.a(c, ParamId.paymentDate, toDate(pay.b()), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentValueChf, pay.c(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentWithholdingTax, pay.d(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentExDate, toDate(pay.a()), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentGratis, pay.f(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentSign, pay.e(), com.beltavia.core.domain.q.MODEL);
		}
	}

	/**
	 * Same as fillBond, except that paymentGratis is always written as null.
	 */
	private void fillShare(a_2 context, com.beltavia.f.a.f share) {
		a(context, ParamId.currency, share.o());
		a(context, ParamId.country, share.m());
		a(context, ParamId.nominalValue, share.p());
		a(context, ParamId.quotationType, share.q());
		a(context, ParamId.taxValueChfPerQuotation, share.r());
		a(context, ParamId.interestRate, null);
		a(context, ParamId.taxValuePercent, null);

		a(context, ParamId.issueDate, null);
		a(context, ParamId.redemptionDate, null);
		a(context, ParamId.redemptionDateEarly, null);

		com.beltavia.core.domain.processor.a payment = getArrayParam(ParamId.payment);
		resizePayments(payment, context, share.f().size());

		for (int i = 0; i < share.f().size() && i < payment.a(context); i++) {
			com.beltavia.f.a.g pay = share.f().get(i);
			a_2 c = context.a(payment.a(context, i));
			payment.a(c, ParamId.paymentDate, toDate(pay.b()), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentValueChf, pay.c(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentWithholdingTax, pay.d(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentExDate, toDate(pay.a()), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentGratis, null, com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentSign, pay.e(), com.beltavia.core.domain.q.MODEL);
		}
	}

	/**
	 * The only differences from fillShare are that the issue, redemption and early redemption
	 * dates are filled through toDate, and that paymentGratis is null.
	 */
	private void fillFund(a_2 context, d fund) {
		a(context, ParamId.currency, fund.o());
		a(context, ParamId.country, fund.m());
		a(context, ParamId.nominalValue, fund.p());
		a(context, ParamId.quotationType, fund.q());
		a(context, ParamId.taxValueChfPerQuotation, fund.r());
		a(context, ParamId.interestRate, null);
		a(context, ParamId.taxValuePercent, null);

		a(context, ParamId.issueDate, toDate(fund.a()));
		a(context, ParamId.redemptionDate, toDate(fund.b()));
		a(context, ParamId.redemptionDateEarly, toDate(fund.c()));

		com.beltavia.core.domain.processor.a payment = getArrayParam(ParamId.payment);
		resizePayments(payment, context, fund.f().size());

		for (int i = 0; i < fund.f().size() && i < payment.a(context); i++) {
			e pay = fund.f().get(i);
			a_2 c = context.a(payment.a(context, i));
			payment.a(c, ParamId.paymentDate, toDate(pay.b()), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentValueChf, pay.c(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentWithholdingTax, pay.d(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentExDate, toDate(pay.a()), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentGratis, null, com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentSign, pay.e(), com.beltavia.core.domain.q.MODEL);
		}
	}

	/**
	 * The only variant that fills interestRate and taxValuePercent; paymentExDate and
	 * paymentGratis are always null for its rows.
	 */
	private void fillLoan(a_2 context, com.beltavia.f.a.a loan) {
		a(context, ParamId.currency, loan.o());
		a(context, ParamId.country, loan.m());
		a(context, ParamId.nominalValue, loan.p());
		a(context, ParamId.interestRate, loan.a());
		a(context, ParamId.quotationType, loan.q());
		a(context, ParamId.taxValuePercent, loan.e());
		a(context, ParamId.taxValueChfPerQuotation, loan.r());

		a(context, ParamId.issueDate, toDate(loan.b()));
		a(context, ParamId.redemptionDate, toDate(loan.c()));
		a(context, ParamId.redemptionDateEarly, toDate(loan.d()));

		com.beltavia.core.domain.processor.a payment = getArrayParam(ParamId.payment);
		resizePayments(payment, context, loan.f().size());

		for (int i = 0; i < loan.f().size() && i < payment.a(context); i++) {
			b pay = loan.f().get(i);
			a_2 c = context.a(payment.a(context, i));
			payment.a(c, ParamId.paymentDate, toDate(pay.b()), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentValueChf, pay.c(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentWithholdingTax, pay.d(), com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentExDate, null, com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentGratis, null, com.beltavia.core.domain.q.MODEL);
			payment.a(c, ParamId.paymentSign, pay.e(), com.beltavia.core.domain.q.MODEL);
		}
	}

	/**
	 * evaluated, klTimestamp and securityType are always cleared. The remaining fields and all
	 * payment rows are cleared only when evaluated was TRUE beforehand.
	 */
	private void clearSecurity(a_2 context) {
		// Read before evaluated is nulled on the next line; swapping the two would make fill
		// always false.
		boolean fill = Boolean.TRUE.equals(d(context, ParamId.evaluated));
		a(context, ParamId.evaluated, null);
		a(context, ParamId.klTimestamp, null);
		a(context, ParamId.securityType, null);
		if (fill) {
			a(context, ParamId.description, null);
			a(context, ParamId.securityName, null);
			a(context, ParamId.currency, null);
			a(context, ParamId.country, null);
			a(context, ParamId.nominalValue, null);
			a(context, ParamId.interestRate, null);
			a(context, ParamId.quotationType, null);
			a(context, ParamId.taxValuePercent, null);
			a(context, ParamId.taxValueChfPerQuotation, null);
			a(context, ParamId.issueDate, null);
			a(context, ParamId.redemptionDate, null);
			a(context, ParamId.redemptionDateEarly, null);
			com.beltavia.core.domain.processor.a payment = getArrayParam(ParamId.payment);
			// A target size of 0 makes the second loop in resizePayments run over every existing
			// index.
			resizePayments(payment, context, 0);
		}
	}

	@Override
	public void setDomainContext(com.beltavia.core.domain.e domainContext) {
		super.setDomainContext(domainContext);
		Object obj = domainContext.a("kurslisteV2.1");
		if (obj instanceof k) {
			kursliste = (k) obj;
		} else {
			throw new IllegalArgumentException(
					"Context property kurslisteV2 are REQUIRED");
		}

	}

	@Override
	protected com.beltavia.core.domain.processor.e a(String name) throws IllegalArgumentException {
		return ParamId.forString(name);
	}

	@Override
	protected com.beltavia.core.domain.processor.e[] a() {
		return ParamId.values();
	}

	/**
	 * The first loop calls payment.a for each index from the current count up to size−1. The
	 * second re-reads the count and calls payment.b from the last index downward: for example,
	 * count 5 and size 2 give indexes 4, 3, 2. If count already equals size, neither loop runs.
	 */
	private void resizePayments(com.beltavia.core.domain.processor.a payment, a_2 context,  int size) {
		
		for (int p = payment.a(context); p < size; p++) {
			payment.a(context, p, com.beltavia.core.domain.q.MODEL);
		}
		for (int p = payment.a(context); p > size; p--) {
			payment.b(context, p - 1, com.beltavia.core.domain.q.MODEL);
		}
	}

	/**
	 * Converts to midnight in the JVM default time zone, so the resulting instant depends on that
	 * setting; null passes through as null.
	 */
	private Date toDate(LocalDate date) {
		return date == null ? null : Date.from(date.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
	}
}
