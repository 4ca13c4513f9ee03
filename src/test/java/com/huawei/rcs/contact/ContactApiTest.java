/*
 * Holds two checks. Favourite contacts are added and removed through ContactApi against the
 * ContactProvider set up under Robolectric, with the count and lookups checked after each step. A
 * PhoneRecord builds full and short letter forms of a name from the spelled-out sort key it is
 * given.
 */
package com.huawei.rcs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactApiTest {
    @Test
    public void favoriteContactsAreKeptByTheContactProvider() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactProvider.class, ContactProvider.authority);
        ContactsManager.init(context);
        FavoriteDbManager.init(context);

        assertNotNull(ContactApi.addFavoriteContact(7L));
        assertTrue(ContactApi.isFavoriteContact(7L));
        assertFalse(ContactApi.isFavoriteContact(8L));
        assertEquals(1, ContactApi.getFavoriteContactCount());

        // deleteFavoriteContact returns the number of rows removed, one here, and the count then
        // drops back to zero.
        assertEquals(1, ContactApi.deleteFavoriteContact(7L));
        assertFalse(ContactApi.isFavoriteContact(7L));
        assertEquals(0, ContactApi.getFavoriteContactCount());
    }

    @Test
    public void chineseNamesGetTheirLetterForms() {
        PhoneRecord phone = new PhoneRecord(1L, 2L, 3L, "13900000003", "张三", 2, "ZHANG 张 SAN 三", 0L);
        // Going by the sort key given, the full form joins the lowercase syllables with a
        // backquote. The short form takes the first letter of each syllable.
        assertEquals("zhang`san", phone.getFullLetter());
        assertEquals("zs", phone.getShortLetter());
    }
}
