/*
 * Splits one file download into byte ranges fetched by parallel threads, each writing from its own
 * start offset through SaveItemFile, and records each part's progress so a later start resumes.
 * start marks the item as downloading and finds the length with a HEAD request. It then loads or
 * creates the per-part byte counts, runs one thread per part and waits for them all. Finally it
 * compares the total written with the length to settle the item's final status. The stop flag is
 * static and shared by every instance, and start clears it.
 */
package com.ixdalio.qx.download;

import android.content.Context;

import com.ixdalio.qx.download.entity.DownloadItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads an item's file in parts, one thread a part, each asking the server for its byte range.
 * The progress of every part is recorded ({@link FileService}), so a stopped download resumes
 * where each part left off.
 */
public class Download {
    /**
     * Checked by every part's read loop between buffers; volatile so that a stop from another
     * thread is seen.
     */
    private static volatile boolean stopped;

    private final FileService fileService;
    private final DownloadService downloadService;
    private final DownloadItem item;
    private final int threadCount;

    public Download(Context context, DownloadItem item, int threadCount) {
        this.fileService = new FileService(context);
        this.downloadService = new DownloadService(context);
        this.item = item;
        this.threadCount = threadCount;
    }

    /** Stops every running download; each keeps what it has. */
    public static void stop() {
        stopped = true;
    }

    /**
     * Downloads until the file is whole or {@link #stop()} is called; returns true when whole.
     * The item's status is 2 while it runs, 3 once whole and 1 again when stopped.
     */
    public boolean start() throws IOException, InterruptedException {
        stopped = false;
        String path = item.getUrl();
        item.setStatus(2);
        downloadService.insertDownloadItem(item);
        long length = contentLength(path);
        // Keys are part indexes and values are the bytes each part has written so far. A resumed
        // download needs the same threadCount as its first run, because each part's count is
        // looked up by index.
        Map<Integer, Long> done = new ConcurrentHashMap<>(fileService.getData(path));
        if (done.isEmpty()) {
            for (int i = 0; i < threadCount; i++) {
                done.put(i, 0L);
            }
            fileService.save(path, done);
        }
        // Ceiling division: length 10 with 3 threads gives a block of 4 and the ranges 0-3, 4-7
        // and 8-9. threadCount must be positive.
        long block = (length + threadCount - 1) / threadCount;
        List<Thread> threads = new ArrayList<>();
        // Holds an IOException from any part; if several parts fail, only one exception is kept.
        IOException[] failure = new IOException[1];
        for (int i = 0; i < threadCount; i++) {
            final int part = i;
            Thread thread = new Thread(() -> {
                try {
                    // Starts past the bytes this part has already written; for example, part 1
                    // with 2 bytes done reads 6-7. The end is clamped to the file's last byte.
                    downloadPart(path, part, part * block + done.get(part), Math.min((part + 1) * block, length) - 1, done);
                } catch (IOException e) {
                    failure[0] = e;
                }
            });
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        long total = 0;
        for (long partDone : done.values()) {
            total += partDone;
        }
        // A stopped or failed part leaves the sum short. An unknown length of -1 gives empty
        // ranges, so the download is never whole.
        boolean whole = total == length;
        if (whole) {
            // Progress records are removed only once the file is whole, so an incomplete file
            // keeps them for the next start.
            fileService.delete(path);
        }
        item.setStatus(whole ? 3 : 1);
        downloadService.updateDownloadItem(item);
        // A part's error is rethrown only when the file is still incomplete, and only after status
        // 1 has been saved.
        if (failure[0] != null && !whole) {
            throw failure[0];
        }
        return whole;
    }

    private void downloadPart(String path, int part, long from, long to, Map<Integer, Long> done) throws IOException {
        // A part with all its bytes written, or with an empty range, makes no request.
        if (from > to) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        // HTTP byte ranges include both ends, which matches the end offset of next block start
        // minus one passed in by start.
        connection.setRequestProperty("Range", "bytes=" + from + "-" + to);
        SaveItemFile file = new SaveItemFile(item.getLocation(), from);
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            int n;
            while (!stopped && (n = in.read(buffer)) > 0) {
                if (file.write(buffer, 0, n) < 0) {
                    throw new IOException("cannot write " + item.getLocation());
                }
                // Counted and saved after the buffer is written, so the stored count never runs
                // ahead of the bytes on disk.
                done.put(part, done.get(part) + n);
                fileService.update(path, Collections.singletonMap(part, done.get(part)));
            }
        } finally {
            file.close();
            connection.disconnect();
        }
    }

    private static long contentLength(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setRequestMethod("HEAD");
        try {
            return connection.getContentLengthLong();
        } finally {
            connection.disconnect();
        }
    }
}
