// Stand-in for Baidu Location SDK's LocationClient. The location device is not rebuilt: the
// device's position is the setting "baidu.location" (system property
// "latitude,longitude,city,address"), by default a point in Dalian, the city the app serves.
// start() and requestLocation() deliver a fix on the main thread; with a scan span of 1000 ms or
// more, fixes repeat at that interval until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String SETTING = "baidu.location";
    private static final String DEFAULT = "38.921335,121.645011,大连市,辽宁省大连市中山区中山广场";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = currentFix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The position the setting gives. */
    private static BDLocation currentFix() {
        String[] v = System.getProperty(SETTING, DEFAULT).split(",", 4);
        return new BDLocation(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()),
                v.length > 2 ? v[2] : "", v.length > 3 ? v[3] : "");
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(report);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(report);
    }

    /** 0: a fix is on its way; 1: the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.removeCallbacks(report);
        main.post(report);
        return 0;
    }
}
