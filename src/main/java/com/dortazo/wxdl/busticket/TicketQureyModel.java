/*
 * Describes one bookable schedule from a ticket query, exposed only through getters; remaining
 * seats are an int and the full price a float, while dates, times, stations and codes are text.
 */
package com.dortazo.wxdl.busticket;

/**
 * 一个班次（车票查询结果）：出发日期时间、起止站、车型、余票和全价。
 */
public class TicketQureyModel {
    /**
     * Reads 0, and fullprice reads 0.0f, when no value was ever set.
     */
    private int remainseats;
    private float fullprice;
    private String endstation;
    private String beginstation;
    private String departtime;
    private String departdate;
    private String schedulecode;
    private String reachstationcode;
    private String vehiclelvl;

    public int getRemainseats() {
        return remainseats;
    }

    public float getFullprice() {
        return fullprice;
    }

    public String getEndstation() {
        return endstation;
    }

    public String getBeginstation() {
        return beginstation;
    }

    public String getDeparttime() {
        return departtime;
    }

    public String getDepartdate() {
        return departdate;
    }

    public String getSchedulecode() {
        return schedulecode;
    }

    public String getReachstationcode() {
        return reachstationcode;
    }

    public String getVehiclelvl() {
        return vehiclelvl;
    }
}
