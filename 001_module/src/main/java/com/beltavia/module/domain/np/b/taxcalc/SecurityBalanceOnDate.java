/*
 * Returns the face-value balance a security position holds on a given day, using one of two paths.
 * When neither an opening balance nor any transaction is supplied, it checks the static addition
 * and divestiture dates against the period and returns the whole face value or nothing. Otherwise
 * it hands the day, the opening balance and the transactions from filterAndSortTransactions to
 * sumAmountsBefore. A null result from either path is returned as zero.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityBalanceOnDate extends SecurityTransactionBase {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SecurityBalanceOnDate.class);
	
    public static final String FUNCTION_NAME = "securityBalanceOnDate";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globals, day, faceValueQuantity, addition, divestiture, openingBalance, securityTransactionIntf)";
    }

    protected final Object evaluate(final DomainContext ctx) {
        final com.beltavia.utc.calc.core.GlobalsInterface globals = createGlobalsInterface(ctx);
        final Date day = (Date) getParam(1).eval(ctx);
        // Without a day or both period bounds neither path can run, so the function yields null
        // here rather than zero.
        if (day == null || globals.getPeriodFrom() == null || globals.getPeriodTo() == null) {
            return null;
        }
        final BigDecimal faceValueQuantity = (BigDecimal) getParam(2).eval(ctx);
        final Date addition = (Date) getParam(3).eval(ctx);
        final Date divestiture = (Date) getParam(4).eval(ctx);
        final BigDecimal openingBalance = (BigDecimal) getParam(5).eval(ctx);

        // Transaction bridges are built from the last argument, index 6, and passed through
        // filterAndSortTransactions together with the globals before use.
        final List<SecurityTransaction> transactions = filterAndSortTransactions(globals, createSecurityTransactionBridges(6, ctx));
        
        BigDecimal balance;
        // The transaction path wins as soon as either input is present; an empty transaction list
        // together with a non-null opening balance still goes to sumAmountsBefore.
        if (openingBalance == null && transactions.size() <= 0) {
            balance = balanceOn(globals,day, faceValueQuantity, addition, divestiture);
            
        } else {
            balance = sumAmountsBefore(day, openingBalance, transactions);
        }
        // Both paths may return null, for example when the security was not held on the day;
        // callers always receive a number.
        return DecimalMath.defaultIfNull(balance, BigDecimal.ZERO);
    }

    /**
     * Addition and divestiture dates count only when isWithin places them in the period. For
     * example, if the addition falls on day 20 of the period and the queried day is day 10, the
     * security is not yet held and the result is null. A divestiture on day 5 with a query on day
     * 10 also gives null; otherwise the full face value is returned.
     */
    private BigDecimal balanceOn(final com.beltavia.utc.calc.core.GlobalsInterface globals, final Date day, final BigDecimal faceValueQuantity, final Date addition, final Date divestiture) {
        final Date date1 = globals.getPeriodFrom();
        final Date date2 = globals.getPeriodTo();
        if (faceValueQuantity == null || !isWithin(day, date1, date2)) {
            return null;
        } else {
            final Date currentAddition = isWithin(addition, date1, date2) ? addition : null;
            final Date currentDivestiture = isWithin(divestiture, date1, date2) ? divestiture : null;
            if (currentAddition != null && currentAddition.compareTo(day) > 0) {
                return null;
            }
            if (currentDivestiture != null && currentDivestiture.compareTo(day) < 0) {
                return null;
            }
            return faceValueQuantity;
        }
    }

    /**
     * Every argument listed in usage is required, so mandatory and maximum counts are equal.
     */
    @Override
    protected int getMandatoryParams() {
        return 7;
    }

    @Override
    protected int getMaxParams() {
        return 7;
    }

}
