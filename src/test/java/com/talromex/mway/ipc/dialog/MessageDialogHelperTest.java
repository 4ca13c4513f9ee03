/*
 * Shows a message through MessageDialogHelper over a live Robolectric activity and reads the text
 * back from the helper's static dialog. It then checks that clicking the dialog's button dismisses
 * it.
 */
package com.talromex.mway.ipc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogHelperTest {
    @Test
    public void showsTheMessageAndClosesOnItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialogHelper.showMessage(activity, "Password too short");

        TextView message = (TextView) MessageDialogHelper.dialog.findViewById(2131493069);
        assertEquals("Password too short", message.getText().toString());
        // Kept in a local before the click, so the isShowing check reads the dialog that was
        // clicked, whatever the static field holds afterwards.
        android.app.AlertDialog shown = MessageDialogHelper.dialog;
        shown.findViewById(2131493070).performClick();
        assertFalse(shown.isShowing());
    }
}
