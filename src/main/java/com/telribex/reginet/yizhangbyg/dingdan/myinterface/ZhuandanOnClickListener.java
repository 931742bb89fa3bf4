/*
 * Callbacks through which MyBaseAdapter reports order actions to its host, each passed the order's
 * fields as strings except the double price.
 */
package com.telribex.reginet.yizhangbyg.dingdan.myinterface;

public interface ZhuandanOnClickListener {
    void zhuandanOnClickListener(String wsid, String workman_id, String order_number, String car_number, String category);

    void accecptOnClickListener(String orderNumber);

    void daohangOnClickListener(String lat,String lon);

    void changePriceOnClickListener(String orderNumber, double price);

    void finishServiceOnClickListener(String orderNumber);

}
