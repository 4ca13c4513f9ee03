/*
 * Creates an empty file at the snapshot path StorageUtils gives for an account and camera. It
 * checks that ImageFileUtils lists exactly that path for the pair and parses the file name back
 * into the camera id and a date.
 */
package com.talromex.mway.ipc.utils;

import static org.junit.Assert.assertEquals;

import com.talromex.mway.ipc.model.ImageRecord;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
    @Test
    public void aSnapshotIsListedForItsUserAndCamera() throws Exception {
        String path = StorageUtils.getSnapshotPath("13800000000", "dev42");
        new File(path).createNewFile();

        List paths = ImageFileUtils.listImagesByDevice("13800000000", "dev42");
        assertEquals(1, paths.size());
        assertEquals(path, paths.get(0));
        // On a device the folders above have no "_"; here the test's temporary folder has one.
        ImageRecord record = ImageFileUtils.toImageItem(new File(path).getName());
        assertEquals("dev42", record.generateCameraId);
        // The record's year must equal the four characters that follow the last "p_" in the path.
        assertEquals(path.substring(path.lastIndexOf("p_") + 2).substring(0, 4), record.imageDate.substring(0, 4));
    }
}
