/*
 * Keeps the running Application in a static field for code that has no Context, and starts JPush
 * when the app launches.
 */
package com.telribex.reginet.yizhangbyg;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class MyApp extends Application {

    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        //开启极光推送
        JPushInterface.init(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    /*极光推送的注册id*/
    public String getId() {
        return JPushInterface.getRegistrationID(this);
    }
}
