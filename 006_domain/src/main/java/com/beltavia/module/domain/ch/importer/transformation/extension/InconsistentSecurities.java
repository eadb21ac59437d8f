/*
 * Loads an XML resource listing shares into a map from identifier to country. The load happens
 * once and lazily, through a holder class that is first initialised by getCountryByIdentifier.
 * Each share adds two entries, one keyed by ISIN and one by valor, both mapping to the share's
 * country. Any failure while loading surfaces as an error from class initialisation.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.core.xml.JaxbUnmarshaller;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.InconsistentShare;
import com.beltavia.module.domain.ch.importer.transformation.extension.domain.InconsistentShares;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.SAXException;

public class InconsistentSecurities {
    private static class SharesHolder {
        private static final Map<String, String> countryByIdentifier;

        static {
            try {
                countryByIdentifier = loadCountryMap();
            } catch (SAXException | JAXBException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Map<String, String> loadCountryMap() throws JAXBException, SAXException {
            final InconsistentShares shares = loadInconsistentShares();

            final Map<String, String> countryByIdentifier = new HashMap<>();
            for (InconsistentShare share : shares.getShares()) {
                // Later shares overwrite earlier entries with the same identifier. HashMap accepts
                // a null key, so a share missing one identifier adds a null-keyed entry.
                countryByIdentifier.put(share.getIsin(), share.getCountry());
                countryByIdentifier.put(share.getValor(), share.getCountry());
            }
            return countryByIdentifier;
        }

        private static InconsistentShares loadInconsistentShares() throws JAXBException, SAXException {
            final JaxbUnmarshaller unmarshaller = new JaxbUnmarshaller(InconsistentShares.class, null);
            // resourcePath is a compile-time constant, so it is usable here whatever order the two
            // classes initialise in.
            InputStream resourceAsStream = InconsistentSecurities.class.getResourceAsStream(resourcePath);
            return (InconsistentShares) unmarshaller.unmarshal(new StreamSource(resourceAsStream), false);
        }
    }


    private static final String resourcePath = "/importer/transformation/inconsistent_securities.xml";

    private InconsistentSecurities() {
    }

    public static Map<String, String> getCountryByIdentifier() {
        // Every caller receives the same HashMap instance.
        return SharesHolder.countryByIdentifier;
    }
}
