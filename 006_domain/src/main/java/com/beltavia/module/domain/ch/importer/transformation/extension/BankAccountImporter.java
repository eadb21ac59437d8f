/*
 * Unmarshals a DOM node into a list of bank accounts and feeds each account in turn into one
 * BankAccountSummary. It does this by setting the account as the summary's current account and
 * running the BankAccountRegistry singleton over the summary. Afterwards, formatAmount and
 * formatSecondAmount read per-category totals from the summary as strings. The summary lives as
 * long as the importer, so repeated imports on the same instance accumulate, and the format
 * methods show totals only after importBankAccounts has run.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.module.domain.ch.importer.transformation.config.TaxYear;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.BankAccountType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.ListOfBankAccountsType;
import com.beltavia.module.domain.ch.importer.transformation.extension.rules.BankAccountRegistry;

import java.text.DecimalFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.dom.DOMSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

public class BankAccountImporter {
    /**
     * "#.##" prints at most two decimals with no grouping, rounding half-even: 1234.5 prints as
     * "1234.5", 0.125 as "0.12" and zero as "0". DecimalFormat is not thread-safe, and this
     * instance is shared statically.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private static final Logger logger = LoggerFactory.getLogger(TaxYear.class);
    private BankAccountSummary statistics = new BankAccountSummary();

    public void importBankAccounts(final Node listOfBankAccounts) throws JAXBException {
        ListOfBankAccountsType accountsType = parseBankAccounts(listOfBankAccounts);
        final List<BankAccountType> accounts = accountsType.getBankAccount();
        accounts.forEach(bankAccountType -> {
            // The registry receives only the summary, so the current account is handed over
            // through it and replaced on each iteration before the rules run.
            statistics.setBankAccountType(bankAccountType);
            BankAccountRegistry.getInstance().apply(statistics);
        });
        // summarizeStatistics runs even when debug logging is off, because it is evaluated as an
        // argument.
        logger.debug("Statistics: {}", summarizeStatistics());
    }

    private ListOfBankAccountsType parseBankAccounts(final Node listOfBankAccounts) throws JAXBException {
        Unmarshaller unmarshaller = BankAccountJaxbContext.getContext().createUnmarshaller();
        return (ListOfBankAccountsType) unmarshaller.unmarshal(new DOMSource(listOfBankAccounts));
    }

    /**
     * The category must be a TaxCategory constant name. Any other string makes valueOf throw
     * IllegalArgumentException.
     */
    public String formatAmount(final String category) {
        return decimalFormat.format(statistics.getAmount(category));
    }

    public String formatSecondAmount(final String category) {
        return decimalFormat.format(statistics.getSecondAmount(category));
    }

    public String summarizeStatistics() {
        return statistics.getStatistics()
                .stream().map(StatisticsEntry::toString)
                .collect(Collectors.joining());
    }
}
