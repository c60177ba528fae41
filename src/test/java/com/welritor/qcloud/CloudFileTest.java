/*
 * Moves files to and from cloud storage end to end against the stub server. setUp registers and
 * logs in a doctor, and every upload reuses that login token. UploadFileTask either fetches a sign
 * through a handler or takes one directly, and DownloadFileTask fetches the returned URL into a
 * cache. CloudController with the sample helpers carries a voice file both ways. Callbacks fire
 * away from the test thread and write into the shared result array, and await pumps the main
 * looper until the watched slot is filled.
 */
package com.welritor.qcloud;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IDownloadTaskListener;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.welritor.rhealth.doctor.StubServerRule;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.xsupport.cloud.core.CloudController;
import com.welritor.xsupport.cloud.sample.DownloadSample;
import com.welritor.xsupport.cloud.sample.UploadSample;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Avatar, photo and voice uploads with a sign from the server, and the download back, through
 * the cloud-storage stand-ins and the stub server's file store.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileTest {

    @Rule
    public final StubServerRule server = new StubServerRule();
    private String token;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slots written by callbacks. Slot 0 holds the upload URL or a failure text. Slot 1 holds the
     * last progress or the second transfer's result. Slot 2 holds the downloaded path. null means
     * nothing has been reported yet.
     */
    private final String[] result = new String[3];

    @Before
    public void setUp() throws Exception {
        server.registerDoctor();
        // StubServerRule.token pulls the auth token out of the login reply; call and both upload
        // task constructors reuse it.
        token = StubServerRule.token(server.passwordLogin());
    }

    private JsonNode call(String handler, String query, String params) throws Exception {
        return server.call(token, handler, query, params);
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds, draining the main looper each
     * round so posted callbacks can run. On timeout it returns silently, leaving the slot null for
     * the assertions to catch.
     */
    private void await(int slot) throws InterruptedException {
        for (int i = 0; i < 500 && result[slot] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private File photo() throws Exception {
        // The file sits in the app cache directory and holds plain text bytes; the content only
        // has to round-trip byte for byte.
        File file = new File(context.getCacheDir(), "avatar.jpg");
        Files.write(file.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void photoUploadsWithServerSignAndDownloadsBack() throws Exception {
        File file = photo();
        // Passing an UploadSignDoctorHandler lets the task get its sign from the server, unlike
        // the foreign-sign test, which hands a sign in directly.
        UploadFileTask task = new UploadFileTask(context, FacadeConfig.getUrl(), token, "app", "mobile",
                new UploadSignDoctorHandler(FacadeConfig.getUrl(), token));
        task.uploadPhoto("a1b2", file.getAbsolutePath(), new UploadFileTask.UploadDelegate() {
            @Override
            public void onCompleted(String fileId, String url) {
                result[0] = url;
            }

            @Override
            public void onProgress(String fileId, Long progress) {
                result[1] = String.valueOf(progress);
            }

            @Override
            public void onFailed(String fileId, String sign, String message) {
                result[0] = "failed " + message;
            }
        });
        // onFailed also writes slot 0, so a failure ends the wait and shows up as a mismatched URL
        // carrying the message.
        await(0);
        // The stored URL is the server base, then files/, the "mobile" argument given to the task,
        // and the file id with the photo's extension.
        assertEquals(FacadeConfig.getUrl() + "files/mobile/a1b2.jpg", result[0]);
        // Each progress call overwrites slot 1, so "100" shows that the last report came at
        // completion.
        assertEquals("100", result[1]);

        DownloadFileTask download = new DownloadFileTask(context, "app", "mobile");
        download.downloadImage(result[0], new DownloadFileTask.DownloadDelegate() {
            @Override
            public void onCompleted(String url, String filePath) {
                result[2] = filePath;
            }

            @Override
            public void onProgress(String url, long progress) {
            }

            @Override
            public void onFailed(String url, int errorCode) {
                result[2] = "failed " + errorCode;
            }
        });
        await(2);
        // The downloaded file must hold exactly the uploaded bytes, and hasCache must then find it
        // by its URL.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(result[2]).toPath()));
        assertTrue(download.hasCache(result[0]));
    }

    @Test
    public void uploadWithAForeignSignFails() throws Exception {
        // Without a sign handler the sign is passed straight to uploadPhoto. The server rejects
        // it, and onFailed echoes the sign back ahead of a message that must begin with ret:403.
        new UploadFileTask(context, FacadeConfig.getUrl(), token, "app", "mobile").uploadPhoto("x1", "not-a-sign", photo().getAbsolutePath(),
                new UploadFileTask.UploadDelegate() {
                    @Override
                    public void onCompleted(String fileId, String url) {
                        result[0] = url;
                    }

                    @Override
                    public void onProgress(String fileId, Long progress) {
                    }

                    @Override
                    public void onFailed(String fileId, String sign, String message) {
                        result[0] = sign + " " + message;
                    }
                });
        await(0);
        assertTrue(result[0], result[0].startsWith("not-a-sign 上传结果:失败! ret:403"));
    }

    @Test
    public void voiceUploadsThroughCosAndDownloadsBack() throws Exception {
        final File voice = new File(context.getCacheDir(), "v1.amr");
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4});
        // CloudController is a single shared instance, so this init sets up the state used by both
        // the upload and the download sample calls below.
        final CloudController controller = CloudController.instance();
        controller.init(context, "gz", "app", "mobile", "id");
        // The secret is read from data.key of the Other/getFileUploadSecret reply; if that path is
        // missing, asText yields an empty string rather than throwing.
        String sign = call("Other", "getFileUploadSecret", "{}").path("data").path("key").asText();
        // The object path /voice_record/v1.amr ends up under files/mobile/ on the server, as the
        // next assertion checks.
        UploadSample.putObjectForLargeFile(controller, "/voice_record/v1.amr", voice.getAbsolutePath(), sign, new Listener(0));
        await(0);
        assertEquals(FacadeConfig.getUrl() + "files/mobile/voice_record/v1.amr", result[0]);
        File dir = new File(context.getCacheDir(), "download");
        // Slot 1 serves the download listener, which records "ok" because a download result is not
        // a PutObjectResult.
        DownloadSample.getObject(controller, result[0], dir.getAbsolutePath(), new Listener(1));
        await(1);
        // The download lands in the given directory under the object's own file name.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(dir, "v1.amr").toPath()));
    }

    /**
     * One listener type serves both directions. It writes its slot on success or failure and
     * ignores progress and cancel, so a cancelled transfer leaves await to time out.
     */
    private class Listener implements IUploadTaskListener, IDownloadTaskListener {
        private final int slot;

        Listener(int slot) {
            this.slot = slot;
        }

        @Override
        public void onProgress(COSRequest request, long completeBytes, long totalBytes) {
        }

        @Override
        public void onSuccess(COSRequest request, COSResult cosResult) {
            // An upload reports the stored object's source_url; any other successful result is
            // recorded as "ok".
            result[slot] = cosResult instanceof PutObjectResult ? ((PutObjectResult) cosResult).source_url : "ok";
        }

        @Override
        public void onFailed(COSRequest request, COSResult cosResult) {
            result[slot] = "failed " + cosResult.code;
        }

        @Override
        public void onCancel(COSRequest request, COSResult cosResult) {
        }
    }
}
