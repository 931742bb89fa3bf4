// Stand-in for the Baidu location SDK's fix: the device's position; no address is looked up.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getCity() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
