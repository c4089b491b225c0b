/*
 * Turns the server's order-list reply into ticket objects for the "my tickets" pages. One static
 * parser reads each item of the reply's data array into a new object, field by field, and decides
 * its status. Unpaid orders older than a timeout the caller gives are shown as cancelled. After
 * parsing, the objects are read-only apart from a selected flag that callers toggle.
 */
package com.dortazo.wxdl.busticket.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的车票订单（pay/main/coachorderlist 的 data 列表项）。
 */
public class BusTicketEntity {

    /** 顺序即服务器的 status 取值。 */
    public enum TicketStatus {
        /**
         * Each constant's position is the server's code: 0 Submit, 1 Payed, 2 TicketOk, 3
         * Ticketed, 4 Cancel. Reordering these constants changes how every parsed order reads.
         */
        Submit, Payed, TicketOk, Ticketed, Cancel
    }

    private String ticketNumber;
    private String ticketPassword;
    private String busNumber;
    private String fromStation;
    private String startStation;
    private String day;
    private String toStation;
    private String time;
    private String seatNumber;
    private String price;
    private String doorNumber;
    private String number;
    private String totalPrice;
    private String userName;
    private String idNumber;
    private String phoneNumber;
    private String routeNumber;
    private String scheduleCode;
    private String orderSN;
    private String verificationCode;
    private String orderTitle;
    private int ticketCount;
    private Calendar submitTime;
    private TicketStatus status;
    /**
     * Never filled from the server; it starts false and only setSelected changes it.
     */
    private boolean selected;

    /**
     * 解析订单列表；提交超过 timeoutMinutes 分钟仍未支付的订单视为已取消。回复无法解析时为 null。
     */
    public static List<BusTicketEntity> convertToEntities(String json, int timeoutMinutes) {
        try {
            // A missing or non-array "data" gives null here, and the loop guard then returns an
            // empty list rather than failing. Only unparsable text or an item that is not an
            // object reaches the catch.
            JSONArray data = new JSONObject(json).optJSONArray("data");
            List<BusTicketEntity> list = new ArrayList<BusTicketEntity>();
            // Cut-off instant in epoch milliseconds. Example: with a timeout of 30, expired = now
            // − 30 × 60 × 1000 = now − 1,800,000 ms. The long literals keep the multiplication
            // from overflowing int.
            long expired = System.currentTimeMillis() - timeoutMinutes * 60L * 1000L;
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                BusTicketEntity e = new BusTicketEntity();
                // optString gives an empty string for an absent key, so every text field is
                // non-null. Note that order_id fills ticketNumber while ticket_number fills
                // number.
                e.ticketNumber = o.optString("order_id");
                e.ticketPassword = o.optString("ticket_password");
                e.busNumber = o.optString("bus_number");
                e.fromStation = o.optString("station_code");
                e.startStation = o.optString("start_code");
                e.day = o.optString("start_date");
                e.toStation = o.optString("finish_code");
                e.time = o.optString("start_time");
                e.seatNumber = o.optString("seat_number");
                e.price = o.optString("price");
                e.doorNumber = o.optString("door_number");
                e.number = o.optString("ticket_number");
                e.totalPrice = o.optString("total_price");
                e.userName = o.optString("user_name");
                e.idNumber = o.optString("user_idcard");
                e.phoneNumber = o.optString("user_tell");
                e.routeNumber = o.optString("travel_number");
                e.scheduleCode = o.optString("schedulecode");
                e.orderSN = o.optString("ordersn");
                e.verificationCode = o.optString("verification_code");
                e.orderTitle = o.optString("ordertitle");
                // An absent total_ticket reads as 0.
                e.ticketCount = o.optInt("total_ticket");
                e.submitTime = Calendar.getInstance();
                // submit_time is taken as epoch milliseconds. When it is absent it reads as 0,
                // i.e. 1970, which is older than the cut-off for any positive timeout.
                e.submitTime.setTimeInMillis(o.optLong("submit_time"));
                // An absent status reads as 0, i.e. Submit.
                e.status = TicketStatus.values()[o.optInt("status")];
                // Only unpaid Submit orders age out, and the change lives only in this object.
                // Example: with a timeout of 30, a status-0 order submitted 45 minutes ago becomes
                // Cancel, while one submitted 10 minutes ago stays Submit.
                if (e.status == TicketStatus.Submit && e.submitTime.getTimeInMillis() < expired) {
                    e.status = TicketStatus.Cancel;
                }
                list.add(e);
            }
            return list;
        } catch (JSONException e) {
            // One bad item discards the whole reply: callers get null, not the items parsed before
            // it.
            return null;
        }
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getTicketPassword() {
        return ticketPassword;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getStartStation() {
        return startStation;
    }

    public String getDay() {
        return day;
    }

    public String getToStation() {
        return toStation;
    }

    public String getTime() {
        return time;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public String getPrice() {
        return price;
    }

    public String getDoorNumber() {
        return doorNumber;
    }

    public String getNumber() {
        return number;
    }

    public String getTotalPrice() {
        return totalPrice;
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

    public String getRouteNumber() {
        return routeNumber;
    }

    public String getScheduleCode() {
        return scheduleCode;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    /**
     * Returns the object's own Calendar, so changes a caller makes to it show up here.
     */
    public Calendar getSubmitTime() {
        return submitTime;
    }

    public TicketStatus getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
