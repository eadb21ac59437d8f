// Stand-in for the maker's decimal entity, which is not available: a decimal value of the declaration with its rounding step.
package com.beltavia.core.domain.impl;

import com.beltavia.core.domain.ValueEntity;

import java.math.BigDecimal;

public class DecimalEntity extends ValueEntity {

    private final BigDecimal multiplier;

    public DecimalEntity(String path, BigDecimal multiplier) {
        super(path);
        this.multiplier = multiplier;
    }

    public Round getRound() {
        return new Round(multiplier);
    }

    public static class Round {

        private final BigDecimal multiplier;

        Round(BigDecimal multiplier) {
            this.multiplier = multiplier;
        }

        public BigDecimal getMultiplier() {
            return multiplier;
        }
    }
}
