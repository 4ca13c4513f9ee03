/*
 * Rule that fails with PWD_FLAG_SPECIAL_CHAR when the password contains any character outside the
 * allowed set, such as a space; a null password throws.
 */
package com.talromex.mway.ipc.utils;

class SpecialCharRule implements PasswordRule {
    final PasswordPolicy policy;

    SpecialCharRule(PasswordPolicy pp) {
        policy = pp;
    }

    @Override
    public int check(PasswordPolicy pp) {
        String pwd = pp.getPassword();
        int ret = pwd.matches(PasswordPolicy.INVALID_SPECIAL_CHARS) ? PasswordPolicy.PWD_FLAG_SPECIAL_CHAR
                : 0;

        return ret;
    }
}
