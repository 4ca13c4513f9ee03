/*
 * Password rule that fails with PWD_FLAG_VALID_CATEGORY_COUNT when fewer than two of the policy's
 * patterns matched.
 */
package com.talromex.mway.ipc.utils;

class CategoryCountRule implements PasswordRule {
    final PasswordPolicy policy;

    CategoryCountRule(PasswordPolicy pp) {
        policy = pp;
    }

    @Override
    public int check(PasswordPolicy pp) {

        return (pp.getMatchCount() < 2) ? PasswordPolicy.PWD_FLAG_VALID_CATEGORY_COUNT
                : 0;
    }
}
