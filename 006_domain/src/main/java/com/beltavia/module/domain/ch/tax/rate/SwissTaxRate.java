/*
 * Enumerates tax rates as exact BigDecimal percentages, each tied to a message resource entry. The
 * constructor parses the rate string and keeps the resource id and any extra arguments.
 * getResourceKey builds the message key from the id, and getResourceParams supplies arguments for
 * that message. Several constants share both rate and resource id and differ only in their
 * parameters, so the key alone does not identify a constant.
 */
package com.beltavia.module.domain.ch.tax.rate;

import java.math.BigDecimal;

/**
 * Steuersatz. Siehe Satzbezug spezifisch der Resourcendatei.
 */
public enum SwissTaxRate {
    percent0("0", "REGELSATZ"),
    percent1("1", "REGELSATZ"),
    percent3("3", "REGELSATZ"),
    percent5("5", "REGELSATZ"),
    percent7("7", "REGELSATZ"),

    percent8("8", "REGELSATZ"),
    percent10("10", "REGELSATZ"),
    percent12("12", "REGELSATZ"),
    percent12dot5("12.5", "REGELSATZ"),
    percent12dot8("12.8", "REGELSATZ"),
    percent15("15", "REGELSATZ"),
    percent20("20", "REGELSATZ"),

    percent0_subsidiary("0", "TG"),
    percent10_subsidiary("10", "TG"),
    percent15_subsidiary("15", "TG"),
    /**
     * The trailing number becomes the single resource parameter, e.g. percent0_subsidiary_quota20
     * yields the key CH_DA.TG_BETEILIGUNG_MIND.text with params [20].
     */
    percent0_subsidiary_quota10("0", "TG_BETEILIGUNG_MIND", 10),
    percent0_subsidiary_quota20("0", "TG_BETEILIGUNG_MIND", 20),
    percent0_subsidiary_quota25("0", "TG_BETEILIGUNG_MIND", 25),
    percent0_subsidiary_quota50("0", "TG_BETEILIGUNG_MIND", 50),

    percent5_subsidiary_quota10("5", "TG_BETEILIGUNG_MIND", 10),
    percent5_subsidiary_quota15("5", "TG_BETEILIGUNG_MIND", 15),
    percent5_subsidiary_quota20("5", "TG_BETEILIGUNG_MIND", 20),
    percent5_subsidiary_quota25("5", "TG_BETEILIGUNG_MIND", 25),

    percent7_subsidiary_quota25("7", "TG_BETEILIGUNG_MIND", 25),
    percent7_subsidiary_quota50("7", "TG_BETEILIGUNG_MIND", 50),

    percent10_subsidiary_quota10("10", "TG_BETEILIGUNG_MIND", 10),
    percent10_subsidiary_quota20("10", "TG_BETEILIGUNG_MIND", 20),
    percent10_subsidiary_quota25("10", "TG_BETEILIGUNG_MIND", 25),

    percent0_dividendPension("0", "DIVIDENDENZAHLUNGEN_AN_PENSIONSEINR"),
    percent0_dividendStateInstitut("0", "DIVIDENDENZAHLUNGEN_AN_STAATL_INST"),
    percent3_licence("3", "LIZENZGEBUEHREN_AUF_PATENTEN_UND_KNOW_HOW"),
    percent5_bankDeposit("5", "BANKGUTHABEN"),
    percent5_bankLoan("5", "BANKDARLEHEN"),
    percent5_bankCredit("5", "BANKKREDITE"),
    percent5_tradeCreditBankLoan("5", "WARENKRED_UND_BANKDARL"),
    percent5_leasing("5", "LEASINGGEBUEHREN"),
    percent5_copyright("5", "URHEBERRECHTE_AN_LIT_KUENSTL_WISS_WERKEN"),
    percent5_serviceCompensation("5", "DIENSTLEISTUNGSVERGUETUNGEN"),
    percent5_powerPlantOnBorder("5", "GRENZKRAFTWERK"),

    percent6_leasing("6", "LEASINGGEBUEHREN"),
    percent10_patent("10", "PATENTE_MARKEN_MUSTER_MODELLE_PLAENE_"),

    percent26dot375_profitParticipation("26.375", "GENUSSRECHTE_AKTIENAEHNLICHE"),
    percent26dot375_profitBond("26.375", "GEWINNOBLI_STILLE_BET_PAR_DARL"),

    ;


    private final String resourceId;
    private final BigDecimal rate;
    /**
     * Empty array for constants declared without extra arguments, since the varargs parameter then
     * receives none.
     */
    private final Object[] resourceParams;

    SwissTaxRate(String rateValue, String resourceId, Object... resourceParams) {
        // Parsing from a string keeps the exact decimal, e.g. "26.375" becomes 26.375 with scale
        // 3, with no binary rounding.
        this.rate = new BigDecimal(rateValue);
        this.resourceId = resourceId;
        this.resourceParams = resourceParams;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public String getResourceKey() {
        // Wraps the id in a fixed prefix and suffix, e.g. percent5_bankLoan gives
        // CH_DA.BANKDARLEHEN.text.
        return "CH_DA." + resourceId + ".text";
    }

    public Object[] getResourceParams() {
        return resourceParams;
    }
}
