/*
 * Returns one amount from TaxConstants for each of four age bands, 25 to 34, 35 to 44, 45 to 54,
 * and 55 up to 65 for men or 64 otherwise. The amount is THRESHOLD_21510 reduced by the summed
 * contribution rates. From that, the band's rate applied to the gap between THRESHOLD_25095 and
 * THRESHOLD_21510_ALT is subtracted. Only the band depends on the inputs. Null comes back for a
 * null age or an age outside every band.
 */
package com.beltavia.module.domain.naturalperson.functions;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.expression.impl.AbstractFunction;
import com.beltavia.core.util.DecimalMath;
import com.beltavia.module.domain.np.tax.TaxConstants;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinNetIncomeBVG extends AbstractFunction {

    private final static Logger log = LoggerFactory.getLogger(MinNetIncomeBVG.class);

    public final static String FUNCTION_NAME = "minNetIncomeBVG";

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    protected Object evaluate(DomainContext context) {
        Number age = (Number)getParam(0).eval(context);
        // Any value other than Boolean.TRUE, null included, counts as not male and lowers the
        // upper bound of the last band to 64.
        boolean isMale = Boolean.TRUE.equals(getParam(1).eval(context));
        if(age != null) {
            // intValue truncates, so age 34.9 falls into the 25 to 34 band.
            int currentAge = age.intValue();

            // BVG Beitragssatz nach Altersgruppe
            BigDecimal beitragsSatzInProzent;
            // Altersgruppe 1
            if (currentAge >= 25 && currentAge <= 34) {
                // The bands are contiguous from 25 up, so only ages under 25 or above the
                // sex-dependent limit reach the null branch.
                beitragsSatzInProzent = TaxConstants.RATE_3_50;
            } else if (currentAge >= 35 && currentAge <= 44) {
                // Altersgruppe 2
                beitragsSatzInProzent = TaxConstants.RATE_5_00;
            } else if (currentAge >= 45 && currentAge <= 54) {
                // Altersgruppe 3
                beitragsSatzInProzent = TaxConstants.RATE_7_50;
            } else if ((currentAge >= 55) && (currentAge <= (isMale ? 65 : 64))) {
                // Altersgruppe 4
                beitragsSatzInProzent = TaxConstants.RATE_9_00;
            } else {
                // for all other ages no BVG is defined for any persons
                return null;
            }

            // Beitragssatz
            BigDecimal beitragsSatz = TaxConstants.RATE_4_35
                    .add(TaxConstants.RATE_0_70)
                    .add(TaxConstants.RATE_0_25)
                    .add(TaxConstants.RATE_1_10)
                    .multiply(DecimalMath.PERCENT_FACTOR);

            // Betrag nach Abzug des Beitragssatzes
            BigDecimal sparKapitalMitRentenumwandlung = TaxConstants.THRESHOLD_21510
                    .multiply(BigDecimal.ONE.subtract(beitragsSatz));

            // Reduktion um den BVG-Beitrag der Altersgruppe
            BigDecimal abzugslosIncome = sparKapitalMitRentenumwandlung.subtract(
                            TaxConstants.THRESHOLD_25095
                                    .subtract(TaxConstants.THRESHOLD_21510_ALT)
                                    .multiply(beitragsSatzInProzent)
                                    .multiply(DecimalMath.PERCENT_FACTOR)
                    );

            // Both rate terms are scaled by DecimalMath.PERCENT_FACTOR before use.
            return abzugslosIncome;
        }
        // A null age returns null without reading the constants.
        return null;
    }

    @Override
    public String usage() {
        return getFunctionName() + "(age, isMale)";
    }

    @Override
    protected int getMandatoryParams() {
        return 2;
    }

    @Override
    protected int getMaxParams() {
        return 2;
    }

}
