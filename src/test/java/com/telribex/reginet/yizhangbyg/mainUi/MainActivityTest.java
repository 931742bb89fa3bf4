/*
 * Checks the main screen: its bottom tabs and the fragment each shows, and the outorder extra that
 * opens on the takeaway tab. It also checks that a wake lock is held for the activity's life and
 * that the JPush notification style is registered. The trace service must start only when drawing
 * overlays is allowed, while the job service starts either way.
 */
package com.telribex.reginet.yizhangbyg.mainUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.JobHandlerService;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.TraceService;
import com.telribex.reginet.yizhangbyg.dingdan.DingdanFragment;
import com.telribex.reginet.yizhangbyg.mine.MineFragment;
import com.telribex.reginet.yizhangbyg.outorder.OutOrderFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;

public class MainActivityTest extends AppTest {

    /**
     * Returns the visible fragment in main_fragment, or null if none is visible. Pending
     * transactions run first so that a tab click's switch is seen, and hidden fragments are
     * skipped, so when several sit in the container only the shown one is returned.
     */
    private static Fragment shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_fragment && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchBetweenOrdersTakeawayAndMine() {
        MainActivity activity = main("13800000001");
        assertTrue(shown(activity) instanceof DingdanFragment);
        ((RadioButton) activity.findViewById(R.id.main_radio3)).performClick();
        assertTrue(shown(activity) instanceof OutOrderFragment);
        ((RadioButton) activity.findViewById(R.id.main_radio2)).performClick();
        assertTrue(shown(activity) instanceof MineFragment);
        ((RadioButton) activity.findViewById(R.id.main_radio1)).performClick();
        assertTrue(shown(activity) instanceof DingdanFragment);
        // An outorder extra of 1 must open on the takeaway fragment with its radio button checked.
        MainActivity takeaway = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("outorder", 1)).setup().get();
        assertTrue(shown(takeaway) instanceof OutOrderFragment);
        assertTrue(((RadioButton) takeaway.findViewById(R.id.main_radio3)).isChecked());
    }

    @Test
    public void holdsTheWakeLockUntilDestroyed() {
        logIn("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The latest wake lock is the one the activity acquired during setup.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // The lock is checked only after the full teardown, so the test does not pin down whether
        // pause, stop or destroy releases it.
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void registersTheSilentPushStyle() {
        // builders is cleared first so that entry 1 can only come from this main screen.
        JPushInterface.builders.clear();
        main("13800000001");
        // Builder id 1 uses lights and vibration but no default sound, and is cancelled
        // automatically when tapped.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, JPushInterface.builders.get(1).notificationDefaults);
        assertEquals(Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL, JPushInterface.builders.get(1).notificationFlags);
    }

    @Test
    public void startsTheTraceServiceOnlyWithOverlaysAllowed() {
        MainActivity asking = main("13800000001");
        List<String> actions = new ArrayList<>();
        // Drains every started activity, since the overlay settings screen need not be the first
        // one started.
        for (Intent next; (next = shadowOf(asking).getNextStartedActivity()) != null; ) {
            actions.add(next.getAction());
        }
        assertTrue(actions.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        // Without overlay permission, the job service is the first service started, so the trace
        // service did not start before it.
        assertEquals(JobHandlerService.class.getName(), shadowOf(asking).getNextStartedService().getComponent().getClassName());
        // With overlays allowed, the trace service starts first and the job service next, and the
        // order of the two checks below relies on that.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity allowed = main("13800000001");
        assertEquals(TraceService.class.getName(), shadowOf(allowed).getNextStartedService().getComponent().getClassName());
        assertEquals(JobHandlerService.class.getName(), shadowOf(allowed).getNextStartedService().getComponent().getClassName());
    }
}
