/*
 * Looks up a static percentage rate for a tax level, and for the cantonal level a separate rate
 * per canton. taxRateByCanton turns a canton code into a Canton through Canton.fromCode and hands
 * it to taxRate. taxRate uses an outer switch on the level and, only for Cantonal, an inner switch
 * on the canton. Federal and ForeignCountry share the constant 100, and a null level or a canton
 * without its own case yields zero.
 */
package com.beltavia.module.domain.np.tax;

import com.beltavia.core.domain.expression.canton.Canton;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Statische Steuersaetze.
 */
public class TaxRateTable {

    private static final Logger LOG = LoggerFactory.getLogger(TaxRateTable.class);

    /**
     * Steuerstufe.
     */
    public enum TaxLevel {

        /** Kanton. */
        Cantonal,
        /** Schweiz national. */
        Federal,
        /** Ausland. */
        ForeignCountry
    }

    /**
     * Federal and ForeignCountry both return this one shared instance, which works because
     * BigDecimal is immutable.
     */
    public static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    /**
     * The code is resolved even for Federal or ForeignCountry, where the result ignores it. For
     * example, Cantonal with the code of ZH returns 115, and Federal with any code returns 100.
     */
    public static BigDecimal taxRateByCanton(final TaxLevel taxLevel, final String cantonCode) {
        return taxRate(taxLevel, Canton.fromCode(cantonCode));
    }

    /**
     * Ermittelt den Steuersatz für die Steuerstufe und, bei kantonaler Stufe,
     * für den einzelnen Kanton.
     * 
     * @return Steuersatz; 100 für Bund und Ausland, 0 wenn unbekannt.
     */
    public static BigDecimal taxRate(final TaxLevel taxLevel, final Canton canton) {
        // This check must run first, because a switch on a null enum throws NullPointerException;
        // a null level therefore gives zero instead.
        if (taxLevel == null) {
            return BigDecimal.ZERO;
        }
        switch (taxLevel) {
            case Cantonal:
                // A null canton makes this switch throw NullPointerException, so the Cantonal
                // level needs a non-null canton.
                switch (canton) {
                    case AG:
                        return BigDecimal.valueOf(130);
                    case AI:
                        return BigDecimal.valueOf(110);
                    case AR:
                        return BigDecimal.valueOf(100);
                    case BE:
                        return BigDecimal.valueOf(125);
                    case BL:
                        return BigDecimal.valueOf(385);
                    case BS:
                        return BigDecimal.valueOf(140);
                    case FR:
                        return BigDecimal.valueOf(155);
                    case GE:
                        return BigDecimal.valueOf(145);
                    case GL:
                        return BigDecimal.valueOf(115);
                    case GR:
                        return BigDecimal.valueOf(140);
                    case JU:
                        return BigDecimal.valueOf(130);
                    case LU:
                        return BigDecimal.valueOf(115);
                    case NE:
                        return BigDecimal.valueOf(135);
                    case NW:
                        return BigDecimal.valueOf(140);
                    case OW:
                        return BigDecimal.valueOf(195);
                    case SG:
                        return BigDecimal.valueOf(100);
                    case SH:
                        return BigDecimal.valueOf(140);
                    case SO:
                        return BigDecimal.valueOf(335);
                    case SZ:
                        return BigDecimal.valueOf(125);
                    case TG:
                        return BigDecimal.valueOf(120);
                    case TI:
                        return BigDecimal.valueOf(155);
                    case UR:
                        return BigDecimal.valueOf(110);
                    case VD:
                        return BigDecimal.valueOf(110);
                    case VS:
                        return BigDecimal.valueOf(170);
                    case ZG:
                        return BigDecimal.valueOf(115);
                    case ZH:
                        return BigDecimal.valueOf(115);
                    // Any canton constant without its own case above ends here with a rate of
                    // zero.
                    default:
                        return BigDecimal.ZERO;
                }
            // Federal has no return of its own and falls through, so both levels get 100.
            case Federal:
            case ForeignCountry:
                return ONE_HUNDRED;
            // All three TaxLevel constants have cases above, so only a constant without its own
            // case would reach this.
            default:
                return BigDecimal.ZERO;
        }
    }
}
