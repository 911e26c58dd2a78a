/*
 * Checks two framework utilities. HttpFileDownload fetches a file from a local HTTP server into a
 * folder and reports progress. LCSCacheManager stores content under a URL key. The download test
 * polls until the listener reports success or an error, idling the main looper so posted callbacks
 * run, then compares the saved file byte for byte with what was served. The cache test writes one
 * URL, then reads back that URL and a neighbouring one that was never written.
 */
package com.android.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.app.huiyicheng.taohong.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FrameworkUtilTest {

    @Test
    public void downloadsAFileIntoAFolderWithProgress() throws Exception {
        // The fixed seed gives the same body on every run. 123457 is not a multiple of 1000, so
        // the last written chunk is short, at 457 bytes.
        final byte[] body = new byte[123457];
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // download URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/song.amr", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The length is declared up front and the body is sent in 1000-byte pieces, which
                // gives the downloader several reads to report progress on.
                for (int i = 0; i < body.length; i += 1000) {
                    out.write(body, i, Math.min(1000, body.length - i));
                }
            }
        });
        server.start();
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
            final List<Long> percents = new ArrayList<Long>();
            final File[] done = new File[1];
            final String[] error = new String[1];
            HttpFileDownload download = new HttpFileDownload();
            download.setProcess(true);
            download.down("http://127.0.0.1:" + server.getAddress().getPort() + "/files/song.amr", dir.getPath(),
                    new HttpFileDownload.FileDownloadListener() {
                        @Override public void success(File file) { done[0] = file; }
                        @Override public void error(String message) { error[0] = message; }
                        @Override public void progress(Long totalByte, Long downedByte, Long precent) { percents.add(precent); }
                    });
            long end = System.currentTimeMillis() + 20000;
            // Waits at most 20 seconds. It sleeps before idling so the download thread has time to
            // post its callbacks.
            while (done[0] == null && error[0] == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(error[0]);
            // The saved file takes its name from the last path segment of the URL and sits inside
            // the given folder.
            assertEquals(new File(dir, "song.amr"), done[0]);
            assertArrayEquals(body, Files.readAllBytes(done[0].toPath()));
            // Only the last progress value is checked, and it has to reach 100.
            assertEquals(Long.valueOf(100), percents.get(percents.size() - 1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cacheReadsBackAUrlsContentAndMissesAnUnknownUrl() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8080/search.htm?key=歌手&page=";
        LCSCacheManager.setContentCache(context, "{\"data\":[\"歌手\"]}", url + 1);
        assertEquals("{\"data\":[\"歌手\"]}", LCSCacheManager.getContentCache(context, url + 1));
        // The page 2 URL differs only in its last character and still misses, so the whole URL
        // serves as the key.
        assertNull(LCSCacheManager.getContentCache(context, url + 2));
    }
}
