/*
 * Robolectric tests of the takeaway order list that MainActivity opens with the "outorder" extra,
 * run against the local backend. They accept an order, open its details and hand it to a coworker,
 * and check each result both on screen and in the backend's stored order.
 */
package com.telribex.reginet.yizhangbyg.outorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.dingdan.ui.ContentActivity;
import com.telribex.reginet.yizhangbyg.mainUi.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OutOrderFragmentTest extends AppTest {

    @Test
    public void listsTakeawayOrdersAcceptsAndOpensOne() throws Exception {
        logIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("outorder", 1)).setup().get();
        final ListView list = rows(activity, R.id.finish_listView, 2);
        assertEquals("机油外送", ((TextView) row(list, 0).findViewById(R.id.item_tittle)).getText().toString());
        // Accepting sends workman_accept_serve, which the backend allows only for a waiting order
        // and answers by setting state "10"; the row's button then reads "已送达".
        row(list, 0).findViewById(R.id.item_bt).performClick();
        await(() -> "已送达".equals(((TextView) row(list, 0).findViewById(R.id.item_bt)).getText().toString()));
        assertEquals("10", backend.order("B2001").get("order_state").getAsString());
        // The click at position 2 with the second row must open ContentActivity with order B2002's
        // bean in the intent.
        list.performItemClick(row(list, 1), 2, 2);
        Intent content = started(activity, ContentActivity.class);
        assertEquals("B2002", ((Dingdan.DataBean) content.getSerializableExtra("bean")).getOrder_number());
    }

    @Test
    public void handsAWaitingTakeawayToACoworker() throws Exception {
        logIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("outorder", 1)).setup().get();
        ListView list = rows(activity, R.id.finish_listView, 2);
        // The backend's get_same_stations_workman returns only other workers of the same station
        // whose categories hold the requested one.
        row(list, 0).findViewById(R.id.item_other_bt).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("京E11223-别克-蓝色", ((TextView) dialog.findViewById(R.id.a_car_num)).getText().toString());
        // order_to_other moves the order to worker "2". Since order_list returns only the
        // logged-in worker's orders, the list shrinks from 2 rows to 1, and the dialog closes.
        dialog.findViewById(R.id.picker_yes).performClick();
        rows(activity, R.id.finish_listView, 1);
        assertEquals("2", backend.order("B2001").get("workman_id").getAsString());
        assertFalse(dialog.isShowing());
    }
}
