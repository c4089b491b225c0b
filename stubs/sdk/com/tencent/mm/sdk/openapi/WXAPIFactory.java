// Stand-in for the old WeChat SDK's WXAPIFactory (share/pay): its API reports WeChat as absent
// unless test code sets wxAppInstalled; it sends nothing either way, so nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /** Whether WeChat is on the device; only test code may change it. */
    public static boolean wxAppInstalled = false;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return wxAppInstalled;
            }

            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }
        };
    }
}
