/*
 * Reads a list of securities from a DOM node and runs each security through the security rules,
 * collecting the results in one SecuritiesSummary. importSecurities unmarshals the node with JAXB,
 * then walks every depot and every security in it. For each one it makes that security the
 * summary's current security and applies the registry, which reads and updates the summary. The
 * format methods then read amounts back from the same summary as text. They show the totals only
 * after importSecurities has run, and a second import on the same instance adds to the earlier
 * totals.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.module.domain.ch.importer.transformation.extension.rules.SecuritiesRegistry;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.ListOfSecuritiesType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecurityDepotType;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.SecuritySecurityType;

import java.text.DecimalFormat;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.dom.DOMSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * This processor reads the securities positions.
 */
public class SecuritiesImporter {

    /**
     * Pattern "#.##" prints at most two fraction digits and no trailing zeros, for example 3.14159
     * becomes "3.14" and 5 becomes "5". One formatter is shared by every instance.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private static final Logger logger = LoggerFactory.getLogger(SecuritiesImporter.class);

    /**
     * Per instance and never reset, so it holds everything imported through this object.
     */
    private SecuritiesSummary summary = new SecuritiesSummary();

    /**
     * @param node The node containing the securities.
     * @param description Description
     * @throws JAXBException If the node cannot be unmarshalled.
     */
    public void importSecurities(Node node, String description) throws JAXBException {
        summary.setDescription(description);
        ListOfSecuritiesType securities = parseSecurities(node);
        for (SecurityDepotType securityDepot : securities.getDepot()) {
            for (SecuritySecurityType security : securityDepot.getSecurity()) {
                // The rules read the security from the summary, so it must be set before apply is
                // called for it.
                summary.setSecurityType(security);
                SecuritiesRegistry.getInstance().apply(summary);
            }
        }

        // Each entry's toString is joined with no separator between entries; summarizeStatistics
        // builds the same text.
        String statistics = summary.getStatistics().stream().map(StatisticsEntry::toString).collect(Collectors.joining());
        logger.debug("Statistics: {}", statistics);
    }

    private ListOfSecuritiesType parseSecurities(Node node) throws JAXBException {
        Unmarshaller unmarshaller = SecuritiesJaxbContext.getContext().createUnmarshaller();
        // The cast needs the node's root element to unmarshal to ListOfSecuritiesType.
        return (ListOfSecuritiesType) unmarshaller.unmarshal(new DOMSource(node));
    }

    public String formatAmount(String entry) {
        return decimalFormat.format(summary.getAmount(entry));
    }

    public String formatSecondAmount(String entry) {
        return decimalFormat.format(summary.getSecondAmount(entry));
    }

    public String formatCategoryAValue(String entry) {
        return decimalFormat.format(summary.getCategoryAValue(entry));
    }

    public String formatAmountSum(String entry1, String entry2) {
        // Both amounts are added before formatting, so rounding happens once on the sum.
        return decimalFormat.format(summary.getAmount(entry1).add(summary.getAmount(entry2)));
    }

    public String formatSecondAmountSum(String entry1, String entry2) {
        return decimalFormat.format(summary.getSecondAmount(entry1).add(summary.getSecondAmount(entry2)));
    }

    public String formatAmountTriple(String entry1, String entry2, String entry3) {
        // Adds the second and third amounts first, then the first; the two-digit rounding is done
        // only on the final total.
        return decimalFormat.format(
            summary.getAmount(entry1).add((summary.getAmount(entry2).add(summary.getAmount(entry3)))));
    }

    public String summarizeStatistics() {
        return summary.getStatistics().stream().map(StatisticsEntry::toString).collect(Collectors.joining());
    }

}
