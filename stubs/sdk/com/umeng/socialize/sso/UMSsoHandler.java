// Stand-in for Umeng Social's UMSsoHandler (SSO sign-in): a sign-in never succeeds here.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
