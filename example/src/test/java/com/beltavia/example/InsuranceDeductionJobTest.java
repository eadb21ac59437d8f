package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.module.domain.np.deduction.InsuranceDeduction;
import com.beltavia.module.domain.np.deduction.InsuranceDeductionChildrenCount;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeduction;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeductionBasic;
import com.beltavia.module.domain.np.deduction.InsuranceMaxDeductionChildren;

import org.junit.jupiter.api.Test;

/** J19: insurance premiums up to the maximum of the civil status plus the dependants. */
class InsuranceDeductionJobTest extends NpSupport {

    InsuranceDeductionJobTest() {
        register("insuranceDeduction", InsuranceDeduction.class);
        register("insuranceDeductionChildrenCount", InsuranceDeductionChildrenCount.class);
        register("insuranceMaxDeduction", InsuranceMaxDeduction.class);
        register("insuranceMaxDeductionBasic", InsuranceMaxDeductionBasic.class);
        register("insuranceMaxDeductionChildren", InsuranceMaxDeductionChildren.class);
    }

    @Test
    void premiumsUpToTheMaximum() {
        assertEquals("6400", call("insuranceMaxDeductionBasic(/globals)"));
        assertEquals("2", call("insuranceDeductionChildrenCount(/globals, /child)"));
        assertEquals("2000", call("insuranceMaxDeductionChildren(/globals, /child)"));
        assertEquals("9400", call("insuranceMaxDeduction(/globals, /child, /supportedPerson)"));
        assertEquals("9300", call("insuranceDeduction(/globals, /child, /supportedPerson, /insuranceExpenses)"));
        set("insuranceExpenses/premiums", 12000);
        assertEquals("9400", call("insuranceDeduction(/globals, /child, /supportedPerson, /insuranceExpenses)"));
    }

    @Test
    void aSinglePersonHasTheLowerBasicMaximum() {
        set("globals/isCouple", false);
        assertEquals("3200", call("insuranceMaxDeductionBasic(/globals)"));
    }
}
