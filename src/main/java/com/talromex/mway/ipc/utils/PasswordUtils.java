package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talromex.mway.ipc.config.FeatureFlags;
import com.talromex.mway.ipc.dialog.MessageDialogHelper;

public class PasswordUtils {
    public static PasswordPolicy createPolicy(String account, String password) {
        PasswordPolicy policy = new PasswordPolicy(account, password);
        policy.setDefaults();

        return policy;
    }

    public static void showPasswordHint(Context context, int result) {
        String message;
        switch (result) {
            case PasswordPolicy.PWD_FLAG_VALID_CATEGORY_COUNT:
                message = context.getString(2131165557);
                break;
            case 2:
                message = context.getString(2131165559);
                break;
            case PasswordPolicy.PWD_FLAG_VALID_LENGTH:
                message = context.getString(2131165558);
                break;
            case PasswordPolicy.PWD_FLAG_SPECIAL_CHAR:
                message = context.getString(2131165560);
                break;
            default:
                return;
        }

        MessageDialogHelper.showMessage(context, message);
    }

    public static int getPasswordStrength(String password, String account) {
        int strength = 0;
        if (FeatureFlags.isPasswordStrength()) {
            if (TextUtils.isEmpty(account)) {
                strength = 4;
            } else {
                strength = createPolicy(account, password).evaluate();
            }
        }

        return strength;

    }
}
