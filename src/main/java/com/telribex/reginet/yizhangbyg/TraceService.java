/*
 * Runs the Baidu trace client for the logged-in worker. On creation it requests the worker's
 * profile, and the reply arrives on the handler. Only a reply whose code is "1" drives the setup
 * chain: the worker's name becomes the entity name, initTrace builds the client and listener,
 * startTrace opens the trace, and frontService puts the service in the foreground with a
 * notification. Gathering itself starts only from the start-trace callback, once the SDK reports
 * status 0.
 */
package com.telribex.reginet.yizhangbyg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.google.gson.Gson;
import com.telribex.reginet.yizhangbyg.mine.entity.User;
import com.telribex.reginet.yizhangbyg.utils.Config;
import com.telribex.reginet.yizhangbyg.utils.LogUtils;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceService extends Service {
    private Trace mTrace;
    private OnTraceListener mTraceListener;
    private LBSTraceClient mTraceClient;
    private String entityName;
    /**
     * Built with the no-argument constructor during field initialisation, so it binds to the
     * looper of the thread that creates the service. The request in loadDatas passes what codes 1
     * and 0, which this switch treats as a String reply and a failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String reslut = (String) msg.obj;
                    Log.e("个人信息", "结果：" + reslut);
                    try {
                        // A reply that is not valid JSON or lacks "code" throws JSONException,
                        // which is only printed. Any code other than "1" leaves the trace
                        // unstarted with no message.
                        JSONObject object = new JSONObject(reslut);
                        String code = object.getString("code");
                        if (code.equals("1")) {
                            Gson gson = new Gson();
                            User user = gson.fromJson(reslut, User.class);
                            // The entity name identifies this device's track in the trace service,
                            // so it must be set before startTrace builds the Trace.
                            entityName = user.getData().getName();//设置服务名字为当前人员的名字
                            //开始通知服务
                            initTrace();
                            // initTrace must run first, because startTrace dereferences
                            // mTraceListener and mTraceClient, which are null until then. A second
                            // successful reply would build a new client and register another
                            // receiver.
                            startTrace();
                            frontService();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // What 0 only shows a network toast and nothing retries, so the trace stays
                    // off until the service is created again.
                    Toast.makeText(TraceService.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void loadDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends empty params; the two int arguments 1 and 0 are the message codes the handler
        // switches on.
        MyHttpUtils.okHttpUtilsHead(TraceService.this, params, handler, 1, 0, MyUrl.URL + "loadWorkmanInfo");//获取个人基本信息
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Profile loading starts only here. Each fresh creation reruns the whole setup chain, but
        // since onStartCommand is not overridden, start requests on an already running service do
        // not.
        loadDatas();
    }

    boolean isNeedObjectStorage = false;//是否需要对象存储服务，默认为：false，关闭对象存储服务。
    /**
     * 开始轨迹服务
     */
    private void startTrace() {
        // 通过轨迹服务ID，开启轨迹服务
        mTrace = new Trace(Config.trace_service_id, entityName, isNeedObjectStorage);
        LogUtils.e("" + mTrace.toString());
        LogUtils.e("" + mTraceListener.toString());
        // The result arrives later in onStartTraceCallback, which starts gathering only on status
        // 0.
        mTraceClient.startTrace(mTrace, mTraceListener);
        screenfilter();
    }

    /*监听息屏幕与解锁等*/
    private void screenfilter(){
        // All four actions are only logged here; the receiver is registered on each startTrace
        // call and never unregistered.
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
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    LogUtils.e("screen unlock");
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                        .equals(intent.getAction())) {
                    LogUtils.e(" receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                }
            }
        };
        LogUtils.e("registerReceiver");
        registerReceiver(mBatInfoReceiver, filter);
    }

    /**
     * 初始化悬浮窗
     *
     */
    private void initWindow() {
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams(//
                WindowManager.LayoutParams.WRAP_CONTENT,// width of window
                WindowManager.LayoutParams.WRAP_CONTENT,// height of window
                WindowManager.LayoutParams.TYPE_PHONE,// window type
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, //let touches outside the window pass through
                PixelFormat.RGBA_8888//
        );

        //set the void view can't be seen in API 19 (≥4.4)
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // Below API 19 the window type becomes TYPE_SYSTEM_ALERT; from 19 on, the TYPE_PHONE
            // set in the constructor is kept.
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Inflated with a null parent, so the layout root's own params are dropped and
        // mWindowParams sizes the view instead.
        FrameLayout view = (FrameLayout) LayoutInflater.from(this.getApplication()).inflate(R.layout.trace_layout, null);

        mWindowManager.addView(view, mWindowParams);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only when started.
        return null;
    }

    private void showDialog() {
        ToastUtil.showShort(TraceService.this, "鹰眼开始为您服务！");
    }

    /**
     * 初始化轨迹服务监听器
     */
    private void initTrace() {
        // 实例化轨迹服务客户端
        mTraceClient = new LBSTraceClient(getApplicationContext());

        // 设置定位和打包周期
        int gatherInterval = 5;
        int packInterval = 10;
        // The pack interval is twice the gather interval, so each pack holds about two gathered
        // points.
        mTraceClient.setInterval(gatherInterval, packInterval);

        // 初始化轨迹监听器
        mTraceListener = new OnTraceListener() {
            @Override
            public void onBindServiceCallback(int i, String s) {
                LogUtils.e(s);
            }

            // 开启服务回调
            @Override
            public void onStartTraceCallback(int status, String message) {
                // Gathering depends on this callback. Status 0 is success, and any other status
                // leaves collection off with only a log line.
                LogUtils.e("开启服务回调……" + message + "\n状态" + status);
                // 开启服务成功后，再开启采集
                if (0 == status) {
                    // 开启采集
                    mTraceClient.startGather(mTraceListener);
                }
            }

            // 停止服务回调
            @Override
            public void onStopTraceCallback(int status, String message) {
                LogUtils.e("停止服务回调……" + message + "\n状态" + status);
                if (0 == status) {
                    ToastUtil.showShort(TraceService.this, "停止服务成功");
                } else {
                    ToastUtil.showShort(TraceService.this, "开启服务失败" + message);
                }
            }

            // 开启采集回调
            @Override
            public void onStartGatherCallback(int status, String message) {
                LogUtils.e("开始采集回调……" + message + "\n状态" + status);
                // The toast appears whatever the status, so it does not prove gathering started.
                showDialog();
            }

            // 停止采集回调
            @Override
            public void onStopGatherCallback(int status, String message) {
                LogUtils.e("停止采集回调……" + message + "\n状态" + status);
            }

            // 推送回调
            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
                LogUtils.e("推送回调……" + message + "\n状态" + messageNo);
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                LogUtils.e(s);
            }
        };
    }

    /**
     * 开启前台服务
     */
    private void frontService() {
        // Foreground status comes only from here, after startTrace. Until a profile reply
        // succeeds, the service runs in the background.
        showNotification(this);
    }


    public void showNotification(Context context) {
        // Tapping the notification calls startService on TraceService through a PendingIntent with
        // request code 1. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has that
        // code.
        Notification builder = new NotificationCompat.Builder(context)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.trace_eyes_trans))
                .setSmallIcon(R.mipmap.trace_eyes_trans)
                .setTicker("鹰眼轨迹")
                .setContentTitle("鹰眼正在为您服务！")
                .setContentText("鹰眼通知栏运行提示，请勿关闭！")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getService(context, 1, new Intent(context, TraceService.class), PendingIntent.FLAG_CANCEL_CURRENT))
                .build();
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final int NOTIFY_ID = 0;
        // startForeground shows this notification under id 1 and ties it to the service. notify
        // then posts the same Notification again under id 0, a separate entry that is not tied to
        // the service's foreground state.
        startForeground(1, builder);
        mNotifyMgr.notify(NOTIFY_ID, builder);
    }
}
