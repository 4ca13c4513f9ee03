/*
 * Contract for one password check: return 0 to pass, or a nonzero failure code.
 */
package com.talromex.mway.ipc.utils;

public interface PasswordRule {
    public int check(PasswordPolicy pp);
}
