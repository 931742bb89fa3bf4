/*
 * Reuses the whole station screen and request, and shows the balance instead of the station name.
 */
package com.telribex.reginet.yizhangbyg.mine;

import com.telribex.reginet.yizhangbyg.mine.entity.User;

/**
 * 我的钱包：和我的站点同一个页面，显示余额
 */
public class WalletActivity extends StationActivity {

    @Override
    protected String showText(User.DataBean data) {
        return "钱包余额：￥" + data.getBalance();
    }
}
