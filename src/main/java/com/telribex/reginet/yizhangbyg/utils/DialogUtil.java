/*
 * Shows a confirm dialog for calling a phone number. It places the call directly when the
 * CALL_PHONE permission is granted, and asks for the permission otherwise.
 */
package com.telribex.reginet.yizhangbyg.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class DialogUtil {
    /*拨打电话的确认框，没有打电话权限时先申请*/
    public static void showCallDialog(final Context context, final String phone) {
        new AlertDialog.Builder(context).setMessage("拨打客户电话：" + phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // The cast requires the context to be an Activity, or it throws
                            // ClassCastException. The request code is 1. After the permission is
                            // asked for, no call is placed on this tap; the dialog has to be used
                            // again once the permission is granted.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            // ACTION_CALL starts dialling immediately, with no second confirmation
                            // in the dialer.
                            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                        }
                    }
                }).show();
    }
}
