/*
 * Holds one shared JAXBContext bound to ListOfSecuritiesType and returns it from getContext. The
 * nested holder is initialised on the first getContext call, so the context is built lazily and
 * only once.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.module.domain.ch.importer.transformation.extension.domain.ListOfSecuritiesType;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class SecuritiesJaxbContext {

    private static class SecuritiesContextHolder {
        private static final JAXBContext context;

        static {
            try {
                context = JAXBContext.newInstance(ListOfSecuritiesType.class);
            } catch (JAXBException e) {
                // A binding failure surfaces on first access as ExceptionInInitializerError.
                throw new IllegalStateException(e);
            }
        }
    }

    private SecuritiesJaxbContext() {
    }

    public static JAXBContext getContext() {
        return SecuritiesContextHolder.context;
    }

}
