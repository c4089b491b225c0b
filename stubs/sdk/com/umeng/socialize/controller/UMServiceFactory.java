// Stand-in for Umeng Social's UMServiceFactory (share SDK).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService();
    }
}
