/*
 * Checks the feedback screen end to end. It fills the text and contact fields, ticks the
 * acceptance box, commits and confirms the dialog, then unzips the bytes recorded in
 * SciUplog.lastUploadData and searches them for the entered text. unzip joins every entry's bytes
 * into one UTF-8 string, so the assertion does not depend on which entry holds the text.
 */
package com.talromex.mway.ipc.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.sci.SciUplog;
import com.talromex.mway.ipc.R;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /** The text of every file in a zip archive. */
    private static String unzip(byte[] archive) throws Exception {
        // All entries are written into this one buffer with no separator between them.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            while (zip.getNextEntry() != null) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the current entry, which ends this loop;
                // getNextEntry then moves on to the next entry.
                for (int n; (n = zip.read(buf)) > 0; ) {
                    text.write(buf, 0, n);
                }
            }
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void theFeedbackTextEndsInTheUploadedLog() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("The picture freezes at night");
        ((EditText) feedback.findViewById(R.id.communicate)).setText("user@example.com");
        // setChecked(true) right after this click leaves the box ticked whichever state the click
        // put it in.
        feedback.findViewById(R.id.imb_accept).performClick();
        ((CheckBox) feedback.findViewById(R.id.check_accept)).setChecked(true);
        feedback.findViewById(R.id.commit).performClick();
        // Commit asks for confirmation first. The positive button starts the upload, and idling
        // the main looper runs its posted work before lastUploadData is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String uploaded = unzip(SciUplog.lastUploadData);
        // The feedback must appear as a FEEDBACK: line directly followed by an EMAIL: line holding
        // the contact entered above.
        assertTrue(uploaded.contains("FEEDBACK:The picture freezes at night\nEMAIL:user@example.com"));
        // After a successful upload the screen closes itself.
        assertTrue(feedback.isFinishing());
    }
}
