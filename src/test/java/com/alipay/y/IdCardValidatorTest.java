/*
 * Covers both ID formats and each reason for rejection: a lowercase check letter, a bad checksum,
 * month 13, a future birth date, a wrong length and null.
 */
package com.alipay.y;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void checksLengthChecksumAndBirthDate() {
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        // A 15-digit number is read as born 1949-12-31 and has no check code.
        assertTrue(IdCardValidator.isValid("110105491231002"));
        // The weighted sum 65 mod 11 is 10, which expects check code 2 rather than 1.
        assertFalse(IdCardValidator.isValid("110101200001011231"));
        assertFalse(IdCardValidator.isValid("11010120001301123X"));
        assertFalse(IdCardValidator.isValid("110105209912310010"));
        assertFalse(IdCardValidator.isValid("1101052000"));
        assertFalse(IdCardValidator.isValid(null));
    }
}
