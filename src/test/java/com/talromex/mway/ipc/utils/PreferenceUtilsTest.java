/*
 * Stores a string and an int through PreferenceUtils and reads both back. It also checks that the
 * raw default SharedPreferences entry for the string does not contain the plain text.
 */
package com.talromex.mway.ipc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {
    @Test
    public void settingsAreKeptAndStringsStoredEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putValue(context, "user_pwd", "abc123");
        PreferenceUtils.putValue(context, "video_level", 2);

        assertEquals("abc123", PreferenceUtils.getValue(context, "user_pwd", null));
        assertEquals(2, PreferenceUtils.getValue(context, "video_level", 0));
        // Reading the same key straight from the default SharedPreferences shows that the string
        // is encoded when written and decoded only by getValue.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("user_pwd", "").contains("abc123"));
    }
}
