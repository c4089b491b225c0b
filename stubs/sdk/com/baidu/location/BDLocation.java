// Stand-in for Baidu Location SDK's BDLocation (one location fix).
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final String city, addrStr;

    public BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Fixed at 30 m here; Baidu's BDLocation gives each fix its own accuracy radius.
     */
    public float getRadius() {
        return 30f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
