package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.beltavia.core.domain.enumeration.impl.EnumerationProviderFactory;
import com.beltavia.core.domain.expression.impl.FunctionFactory;
import com.beltavia.core.domain.processor.impl.ProcessorFactory;
import com.beltavia.module.domain.np.sz.codes.ChildDeductionScholarImmatureFunction;
import com.beltavia.module.domain.np.sz.codes.ChildDeductionScholarMatureFunction;
import com.beltavia.module.domain.np.sz.codes.IsBankClearingNrValidFunction;
import com.beltavia.module.domain.np.sz.codes.MinNetIncomeBvgFunction;
import com.beltavia.module.domain.np.sz.codes.MunicipalitySectionCodeSzFunction;
import com.beltavia.module.domain.np.sz.codes.RequestPensionReceiptFunction;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * J31/J32 and J39: SZ rule functions, created by the engine's function factory under the names
 * CommonDomainFragmentProviderSz registers them with (that provider does not compile yet).
 */
class SzCodesJobTest extends StartSupport {

    SzCodesJobTest() {
        FunctionFactory functions = new FunctionFactory();
        functions.register("childDeductionScholarImmature", ChildDeductionScholarImmatureFunction.class);
        functions.register("childDeductionScholarMature", ChildDeductionScholarMatureFunction.class);
        functions.register("isBankClearingNrValid", IsBankClearingNrValidFunction.class);
        functions.register("minNetIncomeBVG_SZ", MinNetIncomeBvgFunction.class);
        functions.register("municipalitySectionCodeSZ", MunicipalitySectionCodeSzFunction.class);
        functions.register("requestPensionReceipt", RequestPensionReceiptFunction.class);
        domain.addRegistry(Host.fragments(Map.of(), functions, new ProcessorFactory(), new EnumerationProviderFactory()));
    }

    @Test
    void anIbanIsValidOnlyWithAKnownClearingNumber() {
        assertEquals("true", call("isBankClearingNrValid(/personalData/iban)"));
        // a correct check sum, but clearing number 8390 is not in the bank master sample
        assertEquals("false", call("isBankClearingNrValid('CH48 0839 0000 0123 4567 8')"));
        assertEquals("false", call("isBankClearingNrValid('CH94 0076 2011 6238 5295 7')"));
        assertEquals("false", call("isBankClearingNrValid('DE89370400440532013000')"));
    }

    @Test
    void childDeductionsOfScholars() {
        // only the child born 2001 is in education: 9000 (SZ) for it
        assertEquals("9000", call("childDeductionScholarImmature(/globals, /revenue, /child)"));
        assertEquals("9000", call("childDeductionScholarMature(/globals, /revenue, /child)"));
        set("child[1]/inEducation", false);
        assertEquals("0", call("childDeductionScholarImmature(/globals, /revenue, /child)"));
    }

    @Test
    void rulesOfTheCanton() {
        // 21510 less 4.35 + 0.7 + 0.25 + 1.1 %
        assertEquals("20133.3600", call("minNetIncomeBVG_SZ()"));
        assertEquals("01", call("municipalitySectionCodeSZ('512', 'SZ')"));
        assertEquals("null", call("municipalitySectionCodeSZ('499', 'SZ')"));
        assertEquals("null", call("municipalitySectionCodeSZ('512', 'ZH')"));
        assertEquals("true", call("requestPensionReceipt(24000, 22000)"));
        assertEquals("false", call("requestPensionReceipt(24000, 23000)"));
    }
}
