/*
 * Runs the trace service under Robolectric. With a logged-in worker it must post a foreground
 * notification and a start toast; with the backend stopped it must toast a network error instead.
 */
package com.telribex.reginet.yizhangbyg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TraceServiceTest extends AppTest {

    @Test
    public void tracesTheWorkerInTheForeground() throws Exception {
        logIn("13800000001");
        final TraceService service = Robolectric.buildService(TraceService.class).create().get();
        // The foreground notification appears asynchronously, so the test polls with await rather
        // than reading it right after create.
        await(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("鹰眼正在为您服务！", shadowOf(notification).getContentTitle().toString());
        await(() -> "鹰眼开始为您服务！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saysSoWhenTheNetworkIsDown() throws Exception {
        // Stopping the backend before create makes the service's request fail, and that failure
        // must surface as the network toast.
        backend.stop();
        Robolectric.buildService(TraceService.class).create();
        await(() -> "请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
