/*
 * Maps instrument type codes such as "SHARE.COMMON" to a German label and to a broad class used by
 * KurslisteProcessor. translate looks the code up in a fixed table filled once when the class
 * loads. classify derives the class from the code's prefix alone, so a code with no table entry
 * can still be classified. Both return null for a null code.
 */
package com.beltavia.module.alimony;

import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InstrumentTypes {
    private static final Logger LOG = LoggerFactory.getLogger(InstrumentTypes.class);

    private static final Map<String, String> TRANSLATIONS;

    static {
        // The case-insensitive comparator makes lookups ignore case, so "share.common" finds the
        // same entry as "SHARE.COMMON".
        TRANSLATIONS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        TRANSLATIONS.put("SHARE.TRANSFERABLE", "Inhaberaktien");
        TRANSLATIONS.put("SHARE.BEARERCERT", "Inhaberzertifikate");
        TRANSLATIONS.put("SHARE.BONUS", "Genussschein");
        TRANSLATIONS.put("SHARE.NOMINAL", "Namenaktien");
        TRANSLATIONS.put("SHARE.PARTCERT", "Partizipationsscheine");
        TRANSLATIONS.put("SHARE.COMMON", "Stammaktien");
        TRANSLATIONS.put("SHARE.PREFERRED", "Vorzugsaktien");
        TRANSLATIONS.put("SHARE.COOP", "GenossenschaftsanteilAktien");
        TRANSLATIONS.put("FUND.DISTRIBUTION", "Ausschuettungsfonds");
        TRANSLATIONS.put("FUND.REALESTATE", "ImmobilienfondsMitDirektemGrundbesitz");
        TRANSLATIONS.put("FUND.ACCUMULATION", "Thesaurierungsfonds");
        TRANSLATIONS.put("BOND.BOND", "Obligationen");
        TRANSLATIONS.put("BOND.OPTION", "Optionsanleihen");
        TRANSLATIONS.put("BOND.CONVERTIBLE", "Wandelanleihen");
        TRANSLATIONS.put("BOND.CONVERTABLE", "Wandelanleihen");
        TRANSLATIONS.put("DEVT.FUNDSIMILARASSET", "AnlagefondsaehnlicheVermoegen");
        TRANSLATIONS.put("DEVT.INDEXBASKET", "IndexUndBasketzertifikate");
        TRANSLATIONS.put("DEVT.COMBINEDPRODUCT", "KombinierteProdukte");
        TRANSLATIONS.put("COINBULL.COINGOLD", "Goldmuenzen");
        // Several metal codes share one label, so translate cannot be reversed to a single code.
        TRANSLATIONS.put("COINBULL.GOLD", "Edelmetalle");
        TRANSLATIONS.put("COINBULL.PALLADIUM", "Edelmetalle");
        TRANSLATIONS.put("COINBULL.PLATINUM", "Edelmetalle");
        TRANSLATIONS.put("COINBULL.SILVER", "Edelmetalle");
    }

    private InstrumentTypes() {

    }

    /**
     * Returns null both for a null argument and for any code missing from the table.
     */
    public static String translate(String instrumentType) {
        return (instrumentType == null) ? null : TRANSLATIONS.get(instrumentType);
    }

    /**
     * Checks only the prefix up to the first dot: "FUND.ACCUMULATION" gives "share",
     * "DEVT.INDEXBASKET" gives "interest-bearing", and "COINBULL.GOLD" or an unprefixed code gives
     * "other".
     */
    public static String classify(String instrumentType) {
        if (instrumentType == null) {
            return null;
        }
        // Upper-casing first makes the prefix test ignore case, matching the lookup rule in
        // translate.
        String uc = instrumentType.toUpperCase();
        if (uc.startsWith("SHARE.") || uc.startsWith("FUND.")) {
            return "share";
        } else if (uc.startsWith("BOND.") || uc.startsWith("DEVT.")) {
            return "interest-bearing";
        }
        return "other";
    }
}
