// Stand-in for the sjfy pay library's AgentUtil: device id and the WebView user agent that the
// shop page reads.
package com.sjfy.pay;

import android.os.Build;
import android.webkit.WebView;

public class AgentUtil {
    public static String getDeviceId() {
        return Build.SERIAL;
    }

    /** The WebView's own user agent with the app's channel, city and device appended. */
    public static String getAgentString(WebView webView, int channel, String cityId, String deviceHash, String extra) {
        return webView.getSettings().getUserAgentString() + " channel/" + channel + " city/" + cityId
                + " device/" + deviceHash + " " + extra;
    }
}
