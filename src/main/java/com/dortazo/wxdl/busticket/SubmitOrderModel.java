/*
 * Holds a submitted coach ticket order as fields set one by one through setters. Getters exist for
 * the departure date and time, price, schedule code, order serial, route name, ticket count and
 * title. Every value except status is kept as text, including price and count, so any arithmetic
 * on them needs parsing first.
 */
package com.dortazo.wxdl.busticket;

import com.dortazo.wxdl.busticket.data.BusTicketEntity;

/**
 * 提交后的车票订单（confirmOrder 的 data）：订单号、线路、班次、票价和张数。
 */
public class SubmitOrderModel {
    private String departdate;
    private String departtime;
    private String endstation;
    private String beginstation;
    /**
     * Price as text, unlike the float fullprice in TicketQureyModel.
     */
    private String fullprice;
    private String schedulecode;
    /**
     * ordersn and orderno are separate fields; setting one does not touch the other.
     */
    private String ordersn;
    private String routename;
    /**
     * Ticket count as text; BusOrderEntity keeps its own int count.
     */
    private String ticketnum;
    private String ordertitle;
    private String verificationCode;
    private String orderno;
    private String busNumber;
    private String doorNumber;
    private String seatNumber;
    private String routeNumber;
    /**
     * The only typed field, an enum value from BusTicketEntity.
     */
    private BusTicketEntity.TicketStatus status;

    public String getDepartdate() {
        return departdate;
    }

    public String getDeparttime() {
        return departtime;
    }

    public String getFullprice() {
        return fullprice;
    }

    public String getSchedulecode() {
        return schedulecode;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public String getRoutename() {
        return routename;
    }

    public String getTicketnum() {
        return ticketnum;
    }

    public String getOrdertitle() {
        return ordertitle;
    }

    /**
     * Setters assign values as given, with no null or format checks.
     */
    public void setDepartdate(String departdate) {
        this.departdate = departdate;
    }

    public void setDeparttime(String departtime) {
        this.departtime = departtime;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    public void setBeginstation(String beginstation) {
        this.beginstation = beginstation;
    }

    public void setFullprice(String fullprice) {
        this.fullprice = fullprice;
    }

    public void setSchedulecode(String schedulecode) {
        this.schedulecode = schedulecode;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public void setRoutename(String routename) {
        this.routename = routename;
    }

    public void setTicketnum(String ticketnum) {
        this.ticketnum = ticketnum;
    }

    public void setOrdertitle(String ordertitle) {
        this.ordertitle = ordertitle;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    public void setDoorNumber(String doorNumber) {
        this.doorNumber = doorNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public void setStatus(BusTicketEntity.TicketStatus status) {
        this.status = status;
    }
}
