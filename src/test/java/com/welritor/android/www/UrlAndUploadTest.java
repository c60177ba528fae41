/*
 * Checks UrlManager's failover. After syncUrls it starts at the first service URL, each changeUrl
 * moves on and returns true, and once the third URL is reached changeUrl returns false and
 * hasMoreUrl is false. It then checks that UploadThreadPool runs submitted tasks on its own
 * threads. Finally it checks that UploadUIHandler routes a message to the listener method matching
 * the UploadInfo state.
 */
package com.welritor.android.www;

import android.content.Context;
import android.os.Message;

import com.welritor.android.www.manager.UrlManager;
import com.welritor.android.www.okserver.listener.UploadListener;
import com.welritor.android.www.okserver.upload.UploadInfo;
import com.welritor.android.www.okserver.upload.UploadThreadPool;
import com.welritor.android.www.okserver.upload.UploadUIHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlAndUploadTest {

    @Test
    public void urlManagerFailsOverThroughItsList() {
        Context context = RuntimeEnvironment.getApplication();
        // A shared instance; syncUrls is called first so the list starts from its first entry.
        UrlManager manager = UrlManager.getInstance();
        manager.syncUrls(context);
        assertEquals("http://service1.example/", manager.getUrl(context));
        // Two moves take the list from the first URL to the third. A third move fails because no
        // URL remains.
        assertTrue(manager.changeUrl(context));
        assertTrue(manager.changeUrl(context));
        assertEquals("http://service3.example/", manager.getUrl(context));
        assertFalse(manager.changeUrl(context));
        assertFalse(manager.hasMoreUrl());
    }

    @Test
    public void uploadPoolRunsTasksAndTheHandlerDispatchesByState() throws Exception {
        // Waits for both tasks, so the test only passes if the pool actually runs them, with a 5
        // second bound.
        final CountDownLatch done = new CountDownLatch(2);
        UploadThreadPool pool = new UploadThreadPool();
        for (int i = 0; i < 2; i++) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));

        final List<String> events = new ArrayList<>();
        UploadInfo info = new UploadInfo();
        info.setListener(new UploadListener<String>() {
            @Override
            public void onProgress(UploadInfo uploadInfo) {
                events.add("progress");
            }

            @Override
            public void onFinish(String s) {
                events.add("finish " + s);
            }

            @Override
            public void onError(UploadInfo uploadInfo, String errorMsg, Exception e) {
                events.add("error " + errorMsg);
            }
        });
        UploadUIHandler handler = new UploadUIHandler();
        // Three states go through one listener. The expected list shows progress calls together
        // with one onFinish carrying data and one onError carrying errorMsg, with finish before
        // error.
        for (int state : new int[]{1, 3, 4}) {
            info.setState(state);
            // Every bean carries both data and errorMsg, so the handler picks the field its state
            // needs.
            UploadUIHandler.MessageBean<String> bean = new UploadUIHandler.MessageBean<>();
            bean.uploadInfo = info;
            bean.data = "url";
            bean.errorMsg = "timeout";
            // handleMessage is called directly and synchronously. The looper is idled afterward so
            // any posted work also runs before the events are compared.
            handler.handleMessage(Message.obtain(handler, 0, bean));
        }
        ShadowLooper.idleMainLooper();
        assertEquals("[progress, progress, finish url, progress, error timeout]", events.toString());
    }
}
