/*
 * Checks that an XML tax statement string is meant for one tax year before it is transformed. The
 * constructor fixes the expected year. isValid streams the input with StAX and looks only at the
 * first start element. It accepts the input when isTaxStatementName matches the root's name and
 * namespace, and hasExpectedTaxPeriod, via parseTaxPeriod, finds the same year in the taxPeriod
 * attribute. Stream failures become a TransformationException, while an unusable year only yields
 * false.
 */
package com.beltavia.module.domain.ch.importer.transformation;

import com.beltavia.module.domain.ch.importer.transformation.config.TaxYear;
import com.beltavia.module.domain.ch.importer.transformation.error.TransformationException;
import com.beltavia.module.domain.ch.importer.transformation.extension.DateNormalizer;

import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for validating <code>Xml</code> file. Root element is the <code>taxStatement</code> in the
 * eCH-0196/2 namespace, and its <code>taxPeriod</code> has to match the expected tax year.
 */
public class TaxStatementValidator implements Validator
{

    private static final Logger logger = LoggerFactory.getLogger(TaxStatementValidator.class);

    private static final String ROOT_ELEMENT = "taxStatement";
    private static final String ECH_NAMESPACE = "http://www.ech.ch/xmlns/eCH-0196/2";

    /**
     * Year read once from the given TaxYear; every isValid call compares the root's taxPeriod
     * against it.
     */
    private final int expectedTaxPeriod;

    public TaxStatementValidator(final TaxYear expectedTaxYear)
    {
        this.expectedTaxPeriod = expectedTaxYear.getTaxYear();
    }

    @Override
    public boolean isValid(String input)
    {
        XMLStreamReader streamReader = null;
        try
        {
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // Stops the reader from resolving external entities referenced by the input document.
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            streamReader = xif.createXMLStreamReader(new StreamSource(new StringReader(input)));
            boolean stop = false, isValid = false;
            /*
             * Validation was done by checking StartElement event are coming from the expected namespace and the local name of the tag is consistent.
             */
            while (streamReader.hasNext() && !stop)
            {
                // The loop ends at the first start element, so only the root is inspected; a
                // document with no element leaves isValid false.
                if (streamReader.next() == XMLStreamConstants.START_ELEMENT)
                {
                    stop = true;
                    isValid = isTaxStatementName(streamReader.getName());
                    if (isValid)
                    {
                        // Only reached when name and namespace match, so the attribute is read
                        // from the taxStatement root itself.
                        isValid = hasExpectedTaxPeriod(streamReader);
                    }
                }
            }
            return isValid;
        } catch (XMLStreamException e)
        {
            throw new TransformationException("Cannot validate the tax statement source! " + "Unexpected error happened.");
        }
    }

    private boolean hasExpectedTaxPeriod(
            final XMLStreamReader streamReader)
    {
        // A null namespace argument matches the attribute whatever its namespace; a missing
        // attribute reaches parseTaxPeriod as null.
        int taxPeriod = parseTaxPeriod(streamReader.getAttributeValue(null, "taxPeriod"));
        return taxPeriod == this.expectedTaxPeriod;
    }

    private boolean isTaxStatementName(
            final QName qName)
    {
        if (qName == null)
        {
            return false;
        }
        // Local name and namespace URI are both compared ignoring case, so a TaxStatement root in
        // the eCH-0196/2 namespace also passes.
        if (!ROOT_ELEMENT.equalsIgnoreCase(qName.getLocalPart()))
        {
            return false;
        }
        return ECH_NAMESPACE.equalsIgnoreCase(qName.getNamespaceURI());
    }

    private int parseTaxPeriod(
            final String taxPeriod)
    {
        TaxYear year = null;
        try
        {
            final String yeaString = DateNormalizer.normalizeYear(taxPeriod).trim();
            int i = Integer.parseInt(yeaString);
            // Round-trips through TaxYear, so a null from fromYear is treated as an invalid
            // period; e.g. "2023" parsed to 2023 is returned as that TaxYear's year.
            year = TaxYear.fromYear(i);
            if (year == null)
            {
                logger.warn("Invalid tax period!");
                // 0 marks an unusable period, so hasExpectedTaxPeriod fails unless the expected
                // year is also 0.
                return 0;
            }
        } catch (TransformationException | NumberFormatException e)
        {
            logger.warn("Date cannot be parsed!");
            return 0;
        }
        return year.getTaxYear();
    }

}
