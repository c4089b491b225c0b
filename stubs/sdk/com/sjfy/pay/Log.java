// Stand-in for the sjfy pay library's Log: hands on to android.util.Log.
package com.sjfy.pay;

public class Log {
    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
