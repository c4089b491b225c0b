/*
 * Carries the order being filled in: the submitted ticket, how many tickets, and the passenger's
 * name, ID number and phone, all changed through setters.
 */
package com.dortazo.wxdl.busticket.data;

import com.dortazo.wxdl.busticket.SubmitOrderModel;
import com.dortazo.wxdl.busticket.TicketQureyModel;

/**
 * 正在办理的订单：所选班次、提交后的车票、张数和乘车人。
 */
public class BusOrderEntity {
    /**
     * Null until setBusTicket is called.
     */
    private SubmitOrderModel busTicket;
    private int ticketCount;
    /**
     * Passenger details start null and are filled in one by one by the setters.
     */
    private String userName;
    private String idNumber;
    private String phoneNumber;

    /** 班次已写入设置（见 OrderBusDataListFragment）；从“我的订单”打开时为 null。 */
    public BusOrderEntity(TicketQureyModel schedule) {
        // Every new order starts at one ticket.
        this.ticketCount = 1;
    }

    public SubmitOrderModel getBusTicket() {
        return busTicket;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setBusTicket(SubmitOrderModel busTicket) {
        this.busTicket = busTicket;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
