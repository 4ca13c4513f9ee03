/*
 * Checks that VideotapeCache reads stay whole while another thread rebuilds the cache. One
 * recording is stored for an account through VideotapeDao, and a thread reloads the cache 200
 * times. Meanwhile the test thread keeps reading that account's list and expects exactly one entry
 * on every read.
 */
package com.talromex.mway.ipc.dm;

import static org.junit.Assert.assertEquals;

import com.talromex.mway.ipc.model.Videotape;
import com.talromex.mway.ipc.store.VideotapeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideotapeCacheTest {
    /** Today's sync and the full sync rebuild the cache from their threads while a screen reads it. */
    @Test
    public void aReaderNeverSeesTheRecordingsHalfRebuilt() throws Exception {
        VideotapeDao.getInstance(RuntimeEnvironment.getApplication())
                .insertVideotape(new Videotape("13800000001", "dev", "cam_202612170930.mp4", 3, "", 701));
        final VideotapeCache cache = VideotapeCache.getInstance(RuntimeEnvironment.getApplication());
        Thread sync = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                cache.reloadVideotapes();
            }
        });
        sync.start();
        // Reads run only as long as the reloading thread lives; a read that sees zero or two
        // entries has caught a reload midway.
        while (sync.isAlive()) {
            assertEquals(1, cache.getVideotapesByKey("13800000001").size());
        }
    }
}
