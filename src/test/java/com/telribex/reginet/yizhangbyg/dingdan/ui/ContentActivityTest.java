/*
 * Opens the order detail activity with an order from the backend, passed as a serialized bean
 * under the key bean. The tests check its texts, the customer call, accepting and finishing an
 * order, and how the button, prices and car info change with the order's type and state.
 */
package com.telribex.reginet.yizhangbyg.dingdan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContentActivityTest extends AppTest {

    /**
     * Looks the order up in the backend and opens the detail screen for it.
     */
    private ContentActivity open(String orderNumber) {
        return open(backend.order(orderNumber));
    }

    /**
     * The JSON is turned into a Dingdan.DataBean with Gson, so edited orders such as one with a
     * changed order_state can be opened too. setup runs the activity through create, start and
     * resume.
     */
    private ContentActivity open(JsonObject order) {
        Intent intent = new Intent(app, ContentActivity.class).putExtra("bean", new Gson().fromJson(order, Dingdan.DataBean.class));
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    private static String text(ContentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAnOrderAcceptsItAndDialsTheCustomer() throws Exception {
        logIn("13800000001");
        final ContentActivity activity = open("A1001");
        assertEquals("京A12345-大众-白色", text(activity, R.id.car_infor));
        assertEquals("备注：请带上吸尘器", text(activity, R.id.custom_remark));
        assertEquals("￥5.00", text(activity, R.id.reduce_price));
        assertEquals("微信", text(activity, R.id.pay_way));
        activity.findViewById(R.id.custom_phone).performClick();
        // The permission is granted before the dialog is confirmed, so confirming places the call
        // at once with no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        assertEquals("接受订单", text(activity, R.id.bt));
        activity.findViewById(R.id.bt).performClick();
        // Accepting finishes the activity only after the backend answers, so the test waits for
        // isFinishing before reading state 10.
        await(() -> activity.isFinishing());
        assertEquals("10", backend.order("A1001").get("order_state").getAsString());
    }

    @Test
    public void finishesAServiceFromItsPage() throws Exception {
        logIn("13800000001");
        final ContentActivity activity = open("A1002");
        assertEquals("钱包", text(activity, R.id.pay_way));
        assertEquals("完成服务", text(activity, R.id.bt));
        // An in-service order's button finishes the service, and the backend state becomes 2, as
        // it does from the list screen.
        activity.findViewById(R.id.bt).performClick();
        await(() -> activity.isFinishing());
        assertEquals("2", backend.order("A1002").get("order_state").getAsString());
    }

    @Test
    public void buttonAndPricesFollowTheState() {
        ContentActivity finished = open("A1003");
        assertEquals("已完成", text(finished, R.id.bt));
        // A finished order's button keeps its label but cannot be clicked.
        assertFalse(finished.findViewById(R.id.bt).isClickable());
        assertEquals("支付宝", text(finished, R.id.pay_way));
        ContentActivity measured = open("C3001");
        // A measured order that is still unpaid shows a placeholder instead of a real price and
        // hides the car info.
        assertEquals("未支付待测量改价", text(measured, R.id.real_pay_price));
        assertEquals("接受订单", text(measured, R.id.bt));
        assertEquals("未支付", text(measured, R.id.pay_way));
        assertEquals(View.GONE, measured.findViewById(R.id.car_infor).getVisibility());
        // C3002 shows no main button at all.
        assertEquals(View.GONE, open("C3002").findViewById(R.id.bt).getVisibility());
        JsonObject delivering = backend.order("B2001");
        // Order state 10 on the takeaway disables the button rather than hiding it, and the
        // takeaway's remark shows the fallback text.
        delivering.addProperty("order_state", "10");
        ContentActivity takeaway = open(delivering);
        assertEquals("备注：无备注信息", text(takeaway, R.id.custom_remark));
        assertFalse(takeaway.findViewById(R.id.bt).isEnabled());
    }
}
