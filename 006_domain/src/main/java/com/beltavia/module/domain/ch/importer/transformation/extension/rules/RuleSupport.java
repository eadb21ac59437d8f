package com.beltavia.module.domain.ch.importer.transformation.extension.rules;

import com.beltavia.module.domain.ch.importer.transformation.extension.CategoryStatistics;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.BankAccountType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityPaymentType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import java.math.BigDecimal;
import java.util.function.Function;

abstract class RuleSupport {

    /**
     * Apply the function to all the gross revenues of the security and add it to the target category. Exclude securities
     * lending and retrocession.
     */
    protected void applyPayments(SecuritySecurityType security, CategoryStatistics category,
            Function<SecurityPaymentType, BigDecimal> function) {
        security.getPayment().stream().filter(RuleSupport::isNotSecuritiesLending)
                .filter(RuleSupport::isNotRetrocession).map(function).forEach(
                amount -> category.addRevenue(amount, security));
    }

    /**
     * @return True if it is not securities lending.
     */
    private static boolean isNotSecuritiesLending(SecurityPaymentType payment) {
        return payment.getSecuritiesLending() == null || !payment.isSecuritiesLending();
    }

    /**
     * @return True if it is not retrocession.
     */
    private static boolean isNotRetrocession(SecurityPaymentType payment) {
        return payment.getRetrocession() == null;
    }

    /**
     * Check if the number is not null and greater than zero.
     * 
     * @return If the number is positive.
     */
    protected boolean isPositive(BigDecimal number) {
        return number != null && number.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Check if the number is not null and zero or greater than zero.
     * 
     * @return If the number is not negative.
     */
    protected boolean isNonNegative(BigDecimal number) {
        return number != null && number.compareTo(BigDecimal.ZERO) >= 0;
    }

    /**
     * @return If any of the payments has positive gross revenue A or positive withholding tax claim.
     */
    protected boolean hasGrossRevenueAOrWithholdingClaim(SecuritySecurityType security) {
        return security.getPayment().stream().anyMatch(
            payment -> isPositive(payment.getGrossRevenueA()) || isPositive(payment.getWithHoldingTaxClaim()));

    }

    /**
     * @return If any of the payments has positive gross revenue A.
     */
    protected boolean hasGrossRevenueA(SecuritySecurityType security) {
        return security.getPayment().stream().anyMatch(payment -> isPositive(payment.getGrossRevenueA()));
    }

    /**
     * @return If any of the payments has non-negative gross revenue B.
     */
    protected boolean hasGrossRevenueB(SecuritySecurityType security) {
        return security.getPayment().stream().anyMatch(payment -> isNonNegative(payment.getGrossRevenueB()));
    }

    /**
     * @return If any of the payments has an additional US withholding tax.
     */
    protected boolean anyPaymentHasAdditionalUsaTax(SecuritySecurityType security) {
        return security.getPayment().stream().anyMatch(this::hasAdditionalUsaTax);
    }

    /**
     * @return If the additional withholding tax USA is positive.
     */
    protected boolean hasAdditionalUsaTax(SecurityPaymentType payment) {
        return isPositive(payment.getAdditionalWithHoldingTaxUSA());
    }

    /**
     * @return If any of the payments has lump sum or non-recoverable tax.
     */
    protected boolean anyPaymentHasLumpSumOrNonRecoverableTax(SecuritySecurityType security) {
        return security.getPayment().stream().anyMatch(this::hasLumpSumOrNonRecoverableTax);
    }

    /**
     * @return If the payment has lump sum or non-recoverable tax.
     */
    protected boolean hasLumpSumOrNonRecoverableTax(SecurityPaymentType payment) {
        return ((payment.getLumpSumTaxCredit() != null && payment.getLumpSumTaxCredit())
                || isPositive(payment.getNonRecoverableTaxAmount())
                || isPositive(payment.getAdditionalWithHoldingTaxUSA()));
    }

    /**
     * @return True if the payment is flagged as IUP.
     */
    protected boolean isIup(SecurityPaymentType payment) {
        return payment.getIup() != null && payment.isIup();
    }

    /**
     * @return If the bank account has total gross revenue B.
     */
    boolean hasTotalGrossRevenueB(BankAccountType accountType) {
        return isNonNegative(accountType.getTotalGrossRevenueB());
    }
}
