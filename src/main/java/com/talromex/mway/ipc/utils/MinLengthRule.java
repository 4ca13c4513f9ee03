/*
 * Rule that fails with PWD_FLAG_VALID_LENGTH when the password length is outside the policy's
 * inclusive min–max range. With defaults 6 and 32, a 5-character password fails and a 6-character
 * one passes.
 */
package com.talromex.mway.ipc.utils;

class MinLengthRule implements PasswordRule {
    final PasswordPolicy policy;

    MinLengthRule(PasswordPolicy pp) {
        policy = pp;
    }

    @Override
    public int check(PasswordPolicy pp) {
        int len = pp.getPassword()
                .length();
        int min = pp.getMinLength();
        int max = pp.getMaxLength();

        if (len < min || len > max) {
            return PasswordPolicy.PWD_FLAG_VALID_LENGTH;
        } else {
            return 0;
        }
    }
}
