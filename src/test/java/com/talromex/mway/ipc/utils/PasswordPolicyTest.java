/*
 * Checks PasswordPolicy with its defaults: "abc123" passes with 0, and failing passwords report
 * the first broken rule. That is the length flag for 3 or 35 characters, the special-character
 * flag for a space, and the category-count flag for letters only.
 */
package com.talromex.mway.ipc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PasswordPolicyTest {
    private static int evaluate(String password) {
        PasswordPolicy policy = new PasswordPolicy("user", password);
        policy.setDefaults();
        return policy.evaluate();
    }

    @Test
    public void rulesRunInOrderAndReportTheFirstFailure() {
        assertEquals(0, evaluate("abc123"));
        assertEquals(PasswordPolicy.PWD_FLAG_VALID_LENGTH, evaluate("ab1"));
        assertEquals(PasswordPolicy.PWD_FLAG_VALID_LENGTH, evaluate("a1234567890123456789012345678901234"));
        assertEquals(PasswordPolicy.PWD_FLAG_SPECIAL_CHAR, evaluate("abc 123"));
        assertEquals(PasswordPolicy.PWD_FLAG_VALID_CATEGORY_COUNT, evaluate("abcdefgh"));
    }
}
