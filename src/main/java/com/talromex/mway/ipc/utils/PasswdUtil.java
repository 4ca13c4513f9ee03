/*
 * Checks password strength against a fixed rule set and maps the outcome to a tip dialog. When
 * strength checking is off, validate accepts everything. Otherwise it builds a fresh
 * PasswdValidator with the default rules and returns the code of the first rule that fails. Rules
 * are CustomRule objects run in insertion order, and the character-class count they rely on is
 * computed just before them. showPasswordResultTip turns each VALIDATE_ERROR code into a localized
 * message.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.IPCCustomCofig;
import com.talromex.mway.ipc.dialog.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class PasswdUtil {
    public static final int VALIDATE_OK = 0;
    public static final int VALIDATE_ERROR_CLASS_INSUFFICIENT = 1;
    public static final int VALIDATE_ERROR_LINEAR = 2;
    public static final int VALIDATE_ERROR_LENGTH = 3;
    public static final int VALIDATE_ERROR_ILLEGAL = 4;
    /**
     * Shares the value 4 with VALIDATE_ERROR_ILLEGAL, so showPasswordResultTip shows the same tip
     * for both.
     */
    public static final int VALIDATE_ERROR = 4;

    /**
     * Each call builds a new validator, which matters because its class-match count is never reset
     * between validate calls.
     */
    public static PasswdValidator getDefaultValidator(String userName, String passwd) {
        PasswdValidator validator = new PasswdValidator(userName, passwd);
        validator.setDefaultRules();
        return validator;
    }

    /**
     * No rules are added, so validating it returns VALIDATE_OK for any password.
     */
    public static PasswdValidator getEmptyValidator() {
        return new PasswdValidator("", "");
    }

    /**
     * With strength checking off, every password passes. Otherwise an empty userName returns
     * VALIDATE_ERROR_ILLEGAL before any rule runs, and the code of the first failing rule is
     * returned.
     */
    public static int validate(String passwd, String userName) {

        if (!IPCCustomCofig.isPasswordStrength()) {
            return VALIDATE_OK;
        } else {
            if (TextUtils.isEmpty(userName)) {
                return VALIDATE_ERROR_ILLEGAL;
            }
            PasswdValidator validator = getDefaultValidator(userName, passwd);
            return validator.validate();
        }
    }

    /**
     * VALIDATE_OK and any unlisted code return without showing a dialog.
     */
    public static void showPasswordResultTip(Context context, int result) {
        String tip = null;
        switch (result) {
            case VALIDATE_ERROR_CLASS_INSUFFICIENT:
                tip = context.getString(R.string.password_class_error);
                break;
            case VALIDATE_ERROR_LINEAR:
                tip = context.getString(R.string.password_sequence_error);
                break;
            case VALIDATE_ERROR_LENGTH:
                tip = context.getString(R.string.password_length_error);
                break;
            case VALIDATE_ERROR_ILLEGAL:
                tip = context.getString(R.string.passwd_unknod_char);
                break;
            default:
                return;
        }
        TipDialog.showTipDialog(context, tip);
    }

    static class PasswdValidator {
        /**
         * Escaped regex character-class body listing the allowed special characters; it is reused
         * both by the class-count rule and by PASSWORD_ILLEGAL_CHARS, so editing it changes both.
         */
        private static final String SPECIALCHARS = "`~\\!@#\\$%\\^\\*\\(\\)\\-_=\\+\\|\\\\\\[\\{\\}\\];:,\\./\\?";
        private String passwd;
        private String username;
        private int limit_len_min;
        private int limit_len_max;
        /**
         * Number of mayMatchedRules regexes the password matched; filled by validate and read by
         * legalCharsMixedRule.
         */
        private int matchedRules;
        public List<CustomRule> customRules;
        private List<String> mayMatchedRules;
        private List<String> canNotMatchedRules;

        /**
         * Matches any password containing at least one character outside ASCII letters, digits and
         * SPECIALCHARS.
         */
        private static final String PASSWORD_ILLEGAL_CHARS = ".*[^a-zA-Z0-9" + SPECIALCHARS + "].*";

        public PasswdValidator(String userName, String passwd) {
            init(userName, passwd);
        }

        void init(String username, String passwd) {
            setUserName(username);
            setPasswd(passwd);

            customRules = new ArrayList<CustomRule>();
            mayMatchedRules = new ArrayList<String>();
            canNotMatchedRules = new ArrayList<String>();
        }

        /**
         * Rule order decides which error is reported when several apply: length is checked first,
         * so "a b" reports VALIDATE_ERROR_LENGTH even though the space is also illegal.
         */
        void setDefaultRules() {
            // The accepted length range is 6 to 32 characters inclusive.
            setPasswdLimitMax(32);
            setPasswdLimitMin(6);
            // Four character classes: uppercase, lowercase, digit and special; validate counts how
            // many of these the password contains.
            addMayMatchedRule(".*[A-Z].*");
            addMayMatchedRule(".*[a-z].*");
            addMayMatchedRule(".*[0-9].*");
            addMayMatchedRule(".*[" + SPECIALCHARS + "].*");

            // 长度合法性判断
            CustomRule lengthRule = new CustomRule() {
                @Override
                public int ruleTry(PasswdValidator v) {
                    int ret = VALIDATE_OK;

                    int passwdLen = v.getPasswd().length();
                    int min = v.getPasswdLimitMin();
                    int max = v.getPasswdLimitMax();

                    if (passwdLen < min || passwdLen > max) {
                        ret = VALIDATE_ERROR_LENGTH;
                    }
                    return ret;
                }
            };
            // 特殊字符合法性，不允许出现特殊字符以外的其他字符
            CustomRule specialCharLegalityRule = new CustomRule() {

                @Override
                public int ruleTry(PasswdValidator v) {
                    int ret = VALIDATE_OK;

                    String passwd = v.getPasswd();
                    // String.matches needs the whole string to match, hence the leading and
                    // trailing .* in the pattern.
                    if (passwd.matches(PASSWORD_ILLEGAL_CHARS)) {
                        ret = VALIDATE_ERROR_ILLEGAL;
                    }

                    return ret;
                }
            };

            // 连续相等字符数判断
            CustomRule equalCharsCountRule = new CustomRule() {
                // Three equal characters in a row fail. equalTimes counts consecutive equal pairs,
                // so in "xaaab" it reaches 1 at the second a and 2 at the third, which meets times
                // - 1 and returns VALIDATE_ERROR_LINEAR; "aab" passes.
                int times = 3;

                @Override
                public int ruleTry(PasswdValidator v) {
                    String pswd = v.getPasswd();
                    char[] chars = pswd.toCharArray();
                    int equalTimes = 0;
                    for (int i = 1; i < chars.length; ++i) {
                        if (chars[i] == chars[i - 1]) {
                            ++equalTimes;
                            if (equalTimes >= times - 1) {
                                return VALIDATE_ERROR_LINEAR;
                            }
                        } else {
                            // Any change of character restarts the run count.
                            equalTimes = 0;
                        }
                    }
                    return VALIDATE_OK;
                }
            };

            // 合法字符复合规则
            CustomRule legalCharsMixedRule = new CustomRule() {

                @Override
                public int ruleTry(PasswdValidator v) {
                    int ret = VALIDATE_OK;

                    int matchedCount = v.getMayRulesMatched();
                    // At least three of the four classes are required; "abc123" has only lowercase
                    // and digits, a count of 2, so it fails here.
                    if (matchedCount < 3) {
                        ret = VALIDATE_ERROR_CLASS_INSUFFICIENT;
                    }
                    return ret;
                }
            };

            // 连续递增数字或英文字符
            CustomRule byCharsCountRule = new CustomRule() {
                int times = 3;

                @Override
                public int ruleTry(PasswdValidator v) {
                    String pswd = v.getPasswd();
                    char[] chars = pswd.toCharArray();
                    int byTimes = 0;
                    for (int i = 1; i < chars.length; ++i) {
                        // A step counts when the current character is an ASCII letter or digit and
                        // its code is one above the previous one; only the current character is
                        // tested. Two such steps in a row, as in "x123" at '2' and '3', make three
                        // ascending characters and fail.
                        if (isNumberOrEnglish(chars[i]) && chars[i] == chars[i - 1] + 1) {
                            ++byTimes;
                            if (byTimes >= times - 1) {
                                return VALIDATE_ERROR_LINEAR;
                            }
                        } else {
                            byTimes = 0;
                        }
                    }
                    return VALIDATE_OK;
                }
            };

            // 连续递减数字或英文字符
            CustomRule byDownCharsCountRule = new CustomRule() {
                int times = 3;

                @Override
                public int ruleTry(PasswdValidator v) {
                    String pswd = v.getPasswd();
                    char[] chars = pswd.toCharArray();
                    int byTimes = 0;
                    for (int i = 1; i < chars.length; ++i) {
                        // Mirror of the ascending rule, with the code one below the previous one,
                        // so "cba" or "321" fails.
                        if (isNumberOrEnglish(chars[i]) && chars[i] == chars[i - 1] - 1) {
                            ++byTimes;
                            if (byTimes >= times - 1) {
                                return VALIDATE_ERROR_LINEAR;
                            }
                        } else {
                            byTimes = 0;
                        }
                    }
                    return VALIDATE_OK;
                }
            };

            addCustomRule(lengthRule);
            addCustomRule(specialCharLegalityRule);
            addCustomRule(equalCharsCountRule);
            addCustomRule(legalCharsMixedRule);
            addCustomRule(byCharsCountRule);
            addCustomRule(byDownCharsCountRule);
        }

        final boolean isNumberOrEnglish(char ch) {
            // Wraps the char in a one-character string and regex-matches it against ASCII letters
            // and digits only.
            String chatSpecial = "[a-zA-Z0-9]";
            String str = "" + ch;
            String match = ".*" + chatSpecial + ".*";
            return str.matches(match);
        }

        public int getMayRulesMatched() {
            return matchedRules;
        }

        public PasswdValidator setUserName(String userName) {
            this.username = userName;
            return this;
        }

        public String getUserName() {
            return username;
        }

        public PasswdValidator setPasswd(String passwd) {
            this.passwd = passwd;
            return this;
        }

        public String getPasswd() {
            return passwd;
        }

        public PasswdValidator setPasswdLimitMin(int min) {
            this.limit_len_min = min;
            return this;
        }

        public int getPasswdLimitMin() {
            return limit_len_min;
        }

        public PasswdValidator setPasswdLimitMax(int max) {
            this.limit_len_max = max;
            return this;
        }

        public int getPasswdLimitMax() {
            return limit_len_max;
        }

        public void addCustomRule(CustomRule rule) {
            customRules.add(rule);
        }

        public void addMayMatchedRule(String regex) {
            mayMatchedRules.add(regex);
        }

        public void addCannotMatchedRule(String regex) {
            canNotMatchedRules.add(regex);
        }

        /**
         * Counts class matches first because legalCharsMixedRule reads that count. It then runs
         * the custom rules in order and returns the first non-OK code, or VALIDATE_OK when all
         * pass or none exist.
         */
        private int validate() {
            int ret = VALIDATE_OK;

            String passwd = getPasswd();
            for (String r : mayMatchedRules) {
                if (passwd.matches(r)) {
                    // Adds to the existing count rather than resetting it, so a second validate
                    // call on the same validator counts the classes again.
                    ++matchedRules;
                }
            }

            for (CustomRule rule : customRules) {
                ret = rule.ruleTry(this);
                if (ret != VALIDATE_OK) {
                    break;
                }
            }
            return ret;
        }

        /**
         * Implementations return VALIDATE_OK to pass, or one of the VALIDATE_ERROR codes to stop
         * validation with that code.
         */
        public interface CustomRule {
            public int ruleTry(PasswdValidator v);
        }
    }
}
