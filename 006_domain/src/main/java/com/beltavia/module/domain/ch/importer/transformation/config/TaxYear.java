/*
 * Enumerates the supported tax years, each holding its numeric year, and maps an int back to its
 * constant.
 */
package com.beltavia.module.domain.ch.importer.transformation.config;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum TaxYear {
    Y_2017(2017),
    Y_2018(2018),
    Y_2019(2019),
    Y_2020(2020),
    Y_2021(2021);
    private static final Logger LOGGER = LoggerFactory.getLogger(TaxYear.class);

    private int m_taxYear;

    TaxYear(int m_taxYear) {
        this.m_taxYear = m_taxYear;
    }

    public int getTaxYear() {
        return m_taxYear;
    }

    /**
     * Scans the constants in order. For example, fromYear(2020) returns Y_2020, while
     * fromYear(2016) throws IllegalArgumentException listing the constant names joined by commas.
     */
    public static TaxYear fromYear(final int year) {
        for (TaxYear value : TaxYear.values()) {
            if (value.getTaxYear() == year) {
                return value;
            }
        }
        throw new IllegalArgumentException(
                "Unsupported year. Known versions: [" + StringUtils.join(values(), ',') + "]");
    }
}
