/*
 * Describes one outlet entirely as text: its region, agency name, address, phone and morning and
 * afternoon opening hours. Every getter maps a null or empty field to "" through
 * TextUtils.isEmpty, so reads never return null. Setters store values unchanged, with no
 * validation.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

/**
 * 网点
 *
 */
public class OutletsBean extends BaseBean {

    /**
     * Fixed version id for Java serialization. When instances are serialized, changing this value
     * makes previously written data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String province; // 省
    private String city; // 市
    private String county; // 县
    private String agency_name; // 代理商名称
    private String address; // 地址
    private String phone_no; // 电话
    /**
     * The four opening-hour values are unparsed strings. Nothing checks that a start comes before
     * its stop or that the text is a valid time.
     */
    private String start_time_am; // 上午营业开始时间
    private String stop_time_am; // 上午营业结束时间
    private String start_time_pm; // 下午营业开始时间
    private String stop_time_pm; // 下午营业结束时间

    public String getProvince() {
        return TextUtils.isEmpty(province) ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return TextUtils.isEmpty(county) ? "" : county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAgency_name() {
        return TextUtils.isEmpty(agency_name) ? "" : agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getAddress() {
        return TextUtils.isEmpty(address) ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone_no() {
        return TextUtils.isEmpty(phone_no) ? "" : phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getStart_time_am() {
        return TextUtils.isEmpty(start_time_am) ? "" : start_time_am;
    }

    public void setStart_time_am(String start_time_am) {
        this.start_time_am = start_time_am;
    }

    public String getStop_time_am() {
        return TextUtils.isEmpty(stop_time_am) ? "" : stop_time_am;
    }

    public void setStop_time_am(String stop_time_am) {
        this.stop_time_am = stop_time_am;
    }

    public String getStart_time_pm() {
        return TextUtils.isEmpty(start_time_pm) ? "" : start_time_pm;
    }

    public void setStart_time_pm(String start_time_pm) {
        this.start_time_pm = start_time_pm;
    }

    public String getStop_time_pm() {
        return TextUtils.isEmpty(stop_time_pm) ? "" : stop_time_pm;
    }

    public void setStop_time_pm(String stop_time_pm) {
        this.stop_time_pm = stop_time_pm;
    }

    /**
     * Static accessor for the constant rather than a bean property. It always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
