/*
 * Holds two lists, GRADELIST of GradelistBean entries and CARLIST of Carlist entries, and each
 * Carlist keeps its price, ID and name values as strings. All getters here return their fields as
 * stored, so unlike the empty-string getters in the other beans they return null for a field that
 * was never set.
 */
package com.dortazo.wxdl.ticket.bean;

import com.dortazo.wxdl.ticket.base.BaseBean;

import java.util.ArrayList;

public class TicketDetailBean extends BaseBean {
    /**
     * Null until setGRADELIST is called; the setter keeps a reference to the passed list rather
     * than copying it.
     */
    private ArrayList<GradelistBean> GRADELIST;
    private ArrayList<Carlist> CARLIST;

    public ArrayList<GradelistBean> getGRADELIST() {
        return GRADELIST;
    }

    public void setGRADELIST(ArrayList<GradelistBean> GRADELIST) {
        this.GRADELIST = GRADELIST;
    }

    public ArrayList<Carlist> getCARLIST() {
        return CARLIST;
    }

    public void setCARLIST(ArrayList<Carlist> CARLIST) {
        this.CARLIST = CARLIST;
    }

    /**
     * PRICE and ORI_PRICE are kept as text with no parsing, so any arithmetic on them needs a
     * conversion by the caller, which must also handle null.
     */
    public static class Carlist extends BaseBean {
        private String STATIST_NAME;
        private String PRICE;
        private String CAR_LENGTH_TO;
        private String CAR_GRADE_ID;
        private String PLAN_CAR_PRICE_ID;
        private String ORI_PRICE;

        public String getSTATIST_NAME() {
            return STATIST_NAME;
        }

        public void setSTATIST_NAME(String STATIST_NAME) {
            this.STATIST_NAME = STATIST_NAME;
        }

        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getCAR_LENGTH_TO() {
            return CAR_LENGTH_TO;
        }

        public void setCAR_LENGTH_TO(String CAR_LENGTH_TO) {
            this.CAR_LENGTH_TO = CAR_LENGTH_TO;
        }

        public String getCAR_GRADE_ID() {
            return CAR_GRADE_ID;
        }

        public void setCAR_GRADE_ID(String CAR_GRADE_ID) {
            this.CAR_GRADE_ID = CAR_GRADE_ID;
        }

        public String getPLAN_CAR_PRICE_ID() {
            return PLAN_CAR_PRICE_ID;
        }

        public void setPLAN_CAR_PRICE_ID(String PLAN_CAR_PRICE_ID) {
            this.PLAN_CAR_PRICE_ID = PLAN_CAR_PRICE_ID;
        }

        public String getORI_PRICE() {
            return ORI_PRICE;
        }

        public void setORI_PRICE(String ORI_PRICE) {
            this.ORI_PRICE = ORI_PRICE;
        }
    }
}
