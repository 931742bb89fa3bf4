/*
 * Sends form-encoded POST requests on one shared OkHttp client. Replies are handed back through
 * the caller's Handler, under the caller's own success and failure message codes.
 */
package com.telribex.reginet.yizhangbyg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.reginet.yizhangbyg.utils.LogUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：参数以表单提交，返回的字符串以 what=success 发给 handler，请求失败发 what=fail
 */
public class MyHttpUtils {

    /**
     * One client is shared by every request, so its connection pool and threads are reused.
     */
    private static OkHttpClient client = new OkHttpClient();

    public static void okHttpUtils(Map<String, String> params, Handler handler, int success, int fail, String url) {
        post(new Request.Builder(), params, handler, success, fail, url);
    }

    /*带登录token的请求*/
    public static void okHttpUtilsHead(Context context, Map<String, ?> params, Handler handler, int success, int fail, String url) {
        // Puts the saved login token in a "token" header. Callers of this variant are the screens
        // that need a logged-in worker.
        post(new Request.Builder().header("token", SaveOrDeletePrefrence.look(context, "token")), params, handler, success, fail, url);
    }

    private static void post(Request.Builder builder, Map<String, ?> params, final Handler handler, final int success, final int fail, String url) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Each value is sent as text: an Integer 2 becomes "2", and a null value becomes
            // "null".
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // enqueue returns at once and the callbacks run on OkHttp's threads. Sending a message
        // through the handler moves the result onto the handler's looper, so views can be touched
        // there.
        client.newCall(builder.url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("请求失败：" + e);
                handler.sendEmptyMessage(fail);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any HTTP status counts as success here, so callers check the JSON "code"
                    // field. If reading the body fails, the request is reported under the fail
                    // code instead.
                    handler.sendMessage(Message.obtain(handler, success, response.body().string()));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
