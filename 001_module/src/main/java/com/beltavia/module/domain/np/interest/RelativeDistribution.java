/*
 * Processor that splits the total of an array's amount values across its entries in proportion to
 * each entry's rate, writing each share to that entry's relativeAmount. process reads rate and
 * amount from every entry, sums both and computes each share. It then writes all shares silently
 * and triggers only the entries whose value changed. The nested enum names the array and its
 * per-entry fields for the framework through findArgument and getArguments.
 */
package com.beltavia.module.domain.np.interest;

import com.beltavia.core.domain.context.DomainContext;
import com.beltavia.core.domain.event.ProcessingContext;
import com.beltavia.core.domain.processor.ProcessorArgument;
import com.beltavia.core.domain.processor.ProcessorArgument.ArgumentNature;
import com.beltavia.core.domain.processor.ProcessorInput;
import com.beltavia.core.domain.processor.ValueParam;
import com.beltavia.core.domain.processor.impl.AbstractProcessor;
import com.beltavia.core.domain.ValueSource;
import com.beltavia.core.domain.processor.ArrayParam;
import com.beltavia.core.util.DecimalMath;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelativeDistribution extends AbstractProcessor {

    private static final Logger logger = LoggerFactory.getLogger(RelativeDistribution.class);

    public static final String PROCESSOR_NAME = "relativeDistribution";

    /**
     * The array. prefix marks fields read or written inside each entry of the array argument.
     * Through the two-argument constructor only the OUTPUT argument relativeAmount is optional,
     * and none allows multiple entries.
     */
    public enum RelativeDistributionParameter implements ProcessorArgument {

        array("array", ArgumentNature.INPUT),
        rate("array.rate", ArgumentNature.INPUT),
        amount("array.amount", ArgumentNature.INPUT),
        relativeAmount("array.relativeAmount", ArgumentNature.OUTPUT);

        private final String m_value;
        private final ArgumentNature m_nature;
        private final boolean m_optional;
        private final boolean m_list;

        private RelativeDistributionParameter(String value, ArgumentNature nature, boolean optional, boolean list) {
            this.m_value = value;
            this.m_nature = nature;
            this.m_optional = optional;
            this.m_list = list;
        }

        private RelativeDistributionParameter(String value, ArgumentNature nature, boolean optional) {
            this(value, nature, optional, false);
        }

        /**
         * Derives optional from the nature: OUTPUT arguments are optional, all others required.
         */
        private RelativeDistributionParameter(String value, ArgumentNature nature) {
            this(value, nature, ArgumentNature.OUTPUT.equals(nature), false);
        }

        public static RelativeDistributionParameter fromValue(String value) {
            for (RelativeDistributionParameter parameter : values()) {
                if (parameter.m_value.equals(value)) {
                    return parameter;
                }
            }
            throw new IllegalArgumentException("Unknown argument name: " + value);
        }

        public ArgumentNature getNature() {
            return m_nature;
        }

        public boolean isOptional() {
            return m_optional;
        }

        public boolean allowMultipleEntries() {
            return m_list;
        }

    }

    protected void process(ProcessorInput input, DomainContext interestContext,
            ProcessingContext context) {
        ArrayParam arrayParam = getArrayParam(RelativeDistributionParameter.array);

        ValueParam rateParam = arrayParam.getValueParam(RelativeDistributionParameter.rate);
        ValueParam amountParam = arrayParam.getValueParam(RelativeDistributionParameter.amount);

        // All three working arrays are sized by this count, and every later loop indexes them by
        // the same entry position.
        int itemCount = arrayParam.size(interestContext);

        BigDecimal rateSum = null;
        BigDecimal amountSum = null;
        BigDecimal[] rateValues = new BigDecimal[itemCount];
        BigDecimal[] amountValues = new BigDecimal[itemCount];

        BigDecimal[] relativeAmounts = new BigDecimal[itemCount];

        for (int i = 0; i < itemCount; i++) {
            DomainContext subContext = arrayParam.occurrence(interestContext, i);

            // Values are read with the exact qualifier and cast, so these fields must hold
            // BigDecimal values.
            BigDecimal rate = (BigDecimal) rateParam.getValue(subContext, "exact");
            BigDecimal amount = (BigDecimal) amountParam.getValue(subContext, "exact");

            rateValues[i] = rate;
            rateSum = DecimalMath.add(rateSum, rate);

            amountValues[i] = amount;
            amountSum = DecimalMath.add(amountSum, amount);
        }

        // Each share is amountSum * rate / rateSum. With rates 1 and 3 and amounts 200 and 200,
        // amountSum is 400 and rateSum is 4, so the shares are 100 and 300. When the rate sum is
        // null or zero, the shares stay null and null is written to every entry.
        if (rateSum != null && DecimalMath.compare(rateSum, BigDecimal.ZERO) != 0) {
            for (int i = 0; i < itemCount; i++) {
                BigDecimal relativeAmount = DecimalMath.multiply(amountSum, rateValues[i]);
                relativeAmount = DecimalMath.divide(relativeAmount, rateSum);
                relativeAmounts[i] = relativeAmount;
            }
        }

        boolean relativeAmountSet = false;
        boolean[] relativeAmountModifications = new boolean[itemCount];
        // Writing with SILENT first puts every share in place before any notification, so no
        // trigger below fires while later entries still hold their old value. setValue reports
        // whether the stored value changed.
        for (int i = 0; i < itemCount; i++) {
            relativeAmountModifications[i] = arrayParam.setValue(arrayParam.occurrence(interestContext, i),
                    RelativeDistributionParameter.relativeAmount, relativeAmounts[i], ValueSource.SILENT);
            if (relativeAmountModifications[i]) {
                relativeAmountSet = true;
            }
        }

        // flushing results to the model
        if (relativeAmountSet) {
            // Only entries whose value actually changed are triggered, so a rerun with unchanged
            // inputs notifies nothing.
            for (int i = 0; i < itemCount; i++) {
                if (relativeAmountModifications[i]) {
                    DomainContext subContext = arrayParam.occurrence(interestContext, i);
                    arrayParam.getValueParam(RelativeDistributionParameter.relativeAmount).trigger(subContext);
                }
            }

        }

    }

    protected ProcessorArgument findArgument(String value) throws IllegalArgumentException {
        return RelativeDistributionParameter.fromValue(value);
    }

    protected ProcessorArgument[] getArguments() {
        return RelativeDistributionParameter.values();
    }
}
