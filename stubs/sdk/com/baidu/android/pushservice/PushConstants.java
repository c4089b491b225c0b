// Stand-in for Baidu Push's PushConstants (push service): there is no push service to restart.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;

    public static void restartPushService(Context context) {
    }
}
