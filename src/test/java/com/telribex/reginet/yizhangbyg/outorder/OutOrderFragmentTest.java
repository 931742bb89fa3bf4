package com.telribex.reginet.yizhangbyg.outorder;

import static org.junit.Assert.assertEquals;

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

public class OutOrderFragmentTest extends AppTest {

    @Test
    public void listsTakeawayOrdersAcceptsAndOpensOne() throws Exception {
        logIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("outorder", 1)).setup().get();
        final ListView list = rows(activity, R.id.finish_listView, 2);
        assertEquals("机油外送", ((TextView) row(list, 0).findViewById(R.id.item_tittle)).getText().toString());
        row(list, 0).findViewById(R.id.item_bt).performClick();
        await(() -> backend.order("B2001").get("order_state").getAsString().equals("10"));
        list.performItemClick(row(list, 1), 2, 2);
        Intent content = started(activity, ContentActivity.class);
        assertEquals("B2002", ((Dingdan.DataBean) content.getSerializableExtra("bean")).getOrder_number());
    }
}
