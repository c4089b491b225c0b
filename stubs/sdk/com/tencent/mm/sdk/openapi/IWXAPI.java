// Stand-in for the old WeChat SDK's IWXAPI (share/pay): WeChat is never installed here, so no
// request is sent and no payment is made.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();
}
