/*
 * Holds the state the coach-ticket pages share while an order is built. The route's station codes
 * and the order server are fixed when the object is made. The travel day lives in one Calendar
 * that callers change in place. The pending order and passenger are set by one page and read by
 * the next.
 */
package com.dortazo.wxdl.busticket.fragment;

import com.dortazo.wxdl.busticket.data.BusOrderEntity;
import com.dortazo.wxdl.busticket.data.BusTicketEntity;
import com.dortazo.wxdl.busticket.data.ContactEntity;
import com.dortazo.wxdl.busticket.webservices.OrderServer;
import com.dortazo.wxdl.busticket.webservices.TicketBuy;
import com.dortazo.wxdl.util.Constant;

import java.util.Calendar;
import java.util.List;

/**
 * The state the coach-ticket pages share: stations, the chosen day, the order being made and its
 * passenger, and the order server.
 */
public class DoActionData {
    private final String fromStationCode;
    private final String toStationCode;
    /**
     * The reference never changes. It holds the moment of construction until a caller changes the
     * returned Calendar itself.
     */
    private final Calendar currentCalendar = Calendar.getInstance();
    private final OrderServer orderService;
    private final TicketBuy ticketBuyService = new TicketBuy();
    private BusOrderEntity busDataOrder;
    private ContactEntity contact;

    public DoActionData(String fromStationCode, String toStationCode, OrderServer orderService) {
        this.fromStationCode = fromStationCode;
        this.toStationCode = toStationCode;
        this.orderService = orderService;
    }

    public String getFromStationCode() {
        return fromStationCode;
    }

    public String getToStationCode() {
        return toStationCode;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public OrderServer getOrderService() {
        return orderService;
    }

    public TicketBuy getTicketBuyService() {
        return ticketBuyService;
    }

    public String getUserId() {
        // Read from Constant at each call, so it follows a login made after this object was built;
        // a value of 0 becomes "0".
        return String.valueOf(Constant.userId);
    }

    /** Orders are not cached: null makes the list ask the server. */
    public List<BusTicketEntity> getBusTicketList() {
        // Always null, whatever has been loaded before.
        return null;
    }

    public BusOrderEntity getBusDataOrder() {
        return busDataOrder;
    }

    /**
     * Replaces any earlier order; null clears it.
     */
    public void setBusDataOrder(BusOrderEntity busDataOrder) {
        this.busDataOrder = busDataOrder;
    }

    public ContactEntity getContact() {
        return contact;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }
}
