// Stand-in for Baidu Location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    /** Interval between fixes in ms; under 1000 means one fix per start or request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
