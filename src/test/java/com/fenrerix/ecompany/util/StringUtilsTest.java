/*
 * Pins the phone-number and ID-card checks in StringUtils with samples that pass and fail,
 * including null, which both checks refuse rather than throw on.
 */
package com.fenrerix.ecompany.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The phone and ID-card rules that registration and verification refuse input by.
 */
public class StringUtilsTest {

    @Test
    public void phoneNumberNeedsElevenDigitsWithAKnownPrefix() {
        assertTrue(StringUtils.checkThePhoneNumber("13812345678"));
        assertTrue(StringUtils.checkThePhoneNumber("17012345678"));
        // Ten and twelve digits fail, as does the prefix 12, while 138 and 170 pass.
        assertFalse(StringUtils.checkThePhoneNumber("1381234567"));
        assertFalse(StringUtils.checkThePhoneNumber("12812345678"));
        assertFalse(StringUtils.checkThePhoneNumber("138123456789"));
        assertFalse(StringUtils.checkThePhoneNumber(null));
    }

    @Test
    public void idCardTakesEighteenOrFifteenDigitsWithAValidDate() {
        assertTrue(StringUtils.matchIDCard("110101199003071234"));
        assertTrue(StringUtils.matchIDCard("110101900307123"));
        // Month 13 is refused, so the 18-digit form has its date checked, not only its length.
        assertFalse(StringUtils.matchIDCard("110101199013071234"));
        // Seventeen digits fits neither accepted length.
        assertFalse(StringUtils.matchIDCard("11010119900307123"));
        assertFalse(StringUtils.matchIDCard(null));
    }
}
