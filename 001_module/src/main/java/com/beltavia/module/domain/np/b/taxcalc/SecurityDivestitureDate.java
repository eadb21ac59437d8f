/*
 * Finds the date on which a security position was fully divested within the calculation period. It
 * sums the opening balance and the filtered transactions up to the period end. If that sum is
 * non-zero, the position is still open and the result is null. Otherwise the result is the date of
 * the last entry in the list from filterAndSortTransactions.
 */
package com.beltavia.module.domain.np.b.taxcalc;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityDivestitureDate extends SecurityTransactionBase {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SecurityDivestitureDate.class);
	
    public static final String FUNCTION_NAME = "securityDivestitureDate";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    public String usage() {
        return getFunctionName() + "(globals, openingBalance, securityTransactionIntf)";
    }

    protected final Object evaluate(final DomainContext ctx) {
        final com.beltavia.utc.calc.core.GlobalsInterface globals = createGlobalsInterface(ctx);

        // The period end is the cut-off date for the summation, so the function cannot answer
        // without it.
        if (globals.getPeriodTo() == null) {
            return null;
        }
        final BigDecimal openingBalance = (BigDecimal) getParam(1).eval(ctx);

        final List<SecurityTransaction> transactions = filterAndSortTransactions(globals,createSecurityTransactionBridges(2, ctx));
        // With no transactions there is no date to return, so the function exits before summing.
        if (transactions.size() == 0) {
            return null;
        }
        final BigDecimal balance = sumAmountsBefore(globals.getPeriodTo(), openingBalance, transactions);
        // Example: an opening balance of 100 and transactions totalling -100 give 0, so the last
        // transaction date is returned. A null sum is not treated as open and also falls through.
        if (balance != null && DecimalMath.compare(balance, BigDecimal.ZERO) != 0) {
            return null;
        }
        return transactions.get(transactions.size() - 1).getDate();
    }

    @Override
    protected int getMandatoryParams() {
        return 3;
    }

    @Override
    protected int getMaxParams() {
        return 3;
    }

}
