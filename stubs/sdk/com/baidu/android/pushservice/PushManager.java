// Stand-in for Baidu Push's PushManager (push service): binds nothing, receives no push.
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void activityStarted(Activity activity) {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.d("BaiduPush", "push stand-in: startWork " + apiKey);
    }
}
