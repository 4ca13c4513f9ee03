/*
 * Builds password policies with the default rules, turns their result codes into a message dialog,
 * and works out the code for a given password.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;

public class PasswordUtils {
    public static PasswordPolicy createPolicy(String account, String password) {
        PasswordPolicy policy = new PasswordPolicy(account, password);
        policy.setDefaults();

        return policy;
    }

    /**
     * Code 2 has no PasswordPolicy constant but still has a message. A result of 0, or any other
     * unknown code, returns without showing a dialog.
     */
    public static void showPasswordHint(Context context, int result) {
        String message;
        switch (result) {
            case PasswordPolicy.PWD_FLAG_VALID_CATEGORY_COUNT:
                message = context.getString(R.string.password_class_error);
                break;
            case 2:
                message = context.getString(R.string.password_sequence_error);
                break;
            case PasswordPolicy.PWD_FLAG_VALID_LENGTH:
                message = context.getString(R.string.password_length_error);
                break;
            case PasswordPolicy.PWD_FLAG_SPECIAL_CHAR:
                message = context.getString(R.string.passwd_unknod_char);
                break;
            default:
                return;
        }

        MessageDialogHelper.showMessage(context, message);
    }

    /**
     * Returns a PasswordPolicy result code, not a score: 0 when the feature flag is off or the
     * password passes. The argument order is the reverse of createPolicy.
     */
    public static int getPasswordStrength(String password, String account) {
        int strength = 0;
        if (FeatureFlags.isPasswordStrength()) {
            if (TextUtils.isEmpty(account)) {
                // 4 equals PWD_FLAG_SPECIAL_CHAR, so showPasswordHint gives the unknown-character
                // message for an empty account.
                strength = 4;
            } else {
                strength = createPolicy(account, password).evaluate();
            }
        }

        return strength;

    }
}
