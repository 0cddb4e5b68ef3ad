package com.zenraria.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenraria.emmsdk.consts.DevicePaths;
import com.zenraria.harness.EmmHarness;
import com.zenraria.standin.StandInEmmServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.emm.ChatRecordUploader;
import app.emm.PictureUploadTask;
import app.emm.TakePictureManager;
import app.emm.TimerTaskUtil;

/**
 * Uploads of job 39 against the stand-in: the logs a push (42) asks for, a picture and a chat
 * record, each received byte for byte.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private Application app;
    private StandInEmmServer server;

    @Before
    public void setUp() throws Exception {
        EmmHarness.enroll();
        app = EmmHarness.app();
        server = EmmHarness.server();
    }

    @Test
    public void logUploadPushSendsThePackedLogs() throws Exception {
        server.queuePush(42, "{\"fileName\":\"diag-1\",\"wifidownload\":\"0\"}");
        TimerTaskUtil.startCmdListFetch(app);
        EmmHarness.waitFor("the log upload", () -> server.uploaded("cmd42/diag-1.zip") != null);

        // the logs gathered as EmmInternal.logDebugInfo gathers them, each entry as it is on the device
        File logs = new File(DevicePaths.mdmDir + "more/");
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.uploaded("cmd42/diag-1.zip")))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; entries++) {
                assertArrayEquals(e.getName(), Files.readAllBytes(new File(logs, e.getName()).toPath()), zip.readAllBytes());
            }
        }
        assertTrue(entries > 0);
        EmmHarness.waitFor("the packed file removed", () -> !new File(DevicePaths.baseDir, "diag-1.zip").exists());
    }

    @Test
    public void pictureUploadSendsThePictureAndRemovesIt() throws Exception {
        File picture = new File(TakePictureManager.PICTURE_DIR + "t-9/shot.jpg");
        picture.getParentFile().mkdirs();
        byte[] data = bytes(50_000, 1);
        Files.write(picture.toPath(), data);

        new PictureUploadTask(picture.getPath()).execute();
        EmmHarness.waitFor("the picture", () -> server.uploaded("cmd10/shot.jpg") != null && !picture.exists());

        assertArrayEquals(data, server.uploaded("cmd10/shot.jpg"));
    }

    @Test
    public void chatRecordGoesUpInPartsAndIsRemoved() throws Exception {
        File record = new File(app.getCacheDir(), "chat-0501.txt");
        byte[] data = bytes(600_000, 2); // three parts of at most 256 KB
        Files.write(record.toPath(), data);

        assertEquals(1, new ChatRecordUploader(app, null).uploadChatRecord("u-7", record.getPath()));

        assertArrayEquals(data, server.uploaded("u-7/chat-0501.txt"));
        assertFalse(record.exists());
    }

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }
}
