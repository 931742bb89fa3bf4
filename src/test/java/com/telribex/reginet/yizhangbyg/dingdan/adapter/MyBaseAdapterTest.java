/*
 * Drives the order list adapter directly with seven orders taken from the backend. For each row it
 * checks which buttons are visible, their texts, and whether the car number shows. Rows are also
 * built from views recycled from other positions, so getView must reset whatever state the earlier
 * order left on the view.
 */
package com.telribex.reginet.yizhangbyg.dingdan.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyBaseAdapterTest extends AppTest {

    @Test
    public void rowButtonsFollowTypeAndState() {
        List<Dingdan.DataBean> beans = new ArrayList<>();
        // The orders keep this order, so the i-th entry of shown below belongs to the i-th number
        // here.
        for (String number : new String[]{"A1001", "A1002", "A1003", "B2001", "B2002", "C3001", "C3002"}) {
            beans.add(bean(number));
        }
        MyBaseAdapter adapter = new MyBaseAdapter(app, beans);
        FrameLayout parent = new FrameLayout(app);
        // Each entry joins the item_bt, item_other_bt, item_change_price and item_carNum texts
        // with |, leaving an empty slot for a hidden view. For example, the last row shows only
        // the price-change button, and rows 3 and 4 show no car number.
        String[] shown = {"接 单|转 单||京A12345-大众-白色", "完成服务|导航||京B67890-丰田-黑色", "已完成|||京C24680-本田-红色",
                "接 单|转 单||", "已完成|||", "接 单|转 单||", "||改价|"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], shown(adapter.getView(i, null, parent)));
        }
        // rows recycled within one list: a measured order in service, a finished takeaway, a car wash in service
        assertEquals(shown[1], shown(adapter.getView(1, adapter.getView(6, null, parent), parent)));
        assertEquals(shown[0], shown(adapter.getView(0, adapter.getView(1, null, parent), parent)));
        assertEquals(shown[3], shown(adapter.getView(3, adapter.getView(4, null, parent), parent)));
        // a delivered takeaway on a row recycled from a car wash in service
        JsonObject takeaway = backend.order("B2001");
        // Order state 10 on this takeaway must show the delivered label and no other buttons.
        takeaway.addProperty("order_state", "10");
        // The new bean becomes position 7 in the list that was handed to the adapter.
        beans.add(new Gson().fromJson(takeaway, Dingdan.DataBean.class));
        View delivered = adapter.getView(7, adapter.getView(1, null, parent), parent);
        assertEquals("已送达|||", shown(delivered));
        // The row was recycled from an in-service order, and the main button must carry no click
        // listener afterwards, so tapping the delivered label does nothing.
        assertFalse(delivered.findViewById(R.id.item_bt).hasOnClickListeners());
    }

    /**
     * Builds item_bt|item_other_bt|item_change_price|item_carNum from a row, writing an empty
     * string for any view that is not VISIBLE. Four views give three separators; for example
     * "已完成|||" means only the first view is shown.
     */
    private static String shown(View row) {
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.item_bt, R.id.item_other_bt, R.id.item_change_price, R.id.item_carNum}) {
            TextView view = (TextView) row.findViewById(id);
            // No separator is written before item_bt, the first id, so the string never starts
            // with |.
            texts.append(id == R.id.item_bt ? "" : "|").append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
        }
        return texts.toString();
    }
}
