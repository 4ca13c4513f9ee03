/*
 * Checks under Robolectric that the configured flags are in force: the country code, password
 * strength being on, and a 60 verify-code time. It also checks that the login screens' password
 * check gives 0 for "abc123" and 3 for "ab1".
 */
package com.talromex.mway.ipc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talromex.mway.ipc.utils.PasswordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    @Test
    public void configFlagsTurnOnThePasswordRulesOfTheLoginScreens() {
        assertEquals("huawei_lab", FeatureFlags.getCountryCode());
        assertTrue(FeatureFlags.isPasswordStrength());
        assertEquals(60, VerifyCodeConfig.getTime());
        // The screens pass the password first and the user name second.
        assertEquals(0, PasswordUtils.getPasswordStrength("abc123", "user"));
        // Both passwords mix letters and digits and differ only in length, so the 3 comes from the
        // shorter password's length.
        assertEquals(3, PasswordUtils.getPasswordStrength("ab1", "user"));
    }
}
