// Stand-in for Umeng Social's RequestType (share/sign-in SDK).
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
