/*
 * Covers the in-service list on the main screen. The tests check that an expired token sends the
 * user back to login, that a service finishes through a confirm dialog, and that the price of a
 * measured order can be changed. They also check that the price dialog refuses empty and zero
 * input, and that navigation starts only when an installed activity answers the androidamap
 * scheme. Each list test begins with two orders: A1002 in row 0 and C3002 in row 1.
 */
package com.telribex.reginet.yizhangbyg.dingdan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.SaveOrDeletePrefrence;
import com.telribex.reginet.yizhangbyg.mainUi.LoginActivity;
import com.telribex.reginet.yizhangbyg.mainUi.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WaitFragmentTest extends AppTest {

    @Test
    public void expiredLoginGoesBackToLogin() throws Exception {
        // A token the backend rejects makes the main screen's first request fail as a login
        // timeout.
        SaveOrDeletePrefrence.save(app, "token", "expired");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.isFinishing());
        assertEquals("登录超时,请重新登陆！", ShadowToast.getTextOfLatestToast());
        // The stored token is reset to defaul, the same value LoginActivityTest reads as logged
        // out.
        assertEquals("defaul", SaveOrDeletePrefrence.look(app, "token"));
        started(activity, LoginActivity.class);
    }

    @Test
    public void finishesAServiceAfterConfirming() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.wait_listView, 2);
        // Row 0's main button asks for confirmation before anything is sent.
        row(list, 0).findViewById(R.id.item_bt).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要完成服务吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second dialog replaces the confirm dialog once the backend answers, and comparing by
        // identity waits for that swap.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("服务已完成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The finished order leaves the list, leaving one row, and its backend state becomes 2.
        rows(activity, R.id.wait_listView, 1);
        assertEquals("2", backend.order("A1002").get("order_state").getAsString());
    }

    @Test
    public void changesThePriceOfAMeasuredOrder() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.wait_listView, 2);
        row(list, 1).findViewById(R.id.item_change_price).performClick();
        enterPrice("300");
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("300.0", backend.order("C3002").get("real_price").getAsString());
    }

    @Test
    public void priceDialogSendsNothingForEmptyOrZero() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.wait_listView, 2);
        row(list, 1).findViewById(R.id.item_change_price).performClick();
        // Empty input sends nothing and raises no toast, so the zero entered next is the only
        // source of the toast checked below.
        enterPrice("");
        row(list, 1).findViewById(R.id.item_change_price).performClick();
        enterPrice("0");
        assertEquals("请输入大于0的数字！", ShadowToast.getTextOfLatestToast());
        // Sleeping and then idling lets any late reply and its toast land. A count of 1 then shows
        // that neither input reached the backend and that only the zero warning appeared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("0", backend.order("C3002").get("price").getAsString());
    }

    @Test
    public void navigatesWithAMapWhereItIsInstalled() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.wait_listView, 2);
        row(list, 0).findViewById(R.id.item_other_bt).performClick();
        // With nothing installed to resolve the navigation intent, the button only toasts.
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.NaviActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter must match the intent the button builds (ACTION_VIEW, the default category
        // and the androidamap scheme), or the package manager will not resolve it.
        filter.addDataScheme("androidamap");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(amap);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(amap, filter);
        row(list, 0).findViewById(R.id.item_other_bt).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        // Intents the screen started earlier are skipped until one targets the map package.
        while (!"com.autonavi.minimap".equals(navi.getPackage())) {
            navi = shadowOf(activity).getNextStartedActivity();
        }
        // The URI carries lat and lon with three decimals and an empty poiname.
        assertEquals("androidamap://navi?sourceApplication=yizhangb&poiname=&lat=39.920&lon=116.410&dev=1&style=0", navi.getDataString());
    }

    /**
     * Types a price into the latest dialog's view, which must itself be an EditText, then
     * confirms. It runs the main looper so the click's posted work completes before the caller
     * checks.
     */
    private static void enterPrice(String price) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(price);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
