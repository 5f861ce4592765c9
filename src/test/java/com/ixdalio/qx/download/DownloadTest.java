/*
 * Starts a three-part download of a file the stub server serves, then stops it as soon as
 * FileService has recorded any progress. The first run must report false, keep its progress and
 * leave status 1. A second run then finishes and returns true. The saved file must equal a fresh
 * read of the URL, the progress records for the URL must be gone, and the status must be 3. The
 * download runs on its own thread so the test thread can poll progress and call the static
 * Download.stop.
 */
package com.ixdalio.qx.download;

import android.app.Application;

import com.ixdalio.qx.download.entity.DownloadItem;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J28: a file downloads in parts, records each part's progress and resumes after a stop. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aStoppedDownloadResumesAndTheFileMatchesTheServedBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = server.url() + "/res/files/sample.bin";
        DownloadItem item = new DownloadItem();
        item.setTitle("sample");
        item.setUrl(url);
        item.setLocation(new File(app.getFilesDir(), "sample.bin").getPath());
        FileService progress = new FileService(app);

        // A one-element array lets the lambda hand the first run's result to the test thread,
        // which reads it after join.
        boolean[] first = new boolean[1];
        Thread running = new Thread(() -> {
            try {
                first[0] = new Download(app, item, 3).start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        running.start();
        // Polls every 2 ms until some part has recorded bytes or the thread ends first; the sum
        // adds each part's recorded count.
        while (running.isAlive() && progress.getData(url).values().stream().mapToLong(Long::longValue).sum() == 0) {
            Thread.sleep(2);
        }
        Download.stop();
        running.join();
        long kept = progress.getData(url).values().stream().mapToLong(Long::longValue).sum();
        assertFalse(first[0]);
        assertTrue(kept > 0);
        assertEquals(1, new DownloadService(app).getDownloadItemByTitle("sample").getStatus());

        assertTrue(new Download(app, item, 3).start());
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(item.getLocation()).toPath()));
        assertTrue(progress.getData(url).isEmpty());
        assertEquals(3, new DownloadService(app).getDownloadItemByTitle("sample").getStatus());
    }
}
