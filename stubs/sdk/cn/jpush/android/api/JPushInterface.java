// Stand-in for JPush's JPushInterface (push service): registers nothing and receives no push.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        Log.d("JPush", "push stand-in: init");
    }
}
