/*
 * Holds a password and checks it against a list of regex patterns and an ordered list of rules.
 * evaluate first counts the patterns the password matches into matchCount, then runs the rules in
 * the order they were added and returns the first nonzero code, or 0. Rules read the password, the
 * length bounds and matchCount back from the policy, so all of these must be set before evaluate.
 * setDefaults installs the standard set.
 */
package com.talromex.mway.ipc.utils;

import java.util.ArrayList;
import java.util.List;

class PasswordPolicy {
    private static final int MIN_LENGTH = 6;

    private static final int MAX_LENGTH = 32;

    /**
     * Matches when the password holds at least one character that is not an ASCII letter, a digit
     * or one of the listed symbols; a space, for example, makes it match.
     */
    static final String INVALID_SPECIAL_CHARS =
            ".*[^a-zA-Z0-9`~\\!@#\\$%\\^\\*\\(\\)\\-_=\\+\\|\\\\\\[\\{\\}\\];:,\\./\\?].*";

    private List patterns;

    private List extraRules;

    private String account;

    private String password;

    private int maxLength;

    private int minLength;

    /**
     * Only ever increased, in evaluate, and never reset here, so a second evaluate call adds to
     * the count left by the first.
     */
    private int matchCount;

    // Fewer than two character categories matched
    public static final int PWD_FLAG_VALID_CATEGORY_COUNT = 1;

    // Length outside the allowed range
    public static final int PWD_FLAG_VALID_LENGTH = 3;

    // Contains characters outside the allowed set
    public static final int PWD_FLAG_SPECIAL_CHAR = 4;

    public List rules;

    public int getMatchCount() {
        return matchCount;
    }

    public PasswordPolicy(String account, String password) {
        init(account, password);
    }

    /**
     * @return 0 if every rule passes, otherwise the code of the first failing rule
     */
    final int evaluate() {
        String pwd = getPassword();

        for (String pattern : (List<String>) patterns) {
            // String.matches must match the whole password, hence the .* around each category
            // pattern.
            if (pwd.matches(pattern)) {
                matchCount++;
            }
        }

        int ret = 0;
        // Example with defaults: abcdef passes the length rule (6) and the character rule, matches
        // only the lowercase pattern, so matchCount is 1 and the category rule returns 1.
        for (PasswordRule rule : (List<PasswordRule>) rules) {
            ret = rule.check(this);
            if (ret != 0) {
                break;
            }
        }

        return ret;
    }

    public PasswordPolicy setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public void addRule(PasswordRule rule) {
        rules.add(rule);
    }

    public void addPattern(String pattern) {
        patterns.add(pattern);
    }

    /**
     * Until setMinLength and setMaxLength are called both bounds are 0, so any non-empty password
     * fails the length rule.
     */
    void init(String account, String password) {
        setAccount(account);
        setPassword(password);
        rules = new ArrayList();
        patterns = new ArrayList();
        extraRules = new ArrayList();
    }

    public PasswordPolicy setMinLength(int minLength) {
        this.minLength = minLength;
        return this;
    }

    public PasswordPolicy setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public PasswordPolicy setAccount(String account) {
        this.account = account;
        return this;
    }

    public int getMinLength() {
        return minLength;
    }

    /**
     * The order in which rules are added decides which code is returned when several fail: length
     * (3) first, then invalid characters (4), then category count (1).
     */
    void setDefaults() {
        setMaxLength(MAX_LENGTH);
        setMinLength(MIN_LENGTH);
        addPattern(".*[A-Z].*");
        addPattern(".*[a-z].*");
        addPattern(".*[0-9].*");
        addPattern(".*[`~\\!@#\\$%\\^\\*\\(\\)\\-_=\\+\\|\\\\\\[\\{\\}\\];:,\\./\\?].*");

        addRule(new MinLengthRule(this));
        addRule(new SpecialCharRule(this));
        addRule(new CategoryCountRule(this));
    }
}
