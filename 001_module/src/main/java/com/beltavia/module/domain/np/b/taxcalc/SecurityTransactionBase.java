/*
 * Shared helpers for tax functions that work on dated security transactions.
 * createSecurityTransactionBridges turns an entity argument into one SecurityTransactionBridge per
 * referenced record. filterAndSortTransactions keeps those with an amount and a date inside the
 * globals period and orders them by date, and sumAmountsBefore adds up amounts up to a target day.
 * acceptsArgument and resolveInterface limit the recognised fields to the period bounds and the
 * transaction date and amount.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.datamodel.ModelRef;
import com.beltavia.core.domain.InterfaceDefinition;
import com.beltavia.core.domain.bridge.utc.impl.AbstractBridge;
import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.ReferenceExpression;
import com.beltavia.core.domain.argument.Argument;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.naturalperson.functions.AbstractTaxFunction;
import com.beltavia.utc.calc.core.GlobalsInterface;
import com.beltavia.utc.calc.core.InterfaceField;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * common base for functions operating on transactions
 */
abstract class SecurityTransactionBase extends AbstractTaxFunction {
	private static final Logger LOG = LoggerFactory
			.getLogger(SecurityTransactionBase.class);

	/**
	 * Both bounds are inclusive and any null gives false, so transactions without a date, or a
	 * period missing a bound, produce no matches.
	 */
	protected boolean isWithin(Date date, Date from, Date to) {
		return date != null && from != null && to != null
				&& date.compareTo(from) >= 0 && date.compareTo(to) <= 0;
	}

	protected List<SecurityTransaction> filterAndSortTransactions(
			GlobalsInterface periodContext,
			SecurityTransaction[] transactions) {
		// The empty result comes from Collections.emptyList(), which rejects modification, so
		// callers that add to the list must copy it first.
		if (transactions == null || transactions.length == 0) {
			return Collections.emptyList();
		}

		Date periodFrom = periodContext.getPeriodFrom();
		Date periodTo = periodContext.getPeriodTo();

		List<SecurityTransaction> result = new ArrayList<SecurityTransaction>();
		for (SecurityTransaction tr : transactions) {
			Date curDate = tr.getDate();
			// Filtering happens before sorting, so the comparator never sees a null date.
			if (tr.getAmount() != null && isWithin(curDate, periodFrom, periodTo)) {
				result.add(tr);
			}
		}

		// Collections.sort is stable: transactions on the same date keep their input order, which
		// is the order of the model references.
		Collections.sort(result, new Comparator() {
			private int compareByDate(SecurityTransaction o1,
					SecurityTransaction o2) {
				return o1.getDate().compareTo(o2.getDate());
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareByDate((SecurityTransaction) o1,
						(SecurityTransaction) o2);
			}
		});
		return result;
	}

	/**
	 * Accepts only the PeriodFrom and PeriodTo globals fields and the DATE and AMOUNT transaction
	 * fields. Any other field gives false, including one that resolveInterface maps to null.
	 */
	protected boolean acceptsArgument(DomainContext context, Argument field) {
		InterfaceField intf = resolveInterface(field.getInterfaceName(), field.getName());

		if ((Object) intf instanceof GlobalsInterface.Field) {
			switch ((GlobalsInterface.Field) (Object) intf) {
			case PeriodFrom:
			case PeriodTo:
				return true;

			default:
				return false;
			}
		}
		if (intf instanceof SecurityTransaction.SecurityTransactionKey) {
			switch ((SecurityTransaction.SecurityTransactionKey) intf) {
			case DATE:
			case AMOUNT:
				return true;

			default:
				return false;
			}
		}
		return false;
	}

	@Override
	protected InterfaceField resolveInterface(String intfAlias, String intfKey) {
		// Routes the securityTransactionIntf alias to the transaction key map and leaves every
		// other alias to AbstractTaxFunction.
		if (SecurityTransaction.NAME.equals(intfAlias)) {
			return SecurityTransactionBridge.lookup(intfKey);
		}
		return super.resolveInterface(intfAlias, intfKey);
	}

	/**
	 * create security transaction interface bridges for given expression
	 * 
	 * @param position
	 *            expression position
	 * @param context
	 *            domain context
	 * @return array which might be empty but not null
	 */
	protected SecurityTransaction[] createSecurityTransactionBridges(int position,
			DomainContext context) {
		try {
			ReferenceExpression expr = getEntityArgument(position);
			InterfaceDefinition iface = getEntityReference(expr);
			List keys = expr.getModelRefs(context);
			// Array length equals the number of model references, so an argument with no
			// references gives an empty array, never null.
			SecurityTransaction[] result = new SecurityTransaction[keys.size()];
			for (int i = 0; i < result.length; i++) {
				// Each bridge reads from the child context of its own model reference, keeping
				// result[i] aligned with keys.get(i).
				DomainContext newCtx = context.getChild((ModelRef) keys.get(i));
				result[i] = new SecurityTransactionBridge(iface, newCtx);
			}
			return result;
		} catch (Throwable e) {
			// Failures are logged and wrapped in an Error, so callers cannot catch them as an
			// Exception.
			LOG.error("Unable to create security transaction bridges", e);
			throw new Error(e);
		}
	}

	/**
	 * interface to access a single transaction
	 */
	protected static interface SecurityTransaction {
		public static final String NAME = "securityTransactionIntf";

		Date getDate();

		/** @return value or null */
		BigDecimal getAmount();

		/**
		 * The string keys "date" and "amount" are what the alias lookup accepts for the two
		 * transaction fields.
		 */
		enum SecurityTransactionKey implements InterfaceField {
			DATE("date"), AMOUNT("amount");

			private final String m_key;

			private SecurityTransactionKey(String key) {
				m_key = key;
			}

			public String getKey() {
				return m_key;
			}
		}
	}

	protected static class SecurityTransactionBridge extends AbstractBridge implements
			SecurityTransaction {

		/**
		 * Built once from both SecurityTransactionKey constants and shared by all bridges; lookup
		 * serves resolveInterface.
		 */
		private static final Map<String, InterfaceField> keyMap = buildKeyMap(SecurityTransactionKey.values());

		public static final InterfaceField lookup(String key) {
			return keyMap.get(key);
		}

		public SecurityTransactionBridge(InterfaceDefinition intfDef, DomainContext context) {
			super(intfDef, context);
		}

		public Date getDate() {
			return getDateValue(SecurityTransactionKey.DATE);
		}

		public BigDecimal getAmount() {
			return getDecimalValue(SecurityTransactionKey.AMOUNT);
		}
	}

	/**
	 * Adds to initialAmount the amounts of every given transaction dated before targetDate plus
	 * one day. Transaction dates must be non-null, which filterAndSortTransactions ensures for its
	 * output.
	 */
	protected BigDecimal sumAmountsBefore(
			Date targetDate,
			BigDecimal initialAmount,
			List<SecurityTransaction> transactions) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(targetDate);
		// Adding a day includes transactions up to 24 hours after targetDate. With dates at
		// midnight this covers the whole target day.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		Date nextDay = cal.getTime();

		BigDecimal sum = initialAmount;
		// The whole list is scanned regardless of order. For example, initial 1000 with
		// midnight-dated transactions of +100 on D−1, −30 on D and +50 on D+1, and target D, gives
		// 1070.
		for (SecurityTransaction tr : transactions) {
			if (tr.getDate().before(nextDay)) {
				sum = DecimalMath.add(sum, tr.getAmount());
			}
		}
		return sum;
	}
}
