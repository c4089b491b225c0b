// Stand-in for Umeng Social's SocializeConfig (share/sign-in SDK): holds no SSO handler, so no
// third-party sign-in is ever under way.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
