// Stand-in for the old Umeng MobclickAgent (analytics and self-update): records nothing and
// finds no update (the listener hears "no update", status 1).
package com.mobclick.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobclickAgent {
    public static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onError(Context context) {
    }

    public static boolean isDownloadingAPK() {
        return false;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Answers later on the main thread, like the real check, to whichever listener is set then. */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(1);
                }
            }
        });
    }
}
