/*
 * Checks the job service under Robolectric. Starting it once must leave a pending, persisted job
 * aimed at itself, and a screen-off broadcast must raise the service toast. onStartJob must start
 * the trace service only while the activity manager does not list it as running, and onStopJob
 * must start it even when it is listed.
 */
package com.telribex.reginet.yizhangbyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class JobHandlerServiceTest extends AppTest {

    @Test
    public void schedulesItsJobAndRestartsTheTraceService() {
        // startCommand(0, 1) passes no flags and start id 1. The job must be scheduled by the time
        // this returns, because the next line reads the pending jobs straight away.
        JobHandlerService service = Robolectric.buildService(JobHandlerService.class).create().startCommand(0, 1).get();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(JobHandlerService.class.getName(), job.getService().getClassName());
        assertEquals(true, job.isPersisted());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the screen-off broadcast to its receiver before the
        // toast is read; without it no toast would be there yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("鹰眼正在为您服务！", ShadowToast.getTextOfLatestToast());

        // No running services are recorded yet, so this call must start the trace service; the job
        // parameters are passed as null.
        service.onStartJob(null);
        assertEquals(TraceService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
        ActivityManager.RunningServiceInfo trace = new ActivityManager.RunningServiceInfo();
        trace.service = new ComponentName(app, TraceService.class);
        // Listing the trace service as running makes the next onStartJob start nothing, while
        // onStopJob below still starts it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(trace));
        service.onStartJob(null);
        assertNull(shadowOf(service).getNextStartedService());
        service.onStopJob(null);
        assertEquals(TraceService.class.getName(), shadowOf(service).getNextStartedService().getComponent().getClassName());
    }
}
