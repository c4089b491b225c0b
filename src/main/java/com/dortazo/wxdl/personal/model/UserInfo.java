package com.dortazo.wxdl.personal.model;

import java.io.Serializable;

/**
 * 用户中心资料（ucenter/user/getuserinfo 的 data）。字段名即接口的 JSON 键。
 */
public class UserInfo implements Serializable {
    private String uid;
    private String uname;
    private String avatar;
    private String mobile;
    /** "0" 未验证，"1" 已验证 */
    private String mobilecheck;
    /** 余额 */
    private String user_currency;
    private String user_favorites_num;
    private String realname;
    private String idcard;
    private String byear;
    private String bmonth;
    private String bday;
    /** 职业名称 */
    private String vocation;
    private String vocation_id;
    /** "1" 男，"2" 女，"0" 保密 */
    private String gender;
    /** 性别名称 */
    private String sex;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobilecheck() {
        return mobilecheck;
    }

    public String getUser_currency() {
        return user_currency;
    }

    public String getUser_favorites_num() {
        return user_favorites_num;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getByear() {
        return byear;
    }

    public String getBmonth() {
        return bmonth;
    }

    public String getBday() {
        return bday;
    }

    public String getVocation() {
        return vocation;
    }

    public String getVocation_id() {
        return vocation_id;
    }

    public String getGender() {
        return gender;
    }

    public String getSex() {
        return sex;
    }
}
