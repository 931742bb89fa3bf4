/*
 * Opens the Amap app's navigation through its URI scheme, or shows a toast when that app is not
 * installed.
 */
package com.telribex.reginet.yizhangbyg.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AMapUtil {
    /*启动高德地图导航*/
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname, String lat, String lon, String dev, String style) {
        // The values go into the URI as they are, with no encoding. A null poiname becomes an
        // empty value, but any other null argument becomes the text "null".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=" + sourceApplication
                + "&poiname=" + (poiname == null ? "" : poiname) + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev + "&style=" + style));
        intent.setPackage("com.autonavi.minimap");
        // resolveActivity returns null when no installed activity in that package handles the URI.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtil.showShort(context, "请先安装高德地图");
        } else {
            context.startActivity(intent);
        }
    }
}
