/*
 * Writes error logs under one fixed tag, so the app's messages can be filtered together.
 */
package com.telribex.reginet.yizhangbyg.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "yzbyg";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
