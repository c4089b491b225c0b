/*
 * Account returned by login or registration, holding only the user id and nickname as strings.
 */
package com.dortazo.wxdl.personal.model;

/**
 * 登录、注册返回的账号（data）：用户 id 与昵称。
 */
public class PersonalInfo {
    private String uid;
    private String uname;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }
}
