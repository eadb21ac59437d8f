/*
 * Holds one space-separated list of two-letter codes per tax year and copies the list for a
 * requested year into a parameter map under the key "countriesDA1". The static block fills an
 * EnumMap from year to list when the class loads, and addCountriesParam reads from it.
 * ImportConfiguration calls addCountriesParam while building its tax statement constants. The
 * lists differ only slightly: 2019 adds XK after KR, and from 2020 ZM is added and TW moves after
 * TJ.
 */
package com.beltavia.module.domain.ch.importer.transformation.config;

import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2017;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2018;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2019;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2020;
import static com.beltavia.module.domain.ch.importer.transformation.config.TaxYear.Y_2021;

import java.util.EnumMap;
import java.util.Map;

/**
 * Country codes per tax year, passed to the stylesheet as the 'countriesDA1' parameter.
 */
public final class CountryCodes {
    /**
     * There are no instances; the class is used only through its static method.
     */
    private CountryCodes() { }

    //2017
    private final static String countries2017 = "EG AL DZ AR AM AZ AU BD BY BE BG CL CN TW DK DE EC CI EE FI FR GE " +
            "GH GR IN ID IR IE IS IL IT JM JP CA KZ QA KG CO KR HR LV LI LT LU MY MT MA MK MX MD MN ME NZ " +
            "NL NO OM AT PK PE PH PL PT RO RU SE RS SG SK SI ES LK ZA TJ TH TT CZ TN TR TM UA HU UY US UZ " +
            "VE AE VN";

    //2018
    private final static String countries2018 = "EG AL DZ AR AM AZ AU BD BY BE BG CL CN TW DK DE EC CI EE FI FR GE " +
            "GH GR IN ID IR IE IS IL IT JM JP CA KZ QA KG CO KR HR LV LI LT LU MY MT MA MK MX MD MN ME NZ " +
            "NL NO OM AT PK PE PH PL PT RO RU SE RS SG SK SI ES LK ZA TJ TH TT CZ TN TR TM UA HU UY US UZ " +
            "VE AE VN";

    //2019
    private final static String countries2019 = "EG AL DZ AR AM AZ AU BD BY BE BG CL CN TW DK DE EC CI EE FI FR GE " +
            "GH GR IN ID IR IE IS IL IT JM JP CA KZ QA KG CO KR XK HR LV LI LT LU MY MT MA MK MX MD MN ME NZ " +
            "NL NO OM AT PK PE PH PL PT RO RU SE RS SG SK SI ES LK ZA TJ TH TT CZ TN TR TM UA HU UY US UZ " +
            "VE AE VN";

    //2020
    private final static String countries2020 = "EG AL DZ AR AM AZ AU BD BY BE BG CL CN DK DE EC CI EE FI FR GE GH " +
            "GR IN ID IR IE IS IL IT JM JP CA KZ QA KG CO KR XK HR LV LI LT LU MY MT MA MK MX MD MN ME NZ NL " +
            "NO OM AT PK PE PH PL PT RO RU ZM SE RS SG SK SI ES LK ZA TJ TW TH TT CZ TN TR TM UA HU UY US UZ " +
            "VE AE VN";

    //2021
    private final static String countries2021 = "EG AL DZ AR AM AZ AU BD BY BE BG CL CN DK DE EC CI EE FI FR GE GH " +
            "GR IN ID IR IE IS IL IT JM JP CA KZ QA KG CO KR XK HR LV LI LT LU MY MT MA MK MX MD MN ME NZ NL " +
            "NO OM AT PK PE PH PL PT RO RU ZM SE RS SG SK SI ES LK ZA TJ TW TH TT CZ TN TR TM UA HU UY US UZ " +
            "VE AE VN";

    /**
     * Every TaxYear constant gets an entry below, so a lookup with any non-null year finds a list.
     */
    private static final EnumMap<TaxYear, String> countriesByYear = new EnumMap<>(TaxYear.class);

    static {
        countriesByYear.put(Y_2017, countries2017);
        countriesByYear.put(Y_2018, countries2018);
        countriesByYear.put(Y_2019, countries2019);
        countriesByYear.put(Y_2020, countries2020);
        countriesByYear.put(Y_2021, countries2021);
    }

    /**
     * Puts the list for the year into the given map and returns that same map, so it can be used
     * inline as a constructor argument. An existing countriesDA1 entry is overwritten. For
     * example, (Y_2018, new HashMap) yields a map with the single entry countriesDA1 mapped to
     * countries2018.
     */
    public static Map<String, String> addCountriesParam(TaxYear year, Map<String, String> map) {
        map.put("countriesDA1", countriesByYear.get(year));
        return map;
    }

}
