/*
 * Hosts the main screen, where a radio group switches among three fragment tabs, and starts
 * background work. onCreate sets the push notification style, then initFragment stores the
 * fragment manager, starts the trace and job services and takes a partial wake lock, all before
 * the first tab is shown. showAndHide keeps one fragment per class, found by its simple class name
 * used as tag, and tracks the visible one in mCurrentFragment. The wake lock is held for the
 * activity's life and released in onDestroy.
 */
package com.telribex.reginet.yizhangbyg.mainUi;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.telribex.reginet.yizhangbyg.BaseActivity;
import com.telribex.reginet.yizhangbyg.JobHandlerService;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.TraceService;
import com.telribex.reginet.yizhangbyg.dingdan.DingdanFragment;
import com.telribex.reginet.yizhangbyg.mine.MineFragment;
import com.telribex.reginet.yizhangbyg.outorder.OutOrderFragment;
import com.telribex.reginet.yizhangbyg.utils.LogUtils;
import com.telribex.reginet.yizhangbyg.utils.PowerLocker;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;

public class MainActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    /**
     * The fragment now shown. It is null until the first showAndHide call and is replaced on each
     * switch to a different class.
     */
    private Fragment mCurrentFragment;
    private RadioGroup mainRadioGroup;
    private RadioButton mainRadio1;
    /**
     * Null whenever no lock is held; acquireWakeLock and releaseWakeLock both key off this.
     */
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initJpushNoTip();
        // Must run before any showAndHide call, since it assigns fragmentManager.
        initFragment();
        // Checked before the listener below is attached, so this triggers no switch; the order tab
        // is shown explicitly on the next line.
        mainRadio1.setChecked(true);
        showAndHide(R.id.main_fragment, DingdanFragment.class);
        int outorder = getIntent().getIntExtra("outorder", 0);
        // An outorder extra of 1 opens on the OutOrderFragment tab instead; both fragments get
        // added, with the order tab hidden. The listener is still not attached, so checking
        // main_radio3 causes no second switch.
        if (outorder == 1){
            showAndHide(R.id.main_fragment, OutOrderFragment.class);
            mainRadioGroup.check(R.id.main_radio3);
        }
        mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Each radio id maps to one fragment class; choosing the tab already visible does
                // nothing inside showAndHide.
                switch (i) {
                    case R.id.main_radio1:
                        showAndHide(R.id.main_fragment, DingdanFragment.class);
                        break;
                    case R.id.main_radio3:
                        showAndHide(R.id.main_fragment, OutOrderFragment.class);
                        break;
                    case R.id.main_radio2:
                        showAndHide(R.id.main_fragment, MineFragment.class);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*
    * 推送无声音提示
    * */
    private void initJpushNoTip() {
        // 自定义通知音效
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;  //设置为闪灯，点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;  //设置为闪灯、震动系统默认，无铃声。
        // Registers the builder with the push library under builder id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        initTrace();
        acquireWakeLock();
    }

    private void initTrace() {

        PowerLocker.isNotificationEnabled(this);
        LogUtils.e("开启轨迹追踪！");
        //判断当前安卓版本是否大于23（安卓6.0）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果允许产生悬浮窗口
            if (Settings.canDrawOverlays(this)) {
                //启动开启服务器和手机的信号交互，
                Intent intent = new Intent(this, TraceService.class);
                startService(intent);
            } else {
                //如果不允许，就打开允许产生悬浮窗口的设置页面，记住，一定要设置成功才行。
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // Without overlay permission TraceService is not started during this onCreate;
                // only the settings page opens.
                startActivity(intent);
            }
        } else {
            //这是安卓6,0以下的情况，就是普通服务启动
            Intent intent = new Intent(this, TraceService.class);
            startService(intent);
        }
        // Runs in both branches, so the job service starts even when the trace service is waiting
        // on permission.
        openJobService();
    }

    private void openJobService(){
        LogUtils.e("JobService Running");
        // Below Android 5.0 only a toast is shown and no job service starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setClass(this, JobHandlerService.class);
            startService(intent);
        } else {
            ToastUtil.showShort(this,"本软件不支持安卓5.0以下系统");
        }
    }

    private void initView() {
        mainRadioGroup = findViewById(R.id.main_radioGroup);
        mainRadio1 = findViewById(R.id.main_radio1);
    }

    private void showAndHide(int id, Class<? extends Fragment> cls) {
        // Classes are compared by simple name, so a request for the fragment already shown changes
        // nothing and commits no transaction.
        if (mCurrentFragment == null || !mCurrentFragment.getClass().getSimpleName().equals(cls.getSimpleName())) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                // Example: from DingdanFragment, choosing the mine tab the first time finds no
                // "MineFragment" tag, so it creates and adds one and hides DingdanFragment.
                // Switching back finds "DingdanFragment" by tag and only shows it and hides the
                // other.
                Fragment fragment = fragmentManager.findFragmentByTag(cls.getSimpleName());
                if (fragment != null) {
                    transaction.show(fragment);
                    if (mCurrentFragment != null) {
                        transaction.hide(mCurrentFragment);
                    }
                    mCurrentFragment = fragment;
                } else {
                    // newInstance needs an accessible no-argument constructor. If it fails the
                    // exception is printed and the transaction is never committed, so the current
                    // fragment stays in place.
                    fragment = cls.newInstance();
                    transaction.add(id, fragment, cls.getSimpleName());
                    if (mCurrentFragment != null) {
                        transaction.hide(mCurrentFragment);
                    }
                    mCurrentFragment = fragment;
                }
                // commit() schedules the change on the fragment manager rather than applying it at
                // once.
                transaction.commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * 获取唤醒锁，保证可以开启后台服务
    * */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The null check keeps a second call from acquiring a second lock. The partial lock has no
        // timeout and is held until onDestroy releases it.
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // The lock is tagged with this class's canonical name.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            if (null != mWakeLock) {
                mWakeLock.acquire();
            }
        }
    }

    /*
    * 释放唤醒锁
    * */

    @SuppressLint("InvalidWakeLockTag")
    private void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the lock taken in onCreate; a partial wake lock left held keeps the CPU running
        // after the screen is gone.
        releaseWakeLock();
        super.onDestroy();
    }

}
