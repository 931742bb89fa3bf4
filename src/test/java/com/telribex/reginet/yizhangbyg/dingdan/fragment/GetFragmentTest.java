/*
 * Exercises the waiting-orders list on the main screen against the backend. The tests cover
 * opening an order's detail page, reloading after an order is accepted elsewhere, accepting from a
 * row, handing an order to a coworker through a picker dialog, dialling a customer once the call
 * permission is granted, and the toast shown when no coworker can take an order. Each test starts
 * from a screen listing three orders, and the row count after an action tells whether the order
 * left the list.
 */
package com.telribex.reginet.yizhangbyg.dingdan.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.dingdan.ui.ContentActivity;
import com.telribex.reginet.yizhangbyg.mainUi.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GetFragmentTest extends AppTest {

    @Test
    public void listsWaitingOrdersAndOpensOne() throws Exception {
        MainActivity activity = main("13800000001");
        // Three waiting orders are listed, and the first row's title comes from the first order.
        ListView list = rows(activity, R.id.get_listView, 3);
        assertEquals("精致洗车", ((TextView) row(list, 0).findViewById(R.id.item_tittle)).getText().toString());
        // The click passes position and id 3 for the view at row 2, and the started intent must
        // carry order C3001 as a serialized bean under the key bean.
        list.performItemClick(row(list, 2), 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C3001", ((Dingdan.DataBean) intent.getSerializableExtra("bean")).getOrder_number());
    }

    @Test
    public void pullingReloadsTheList() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.get_listView, 3);
        Map<String, String> accept = new HashMap<>();
        accept.put("order_number", "A1001");
        // Accepts A1001 straight through MyHttpUtils, outside the list, so the list keeps showing
        // three rows until it reloads.
        MyHttpUtils.okHttpUtilsHead(app, accept, new Handler(), 1, 0, MyUrl.URL + MyUrl.accept);
        // await polls until the backend records state 10, the accepted state that acceptsAnOrder
        // also checks.
        await(() -> backend.order("A1001").get("order_state").getAsString().equals("10"));
        // what a finished pull calls; this host runs no view animation to its end
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(list.getParent())).onRefresh();
        // After the reload the accepted order drops out, leaving two rows.
        rows(activity, R.id.get_listView, 2);
    }

    @Test
    public void acceptsAnOrder() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.get_listView, 3);
        // Tapping a row's main button accepts that order: the row leaves the list and the backend
        // state becomes 10.
        row(list, 0).findViewById(R.id.item_bt).performClick();
        rows(activity, R.id.get_listView, 2);
        assertEquals("10", backend.order("A1001").get("order_state").getAsString());
    }

    @Test
    public void handsAnOrderToTheFirstCoworker() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.get_listView, 3);
        // The other button opens a coworker picker built from a backend response, so the dialog is
        // awaited rather than read at once.
        row(list, 0).findViewById(R.id.item_other_bt).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("京A12345-大众-白色", ((TextView) dialog.findViewById(R.id.a_car_num)).getText().toString());
        // Confirming without scrolling takes the coworker already in the middle, the first one, so
        // worker 2 becomes the order's workman_id.
        dialog.findViewById(R.id.picker_yes).performClick();
        rows(activity, R.id.get_listView, 2);
        assertEquals("2", backend.order("A1001").get("workman_id").getAsString());
    }

    @Test
    public void pickerTakesTheCoworkerDraggedToTheMiddle() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.get_listView, 3);
        row(list, 2).findViewById(R.id.item_other_bt).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View picker = dialog.findViewById(R.id.pickerscrlllview);
        // The picker is treated as five equal slots tall, so row is one slot's height; a 500 px
        // picker, for example, gives 100 px slots.
        float row = picker.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        // The touch moves from 2 slots down to 1.2 slots, an upward drag of 0.8 of a slot. That
        // drag must shift the middle selection by one coworker, so confirming hands C3001 to
        // worker 3.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 2 * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 1.2f * row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1.2f * row, 0));
        dialog.findViewById(R.id.picker_yes).performClick();
        rows(activity, R.id.get_listView, 2);
        assertEquals("3", backend.order("C3001").get("workman_id").getAsString());
    }

    @Test
    public void dialsTheCustomerOfARow() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.get_listView, 3);
        row(list, 0).findViewById(R.id.item_phone).performClick();
        // Confirming the call before CALL_PHONE is granted must lead to a permission request
        // instead of a call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the same tap shows a dialog whose message carries the
        // customer's number.
        row(list, 0).findViewById(R.id.item_phone).performClick();
        assertEquals("拨打客户电话：13900000001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // The screen may start other activities before the call, so started intents are skipped
        // until one has ACTION_CALL.
        while (!Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void saysSoWhenNoCoworkerServesTheOrder() throws Exception {
        MainActivity activity = main("13800000001");
        ListView list = rows(activity, R.id.get_listView, 3);
        // Dropping category 2 from worker 2's categories is what leaves no coworker for the order
        // in row 1.
        backend.worker("2").getAsJsonArray("categories").remove(new JsonPrimitive("2"));
        row(list, 1).findViewById(R.id.item_other_bt).performClick();
        await(() -> "站点没有其他的小伙伴了！".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the view with id relativeasdf must end hidden, and no picker dialog
        // may have been built.
        assertEquals(View.GONE, activity.findViewById(R.id.relativeasdf).getVisibility());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
