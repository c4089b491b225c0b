// Stand-in for Gridsum MobileAppTracker (analytics): logs the event, sends nothing.
package com.gridsum.mobiledissector;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
    public static void initialize(Activity activity) {
    }

    public static void trackEvent(String category, String action, String label, int value, Context context) {
        Log.d("MobileAppTracker", category + "/" + action + "/" + label + "/" + value);
    }
}
