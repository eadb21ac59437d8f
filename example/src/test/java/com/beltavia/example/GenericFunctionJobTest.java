/*
 * Calls the generic expression functions for strings, collections, country codes, enum labels and
 * fractions, comparing their results as text. It also checks that calls with the wrong argument
 * count, or naming an unknown function, are refused.
 */
package com.beltavia.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/** Generic expression functions and today(). */
class GenericFunctionJobTest extends StartSupport {

    @Test
    void stringCollectionAndCountryFunctions() {
        // Only the digits are kept from 'AB12-3', and lettersOrDigits removes the dash and the
        // blank.
        assertEquals("123", call("digits('AB12-3')"));
        assertEquals("A1b", call("lettersOrDigits('A-1 b')"));
        assertEquals("true", call("regex('8840', '[0-9]{4}')"));
        assertEquals("6", call("length(/personalData/p1/lastName)"));
        assertEquals("[a, b, c]", call("stringSplit('a;b;c', ';')"));
        // collectionsOf keeps the order of its arguments.
        assertEquals("[b, a]", call("collectionsOf('b', 'a')"));
        assertEquals("1500", call("collectionsFirst(/assets/accounts/value)"));
        // Repeated categories collapse into one entry each.
        assertEquals("[bank, cash]", call("uniqueValues(/assets/accounts/category)"));
        assertEquals("DE", call("countryCodeToAlpha2('DEU')"));
        assertEquals("CHE", call("countryCodeToAlpha3('CH')"));
        assertEquals("verheiratet", call("enumResourceItem('maritalStatus', 'married')"));
        // today() returns the current date as an ISO text.
        assertEquals(LocalDate.now().toString(), call("today()"));
    }

    @Test
    void fractionsAddUpOverCommonDenominator() {
        // Both arguments are the same list of weights, so the fractions are added over their
        // common denominator.
        assertEquals("4", call("fractionTotalNumerator(/assets/shares/weight, /assets/shares/weight)"));
        assertEquals("2", call("fractionTotalDenominator(/assets/shares/weight, /assets/shares/weight)"));
    }

    @Test
    void wrongNumberOfArgumentsIsRefusedWithUsage() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> call("digits()"));
        // The message includes the function's usage signature.
        assertTrue(e.getMessage().contains("usage: digits(string)"), e.getMessage());
        // An unknown function name is refused the same way as a wrong argument count.
        assertThrows(IllegalArgumentException.class, () -> call("noSuchFunction('x')"));
    }
}
