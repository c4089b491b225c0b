/*
 * Holds one train result, with the train number, station names, times and per-class seat counts
 * all stored as strings, and orders trains by their start time. The text getters replace null or
 * empty values with an empty string. The seat getters from getWz_num to getSwz_num also turn a
 * value of "--" into "无", while the getters from getGr_num to getTz_num pass "--" through. Sorting
 * a list of these beans uses compareTo, which relies on the normalized start time.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

public class TrainBean extends BaseBean implements Comparable<TrainBean> {
    private static final long serialVersionUID = 1L;

    // 车次
    private String train_no;
    // 始发站
    private String start_station_name;
    // 终点站
    private String end_station_name;
    // 起点站
    private String from_station_name;
    // 终点站
    private String to_station_name;
    // 出发时间
    private String start_time;
    // 到达时间
    private String arrive_time;
    // 车次类型
    private String train_class_name;
    // 天数 1：当天发车，2：发车次日，3：发车第三天 . . .
    private String day_difference;
    // 历时
    private String lishi;

    private String gr_num;
    // 其他
    private String qt_num;
    // 软卧
    private String rw_num;
    // 软座
    private String rz_num;
    // 特座
    private String tz_num;

    // 无座
    private String wz_num;
    //硬卧
    private String yw_num;
    //硬座
    private String yz_num;
    //二等座
    private String ze_num;
    //一等座
    private String zy_num;
    //商务座
    private String swz_num;


    public String getTrain_no() {
        return TextUtils.isEmpty(train_no) ? "" : train_no;
    }

    public void setTrain_no(String train_no) {
        this.train_no = train_no;
    }

    public String getStart_station_name() {
        return TextUtils.isEmpty(start_station_name) ? "" : start_station_name;
    }

    public void setStart_station_name(String start_station_name) {
        this.start_station_name = start_station_name;
    }

    public String getEnd_station_name() {
        return TextUtils.isEmpty(end_station_name) ? "" : end_station_name;
    }

    public void setEnd_station_name(String end_station_name) {
        this.end_station_name = end_station_name;
    }

    public String getFrom_station_name() {
        return TextUtils.isEmpty(from_station_name) ? "" : from_station_name;
    }

    public void setFrom_station_name(String from_station_name) {
        this.from_station_name = from_station_name;
    }

    public String getTo_station_name() {
        return TextUtils.isEmpty(to_station_name) ? "" : to_station_name;
    }

    public void setTo_station_name(String to_station_name) {
        this.to_station_name = to_station_name;
    }

    /**
     * Start time is the value compareTo sorts on, so changing this getter's null handling also
     * changes the sort order.
     */
    public String getStart_time() {
        return TextUtils.isEmpty(start_time) ? "" : start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getArrive_time() {
        return TextUtils.isEmpty(arrive_time) ? "" : arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getTrain_class_name() {
        return TextUtils.isEmpty(train_class_name) ? "" : train_class_name;
    }

    public void setTrain_class_name(String train_class_name) {
        this.train_class_name = train_class_name;
    }

    /**
     * Returns the day offset as text, for example "2", and callers must parse it themselves. An
     * unset value reads as an empty string, and passing that to Integer.parseInt would throw
     * NumberFormatException.
     */
    public String getDay_difference() {
        return TextUtils.isEmpty(day_difference) ? "" : day_difference;
    }

    public void setDay_difference(String day_difference) {
        this.day_difference = day_difference;
    }

    public String getLishi() {
        return TextUtils.isEmpty(lishi) ? "" : lishi;
    }

    public void setLishi(String lishi) {
        this.lishi = lishi;
    }

    /**
     * From here through getTz_num, only null or empty text is replaced; a value of "--" is
     * returned unchanged, unlike the seat getters from getWz_num onward.
     */
    public String getGr_num() {
        return TextUtils.isEmpty(gr_num) ? "" : gr_num;
    }

    public void setGr_num(String gr_num) {
        this.gr_num = gr_num;
    }

    public String getQt_num() {
        return TextUtils.isEmpty(qt_num) ? "" : qt_num;
    }

    public void setQt_num(String qt_num) {
        this.qt_num = qt_num;
    }

    public String getRw_num() {
        return TextUtils.isEmpty(rw_num) ? "" : rw_num;
    }

    public void setRw_num(String rw_num) {
        this.rw_num = rw_num;
    }

    public String getRz_num() {
        return TextUtils.isEmpty(rz_num) ? "" : rz_num;
    }

    public void setRz_num(String rz_num) {
        this.rz_num = rz_num;
    }

    public String getTz_num() {
        return TextUtils.isEmpty(tz_num) ? "" : tz_num;
    }

    public void setTz_num(String tz_num) {
        this.tz_num = tz_num;
    }

    /**
     * Checks for empty text first and for the "--" marker second: null or "" gives "", "--" gives
     * "无", and any other value, such as "12", is returned as is. The same two-step rule holds for
     * every getter through getSwz_num.
     */
    public String getWz_num() {
        return TextUtils.isEmpty(wz_num) ? "" : "--".equals(wz_num) ? "无" : wz_num;
    }

    public void setWz_num(String wz_num) {
        this.wz_num = wz_num;
    }

    public String getYw_num() {
        return TextUtils.isEmpty(yw_num) ? "" : "--".equals(yw_num) ? "无" : yw_num;
    }

    public void setYw_num(String yw_num) {
        this.yw_num = yw_num;
    }

    public String getYz_num() {
        return TextUtils.isEmpty(yz_num) ? "" : "--".equals(yz_num) ? "无" : yz_num;
    }

    public void setYz_num(String yz_num) {
        this.yz_num = yz_num;
    }

    public String getZe_num() {
        return TextUtils.isEmpty(ze_num) ? "" : "--".equals(ze_num) ? "无" : ze_num;
    }

    public void setZe_num(String ze_num) {
        this.ze_num = ze_num;
    }

    public String getZy_num() {
        return TextUtils.isEmpty(zy_num) ? "" : "--".equals(zy_num) ? "无" : zy_num;
    }

    public void setZy_num(String zy_num) {
        this.zy_num = zy_num;
    }

    public String getSwz_num() {
        return TextUtils.isEmpty(swz_num) ? "" : "--".equals(swz_num) ? "无" : swz_num;
    }

    public void setSwz_num(String swz_num) {
        this.swz_num = swz_num;
    }

    /**
     * Orders by start time through getStart_time, so a null time compares as an empty string and
     * sorts before every non-empty time instead of throwing. The comparison goes character by
     * character, so it follows clock order only when all times share one fixed-width format. For
     * example, "08:05" sorts before "10:30" because '0' is less than '1', but "9:00" would sort
     * after "10:30".
     */
    @Override
    public int compareTo(TrainBean trainBean) {
        return getStart_time().compareTo(trainBean.getStart_time());
    }
}
