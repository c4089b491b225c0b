/*
 * Holds one ticket list row of five text fields: SHIP_NAME, DEPARTURE_TIME, SEAROUTE_ALISE,
 * BERTH_NAME and PLAN_ID. Every getter returns an empty string when its field is null or empty, so
 * callers can show or compare the values without null checks.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

public class TicketListBean extends BaseBean {
    private String SHIP_NAME;
    private String DEPARTURE_TIME;
    private String SEAROUTE_ALISE;
    private String BERTH_NAME;
    private String PLAN_ID;

    public String getSHIP_NAME() {
        return TextUtils.isEmpty(SHIP_NAME) ? "" : SHIP_NAME;
    }

    public void setSHIP_NAME(String SHIP_NAME) {
        this.SHIP_NAME = SHIP_NAME;
    }

    public String getDEPARTURE_TIME() {
        return TextUtils.isEmpty(DEPARTURE_TIME) ? "" : DEPARTURE_TIME;
    }

    public void setDEPARTURE_TIME(String DEPARTURE_TIME) {
        this.DEPARTURE_TIME = DEPARTURE_TIME;
    }

    public String getSEAROUTE_ALISE() {
        return TextUtils.isEmpty(SEAROUTE_ALISE) ? "" : SEAROUTE_ALISE;
    }

    public void setSEAROUTE_ALISE(String SEAROUTE_ALISE) {
        this.SEAROUTE_ALISE = SEAROUTE_ALISE;
    }

    public String getBERTH_NAME() {
        return TextUtils.isEmpty(BERTH_NAME) ? "" : BERTH_NAME;
    }

    public void setBERTH_NAME(String BERTH_NAME) {
        this.BERTH_NAME = BERTH_NAME;
    }

    /**
     * PLAN_ID reads as an empty string when unset, so a caller cannot tell an unset ID from one
     * sent as empty text.
     */
    public String getPLAN_ID() {
        return TextUtils.isEmpty(PLAN_ID) ? "" : PLAN_ID;
    }

    public void setPLAN_ID(String PLAN_ID) {
        this.PLAN_ID = PLAN_ID;
    }
}
