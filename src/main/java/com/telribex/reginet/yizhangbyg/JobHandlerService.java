/*
 * Keeps TraceService alive by scheduling this same class as a periodic job. A start request
 * registers a screen-state receiver and schedules job id 1 aimed at JobHandlerService itself.
 * Whenever the scheduler runs or stops that job, the service scans the running-service list by
 * class name and calls startService for TraceService when the expected name is missing. The start
 * path and the job callbacks share no state; they are linked only through the platform scheduler.
 */
package com.telribex.reginet.yizhangbyg;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.telribex.reginet.yizhangbyg.utils.LogUtils;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;

import java.util.List;

/**
 * 系统版本 >= 5.0 服务保活
 */
@SuppressLint("NewApi")
public class JobHandlerService extends JobService {
    KeyguardManager mKeyguardManager;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Filled in onStartCommand only on API 21 and above; the job callbacks do not read it.
     */
    private JobScheduler mJobScheduler;


    /**
     * Runs on every startService call, so repeated starts register another receiver and reschedule
     * the job. Scheduling the same id 1 again replaces the pending job instead of adding a second
     * one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("服务被创建");
        screenfilter();
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        //android 5.0以上自启动服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), JobHandlerService.class.getName()));
            // The period is in milliseconds, so 5000 asks for five seconds between runs.
            builder.setPeriodic(5000);//间隔多长时间启动
            // Together with setRequiresDeviceIdle below, the job only becomes eligible while the
            // device is both charging and idle.
            builder.setRequiresCharging(true); // 当插入充电器，执行该任务
            builder.setPersisted(true); //设备重启后，是否重新执行任务
            builder.setRequiresDeviceIdle(true); //设置设备空闲时候才执行该任务
            // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value of zero or
            // less counts as failure.
            if (mJobScheduler.schedule(builder.build()) <= 0) {
                LogUtils.e("工作失败");
            } else {
                LogUtils.e("工作成功");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again with a null intent; the intent is never read here.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtils.e("服务启动");
        // Matches on the fully qualified class name, so this string must change if TraceService is
        // moved or renamed.
        boolean isWork = isServiceRunning(this, "com.telribex.reginet.yizhangbyg.TraceService");
        LogUtils.e("开始工作" + isWork);
        if (!isWork) {
            //工作服务
            Intent service = new Intent(this, TraceService.class);
            startService(service);
        }
        // Returning false tells the scheduler the work is already done, so jobFinished is never
        // needed and the job is released at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Starts TraceService unless both named services are found in the running list;
        // TraceService's own name is not checked on this path.
        if (!isServiceRunning(this, "com.ph.myservice.LocalService") || !isServiceRunning(this, "com.ph.myservice.RemoteService")) {
            //工作服务
            Intent service = new Intent(this, TraceService.class);
            startService(service);
        }
        // False asks the scheduler not to reschedule this interrupted run beyond the normal
        // period.
        return false;
    }

    /**
     * Scans every running service the ActivityManager reports and returns true if any class name
     * equals ServiceName exactly. The loop does not stop at the first match. The context argument
     * is unused, because the lookup goes through this service's own getSystemService.
     */
    public boolean isServiceRunning(Context context, String ServiceName) {
        boolean isRunning = false;
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = myManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo rap : runningServiceInfos) {
            System.out.println(rap.service.getClassName());
            if (rap.service.getClassName().equals(ServiceName)) {
                isRunning = true;
            }
        }
        return isRunning;

    }

    /**
     * Registers a new anonymous receiver on each call, and nothing in this class unregisters it.
     * Only screen-off has a visible effect, a short toast; the other three actions are just
     * logged.
     */
    private void screenfilter(){
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.e("onReceive");
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    LogUtils.e("screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    LogUtils.e("screen off");
                    ToastUtil.showShort(JobHandlerService.this,"鹰眼正在为您服务！");
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    LogUtils.e("screen unlock");
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                        .equals(intent.getAction())) {
                    LogUtils.e(" receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                }
            }
        };
        LogUtils.e("MainActivity registerReceiver");
        registerReceiver(mBatInfoReceiver, filter);
    }
}
