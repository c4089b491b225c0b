/*
 * Holds the result of a submitted order as plain stored values: booking contact, count, total and
 * state at the top level, one nested BILLSTATEBean with ticket and bunk details, and a list of
 * PASSENGERLISTSBean entries. Nothing is computed here. Setters store values unchanged and getters
 * read them back. Only a few getters replace an empty value with "", and the rest return whatever
 * was set, including null. The nested types are static, so each can be built on its own and then
 * attached through setBILLSTATE or setPASSENGERLISTS.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

import java.io.Serializable;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class OrderSubmitSuccessBean extends BaseBean {
    private String payType;

    /**
     * Null until setBILLSTATE is called, so a reader must check the result of getBILLSTATE before
     * reaching into its fields.
     */
    private BILLSTATEBean BILLSTATE;
    private String BOOK_STATE;
    /**
     * Primitive int, so an unset count reads as 0, which cannot be told apart from an explicit
     * zero.
     */
    private int COUNT;
    private String ADDTIME;
    /**
     * Held as text rather than a number, so any arithmetic on it needs the reader to parse it and
     * handle null or non-numeric text.
     */
    private String TOTAL;
    private String BILL_ID;
    private String BOOKING_NAME;
    private String BOOKING_PHONE;
    private String BOOKING_ID;
    /**
     * Null until set. If this bean goes through Java serialization, the list instance stored here
     * must itself be serializable (an ArrayList is), because List is only an interface.
     */
    private List<PASSENGERLISTSBean> PASSENGERLISTS;

    public String getADDTIME() {
        // Uses TextUtil from the time selector library rather than android.text.TextUtils, which
        // getBOOK_STATE uses. When its isEmpty check passes, the caller gets "" instead of the
        // stored value.
        return TextUtil.isEmpty(ADDTIME) ? "" : ADDTIME;
    }

    public void setADDTIME(String ADDTIME) {
        this.ADDTIME = ADDTIME;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBILL_ID() {
        return BILL_ID;
    }

    public void setBILL_ID(String BILL_ID) {
        this.BILL_ID = BILL_ID;
    }

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int COUNT) {
        this.COUNT = COUNT;
    }


    public String getTOTAL() {
        return TOTAL;
    }

    public void setTOTAL(String TOTAL) {
        this.TOTAL = TOTAL;
    }

    public String getBOOKING_NAME() {
        return BOOKING_NAME;
    }

    public void setBOOKING_NAME(String BOOKING_NAME) {
        this.BOOKING_NAME = BOOKING_NAME;
    }

    public String getBOOKING_PHONE() {
        return BOOKING_PHONE;
    }

    public void setBOOKING_PHONE(String BOOKING_PHONE) {
        this.BOOKING_PHONE = BOOKING_PHONE;
    }

    public String getBOOKING_ID() {
        return BOOKING_ID;
    }

    public void setBOOKING_ID(String BOOKING_ID) {
        this.BOOKING_ID = BOOKING_ID;
    }

    public String getBOOK_STATE() {
        // TextUtils.isEmpty is true for both null and "", so this getter never returns null.
        return TextUtils.isEmpty(BOOK_STATE) ? "" : BOOK_STATE;
    }

    public void setBOOK_STATE(String BOOK_STATE) {
        this.BOOK_STATE = BOOK_STATE;
    }

    public BILLSTATEBean getBILLSTATE() {
        return BILLSTATE;
    }

    public void setBILLSTATE(BILLSTATEBean BILLSTATE) {
        this.BILLSTATE = BILLSTATE;
    }


    public List<PASSENGERLISTSBean> getPASSENGERLISTS() {
        return PASSENGERLISTS;
    }

    public void setPASSENGERLISTS(List<PASSENGERLISTSBean> PASSENGERLISTS) {
        this.PASSENGERLISTS = PASSENGERLISTS;
    }

    /**
     * Bunk and ticket details for the order. Every field is a String, so values such as FACT_PRICE
     * or BUNK_POS must be parsed by whoever needs them as numbers. It implements Serializable so
     * it can be written together with an enclosing bean under Java serialization.
     */
    public static class BILLSTATEBean implements Serializable {
        /**
         * SEAROUTE_ID : 25790207072082225
         * BUNK_GRADE_NAME : 二等舱
         * SEAROUTE_NAMED : 南安普顿
         * FACT_PRICE : 140.0
         * BUNK_GRADE_ID : 10
         * TERMINAL_NAMEO : 南安普顿
         * TERMINAL_NAMELG : 南安普顿国际
         * CRUISE_ID : 29269
         * DEPARTURE_TIME : 2017-08-18 22:00:00
         * BUNK_CODE : 3112
         * BILL_STATE : 3
         * TICKET_ID : 31255144
         * PLAN_ID : 31255287
         * SHIP_NAME : 奥林克斯女王号
         * BUNK_IFWINDOW : 无
         * BERTH_NAME : 1号码头
         * BUNK_POS : 2
         */

        private String SEAROUTE_ALISE;
        private String BERTH_NAME;
        private String SHIP_NAME;
        private String DEPARTURE_TIME;
        private String BUNK_GRADE_NAME;
        private String BUNK_CODE;
        private String BUNK_IFWINDOW;
        private String BUNK_POS;
        private String FACT_PRICE;
        private String PLAN_ID;
        private String BUNK_GRADE_ID;
        private String TICKET_ID;


        public String getSEAROUTE_ALISE() {
            // Null and "" both come back as "", so the result is never null.
            return TextUtils.isEmpty(SEAROUTE_ALISE) ? "" : SEAROUTE_ALISE;
        }

        public void setSEAROUTE_ALISE(String SEAROUTE_ALISE) {
            this.SEAROUTE_ALISE = SEAROUTE_ALISE;
        }

        public String getBERTH_NAME() {
            // Same defaulting as getSEAROUTE_ALISE, but through the TextUtil helper that
            // getADDTIME also uses.
            return TextUtil.isEmpty(BERTH_NAME) ? "" : BERTH_NAME;
        }

        public void setBERTH_NAME(String BERTH_NAME) {
            this.BERTH_NAME = BERTH_NAME;
        }

        /**
         * Returned as stored and possibly null. In this class only getSEAROUTE_ALISE and
         * getBERTH_NAME substitute "".
         */
        public String getSHIP_NAME() {
            return SHIP_NAME;
        }

        public void setSHIP_NAME(String SHIP_NAME) {
            this.SHIP_NAME = SHIP_NAME;
        }

        public String getDEPARTURE_TIME() {
            return DEPARTURE_TIME;
        }

        public void setDEPARTURE_TIME(String DEPARTURE_TIME) {
            this.DEPARTURE_TIME = DEPARTURE_TIME;
        }

        public String getBUNK_GRADE_NAME() {
            return BUNK_GRADE_NAME;
        }

        public void setBUNK_GRADE_NAME(String BUNK_GRADE_NAME) {
            this.BUNK_GRADE_NAME = BUNK_GRADE_NAME;
        }

        public String getBUNK_CODE() {
            return BUNK_CODE;
        }

        public void setBUNK_CODE(String BUNK_CODE) {
            this.BUNK_CODE = BUNK_CODE;
        }

        public String getBUNK_IFWINDOW() {
            return BUNK_IFWINDOW;
        }

        public void setBUNK_IFWINDOW(String BUNK_IFWINDOW) {
            this.BUNK_IFWINDOW = BUNK_IFWINDOW;
        }

        public String getBUNK_POS() {
            return BUNK_POS;
        }

        public void setBUNK_POS(String BUNK_POS) {
            this.BUNK_POS = BUNK_POS;
        }

        public String getFACT_PRICE() {
            return FACT_PRICE;
        }

        public void setFACT_PRICE(String FACT_PRICE) {
            this.FACT_PRICE = FACT_PRICE;
        }

        public String getPLAN_ID() {
            return PLAN_ID;
        }

        public void setPLAN_ID(String PLAN_ID) {
            this.PLAN_ID = PLAN_ID;
        }

        public String getBUNK_GRADE_ID() {
            return BUNK_GRADE_ID;
        }

        public void setBUNK_GRADE_ID(String BUNK_GRADE_ID) {
            this.BUNK_GRADE_ID = BUNK_GRADE_ID;
        }

        public String getTICKET_ID() {
            return TICKET_ID;
        }

        public void setTICKET_ID(String TICKET_ID) {
            this.TICKET_ID = TICKET_ID;
        }
    }

    /**
     * One passenger entry. Both values are stored and returned exactly as given, with no
     * empty-value substitution.
     */
    public static class PASSENGERLISTSBean implements Serializable {

        private String PASSENGER_NAME;
        private String PERSON_CARD_ID;

        public String getPASSENGER_NAME() {
            return PASSENGER_NAME;
        }

        public void setPASSENGER_NAME(String PASSENGER_NAME) {
            this.PASSENGER_NAME = PASSENGER_NAME;
        }

        public String getPERSON_CARD_ID() {
            return PERSON_CARD_ID;
        }

        public void setPERSON_CARD_ID(String PERSON_CARD_ID) {
            this.PERSON_CARD_ID = PERSON_CARD_ID;
        }


    }
}
