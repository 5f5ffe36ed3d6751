/*
 * Checks ValidatorUtil against fixed inputs: an ID number passes only with 18 characters, the
 * matching check character and a birth date that exists, and a phone number passes only with 11
 * digits, here starting 13 rather than 12.
 */
package com.melvetor.nangongapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorUtilTest {

    @Test
    public void idCardNeedsTheCheckCharacter() {
        assertTrue(ValidatorUtil.verifyIdCard("130581198506123018"));
        assertTrue(ValidatorUtil.verifyIdCard("11010519491231002X"));
        // This has the same first 17 characters as the accepted number above, and only the check
        // character differs.
        assertFalse(ValidatorUtil.verifyIdCard("110105194912310021"));
        assertFalse(ValidatorUtil.verifyIdCard("130581198506123017"));
        assertFalse(ValidatorUtil.verifyIdCard("13058119850612301"));
        assertFalse(ValidatorUtil.verifyIdCard("13058119850612301A"));
    }

    @Test
    public void idCardNeedsARealBirthDate() {
        assertFalse(ValidatorUtil.verifyIdCard("130581198502303011"));
        assertFalse(ValidatorUtil.verifyIdCard("130581209901013012"));
        assertTrue(ValidatorUtil.verifyIdCard("130581200002293013"));
    }

    @Test
    public void phoneIsAMainlandMobileNumber() {
        assertTrue(ValidatorUtil.verifyPhone("13931900023"));
        assertFalse(ValidatorUtil.verifyPhone("12931900023"));
        assertFalse(ValidatorUtil.verifyPhone("1393190002"));
    }
}
