package app.emm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * The download engine (TaskScheduler, DownloadTask3, its range workers and DownloadThreadDao) and
 * the multipart uploader (FileUploadManager, HttpUploader) against a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalHttpServer server;
    private TaskScheduler scheduler;
    private File dir;

    @Before
    public void setUp() throws Exception {
        byte[] content = new byte[90_001];
        new Random(7).nextBytes(content);
        server = new LocalHttpServer(content);
        // as EmmSDKImpl starts it
        scheduler = TaskScheduler.getInstance();
        scheduler.init(context, new TaskConfig(3, 6));
        dir = new File(context.getCacheDir(), "dl");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Records the DownloadListener calls; onPause is "completed", onCancel "paused", onResume "canceled". */
    private static class Events implements DownloadListener {
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        EmmException error;

        public void onStart() { seen.add("start"); }
        public void onProgress(long size, long finished, int percent) { seen.add(percent + "%"); }
        public void onPause() { seen.add("completed"); }
        public void onCancel() { seen.add("paused"); }
        public void onResume() { seen.add("canceled"); }
        public void onError(EmmException e) { error = e; seen.add("failed"); }
    }

    private Events download(String url, String key, String until) throws Exception {
        Events events = new Events();
        scheduler.submit(new Config.ConfigBuilder().setFile(dir).setValue("app.apk").setName(url).build(), key, events);
        waitFor(events, until);
        return events;
    }

    private static void waitFor(Events events, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!events.seen.contains(event)) {
            if (System.currentTimeMillis() > end) fail("no " + event + " in " + events.seen);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private byte[] downloaded() throws Exception {
        return Files.readAllBytes(new File(dir, "app.apk").toPath());
    }

    @Test
    public void downloadsInRangesAndClearsItsRecords() throws Exception {
        Events events = download(server.url("/file"), "full", "completed");

        assertArrayEquals(server.content, downloaded());
        assertEquals("start", events.seen.get(0));
        assertTrue(events.seen.contains("100%"));
        assertEquals(4, server.ranges.size()); // the probe and one request per range
        assertTrue(new DownloadThreadDao(context).query2("full").isEmpty());
    }

    @Test
    public void resumesACutDownloadFromItsSavedPositions() throws Exception {
        // the first range's connection drops half way; the engine then pauses the other two
        server.cut = new CountDownLatch(1);
        Events cut = download(server.url("/file"), "cut", "failed");
        server.cut.countDown();
        waitFor(cut, "paused");
        List<ThreadInfo> saved = new DownloadThreadDao(context).query2("cut");
        assertEquals(3, saved.size());
        // the dropped range saved what it had: half of bytes 0-29999
        assertEquals(15_000, saved.stream().filter(t -> t.getStart() == 0).findFirst().get().getFinished());
        assertFalse(cut.seen.contains("completed"));

        server.cut = null;
        server.ranges.clear();
        download(server.url("/file"), "cut", "completed");

        List<String> expected = new ArrayList<>(List.of("bytes=0-"));
        for (ThreadInfo t : saved) {
            expected.add("bytes=" + (t.getStart() + t.getFinished()) + "-" + t.getEnd());
        }
        List<String> seen = new ArrayList<>(server.ranges);
        Collections.sort(expected);
        Collections.sort(seen);
        assertEquals(expected, seen);
        assertArrayEquals(server.content, downloaded());
        assertTrue(new DownloadThreadDao(context).query2("cut").isEmpty());
    }

    @Test
    public void serverIgnoringRangeGetsOneWholeFileRequest() throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, "app.apk").toPath(), new byte[200_000]); // an older, longer file
        server.honourRange = false;

        download(server.url("/file"), "plain", "completed");

        assertArrayEquals(server.content, downloaded());
        assertEquals(List.of("bytes=0-", "none"), server.ranges);
        assertTrue(new DownloadThreadDao(context).query2("plain").isEmpty());
    }

    @Test
    public void badUrlIsReportedAsAFailure() throws Exception {
        Events events = download(server.url("/missing.apk"), "bad", "failed");

        assertEquals(108, events.error.getCode());
        assertFalse(events.seen.contains("completed"));
        assertFalse(new File(dir, "app.apk").exists());
    }

    @Test
    public void uploadSendsTheMultipartBodyAndDeletesTheFileOnSuccess() throws Exception {
        byte[] data = new byte[10_000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File log = new File(context.getCacheDir(), "log.zip");
        Files.write(log.toPath(), data);

        server.uploadReply = "0";
        FileUploadManager failing = new FileUploadManager(context);
        failing.addFile(log.getPath(), "uploadedFile", "log.zip", "application/octet-stream");
        assertFalse(failing.uploadFile(server.url("/upload")));
        assertTrue(log.exists()); // kept for a later attempt
        // A refused upload fails whatever its error body holds.
        server.uploadStatus = 500;
        server.uploadReply = "{\"error\":1}";
        assertFalse(failing.uploadFile(server.url("/upload")));
        server.uploadStatus = 200;

        server.uploadReply = "{\"result\":1}";
        FileUploadManager manager = new FileUploadManager(context);
        manager.addFile(log.getPath(), "uploadedFile", "log.zip", "application/octet-stream");
        assertTrue(manager.uploadFile(server.url("/upload")));

        String type = server.uploadContentType;
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        String boundary = type.substring(type.indexOf('=') + 1);
        String head = "\r\n--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"uploadedFile\"; filename=\"log.zip\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        byte[] expected = new byte[head.length() + data.length + tail.length()];
        System.arraycopy(head.getBytes("US-ASCII"), 0, expected, 0, head.length());
        System.arraycopy(data, 0, expected, head.length(), data.length);
        System.arraycopy(tail.getBytes("US-ASCII"), 0, expected, head.length() + data.length, tail.length());
        assertArrayEquals(expected, server.uploadBody);
        assertFalse(log.exists());
    }
}
