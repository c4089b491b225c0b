// Stand-in for Tencent MTA StatService (analytics): records nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
