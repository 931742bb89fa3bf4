/*
 * Checks that the main screen asks for call, fine-location and storage permissions in one request.
 * Once they are granted and a GPS fix is known, each main screen must log that fix within twenty
 * seconds of main-looper time, and the log count is checked after each screen.
 */
package com.telribex.reginet.yizhangbyg.dingdan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.mainUi.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

public class DingdanFragmentTest extends AppTest {

    /**
     * Counts the log lines that hold the latitude set below. The count is cumulative over the
     * whole test, so each screen that logs the fix raises it by one.
     */
    private static long fixesLogged() {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("latitude:39.9")).count();
    }

    @Test
    public void asksForPermissionsThenLogsOneFix() {
        MainActivity asking = main("13800000001");
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // The order of the requested permissions is part of the expectation.
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The last known GPS location is set before the permission result arrives, so the first
        // lookup after the grant finds it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // new int[3] holds three zeros, and zero equals PackageManager.PERMISSION_GRANTED, so all
        // three permissions read as granted.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
        // Advancing 20 s of main-looper time runs any delayed posts in that window. A count of 1
        // means the fix was logged once, not repeatedly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, fixesLogged());
        // A second main screen opens with the permissions already granted, and the count must then
        // reach 2.
        main("13800000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, fixesLogged());
    }
}
