/*
 * Checks that SysApi.PhoneUtils matches a tel: number written with a country code, spaces and
 * dashes to a sip: URI holding the bare national digits. It also checks that two different numbers
 * do not match, and that a spaced international number becomes a compact tel: URI.
 */
package com.huawei.rcs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysApiTest {
    @Test
    public void numbersInAnyFormNameTheSameUser() {
        assertTrue(SysApi.PhoneUtils.compareUri("tel:+86 138-0000-1111", "sip:13800001111@ims.example"));
        assertFalse(SysApi.PhoneUtils.compareUri("13800001111", "13800002222"));
        assertEquals("tel:+8613800001111", SysApi.PhoneUtils.adjustNumberToUri("+86 138 0000 1111"));
    }
}
