/*
 * Reports whether the user allows this app's notifications, through the support library's
 * NotificationManagerCompat.
 */
package com.telribex.reginet.yizhangbyg.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class PowerLocker {
    /*通知栏权限是否开启*/
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
