package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The conversations pinned to the top of the list, kept in private preferences
 * "top_conversation". A pinned conversation has an index; later pins get higher indexes.
 */
public class TopConversationStore {
    private static final String PREFS = "top_conversation";
    private static final String NEXT_INDEX = "next_index";

    private static SharedPreferences prefs() {
        return MessagingApi.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int extType, long threadId) {
        return extType + "_" + threadId;
    }

    /**
     * The pin index of the conversation (extType 1 for groups, 0 for the others), or -1 when it is
     * not pinned.
     */
    public static synchronized Integer getTopIndex(int extType, long threadId) {
        return Integer.valueOf(prefs().getInt(key(extType, threadId), -1));
    }

    /**
     * Pins the conversation when it is not pinned, and unpins it when it is.
     */
    public static synchronized void toggleTop(int extType, long threadId) {
        SharedPreferences prefs = prefs();
        String key = key(extType, threadId);
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply();
        } else {
            int index = prefs.getInt(NEXT_INDEX, 0);
            prefs.edit().putInt(key, index).putInt(NEXT_INDEX, index + 1).apply();
        }
    }
}
