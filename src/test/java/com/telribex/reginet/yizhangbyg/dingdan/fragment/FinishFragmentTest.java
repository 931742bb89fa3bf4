/*
 * Opens the main screen and checks that the orders area has three tabs with the expected titles.
 * It then checks that the third page lists two finished orders with the expected first title and
 * button label.
 */
package com.telribex.reginet.yizhangbyg.dingdan.fragment;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.mainUi.MainActivity;

import org.junit.Test;

public class FinishFragmentTest extends AppTest {

    @Test
    public void listsFinishedOrdersOnTheThirdOfThreeTabs() throws Exception {
        MainActivity activity = main("13800000001");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.dingdan_fragment_tablayout);
        assertEquals("指派订单 等待服务 已完成", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        ((ViewPager) activity.findViewById(R.id.dingdan_fragment)).setCurrentItem(2);
        // rows is given 2, the number of finished orders expected on this page.
        ListView list = rows(activity, R.id.finish_listView, 2);
        assertEquals("打蜡", ((TextView) row(list, 0).findViewById(R.id.item_tittle)).getText().toString());
        assertEquals("已完成", ((TextView) row(list, 1).findViewById(R.id.item_bt)).getText().toString());
    }
}
