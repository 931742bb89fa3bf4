/*
 * Shows the logged-in worker's station. On create it posts to loadWorkmanInfo with the token
 * header. The reply arrives on the handler under code 1 (reply) or 0 (network failure), and
 * showText formats what goes into the single TextView.
 */
package com.telribex.reginet.yizhangbyg.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telribex.reginet.yizhangbyg.BaseActivity;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.mine.entity.User;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的站点
 */
public class StationActivity extends BaseActivity {

    private TextView stationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        stationText = findViewById(R.id.station_text);
        findViewById(R.id.station_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The empty map still goes through the form encoding, so the request body has no fields
        // and only the token identifies the worker.
        MyHttpUtils.okHttpUtilsHead(this, new HashMap<String, String>(), handler, 1, 0, MyUrl.URL + "loadWorkmanInfo");
    }

    /*页面显示的内容*/
    protected String showText(User.DataBean data) {
        return "所属站点：" + data.getStation_name();
    }

    /**
     * Built when the activity object is created on the main thread, so messages are handled there
     * and may touch stationText.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort(StationActivity.this, "请检查网络！");
                    break;
                case 1:
                    try {
                        String json = (String) msg.obj;
                        // Replies whose code is anything other than "1" leave the text unchanged
                        // without notice. A missing "code" key throws JSONException, which is only
                        // logged.
                        if (new JSONObject(json).getString("code").equals("1")) {
                            stationText.setText(showText(new Gson().fromJson(json, User.class).getData()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
