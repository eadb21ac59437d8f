/*
 * Supplies one shared JAXBContext for ListOfBankAccountsType. It is created lazily on the first
 * getContext call, because the holder class is initialised only then, and the JVM does that once.
 * A creation failure surfaces as an error from that class initialisation.
 */
package com.beltavia.module.domain.ch.importer.transformation.extension;

import com.beltavia.module.domain.ch.importer.transformation.extension.domain.ListOfBankAccountsType;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class BankAccountJaxbContext {

    private static class BankAccountContextHolder {
        private static final JAXBContext context;

        static {
            try {
                context = JAXBContext.newInstance(ListOfBankAccountsType.class);
            } catch (JAXBException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BankAccountJaxbContext() {
    }

    public static JAXBContext getContext() {
        return BankAccountContextHolder.context;
    }
}
