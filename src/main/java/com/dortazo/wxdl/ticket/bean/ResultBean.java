/*
 * Holds a response that carries one IllegallCityBean under each of 23 fixed keys, and each bean
 * has a province code, a province name and a list of IllegallCityMode city entries. Callers fill
 * the keyed fields through the setters and then read them one at a time or together through
 * getallProvice, which gathers them into one list in a fixed order. The nested beans' string
 * getters turn null or empty values into empty strings, so readers can use them without null
 * checks. The city-list getter returns its field unchanged.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

import java.util.ArrayList;

/**
 * Each of the 23 keyed fields starts null and stays null until its setter is called; nothing here
 * checks that they are set before getallProvice runs.
 */
public class ResultBean extends BaseBean {
    private IllegallCityBean BJ;
    private IllegallCityBean SH;
    private IllegallCityBean ZJ;
    private IllegallCityBean FJ;
    private IllegallCityBean JL;
    private IllegallCityBean LN;
    private IllegallCityBean SD;
    private IllegallCityBean HN;
    private IllegallCityBean JS;
    private IllegallCityBean SX;
    private IllegallCityBean QH;
    private IllegallCityBean GD;
    private IllegallCityBean FB;
    private IllegallCityBean HLJ;
    private IllegallCityBean YN;
    private IllegallCityBean XS;
    private IllegallCityBean HAN;
    private IllegallCityBean GZ;
    private IllegallCityBean GS;
    private IllegallCityBean NX;
    private IllegallCityBean HUN;
    private IllegallCityBean CQ;
    private IllegallCityBean GX;

    /**
     * Cache filled by getallProvice; it is created empty with the instance and only that method
     * adds to it.
     */
    ArrayList<IllegallCityBean> allProviceList = new ArrayList<>();

    /**
     * Builds the list on the first call by reading every keyed getter in declaration order, from
     * getBJ through getGX, so index 0 holds BJ's value and index 22 holds GX's. A null field is
     * added as a null entry, so the list holds 23 elements right after that call, even when every
     * field is null. Setter calls made afterwards therefore do not show in the list. The returned
     * object is the cached list itself, so changes a caller makes to it are seen by later callers.
     */
    public ArrayList<IllegallCityBean> getallProvice() {
        // Size zero is the only rebuild signal, so a list that a caller has cleared is refilled
        // from the current field values on the next call.
        if (allProviceList.size() == 0) {
            allProviceList.add(getBJ());
            allProviceList.add(getSH());
            allProviceList.add(getZJ());
            allProviceList.add(getFJ());
            allProviceList.add(getJL());
            allProviceList.add(getLN());
            allProviceList.add(getSD());
            allProviceList.add(getHN());
            allProviceList.add(getJS());
            allProviceList.add(getSX());
            allProviceList.add(getQH());
            allProviceList.add(getGD());
            allProviceList.add(getFB());
            allProviceList.add(getHLJ());
            allProviceList.add(getYN());
            allProviceList.add(getXS());
            allProviceList.add(getHAN());
            allProviceList.add(getGZ());
            allProviceList.add(getGS());
            allProviceList.add(getNX());
            allProviceList.add(getHUN());
            allProviceList.add(getCQ());
            allProviceList.add(getGX());
        }
        return allProviceList;
    }

    public IllegallCityBean getBJ() {
        return BJ;
    }

    public void setBJ(IllegallCityBean BJ) {
        this.BJ = BJ;
    }

    public IllegallCityBean getSH() {
        return SH;
    }

    public void setSH(IllegallCityBean SH) {
        this.SH = SH;
    }

    public IllegallCityBean getZJ() {
        return ZJ;
    }

    public void setZJ(IllegallCityBean ZJ) {
        this.ZJ = ZJ;
    }

    public IllegallCityBean getFJ() {
        return FJ;
    }

    public void setFJ(IllegallCityBean FJ) {
        this.FJ = FJ;
    }

    public IllegallCityBean getJL() {
        return JL;
    }

    public void setJL(IllegallCityBean JL) {
        this.JL = JL;
    }

    public IllegallCityBean getLN() {
        return LN;
    }

    public void setLN(IllegallCityBean LN) {
        this.LN = LN;
    }

    public IllegallCityBean getSD() {
        return SD;
    }

    public void setSD(IllegallCityBean SD) {
        this.SD = SD;
    }

    public IllegallCityBean getHN() {
        return HN;
    }

    public void setHN(IllegallCityBean HN) {
        this.HN = HN;
    }

    public IllegallCityBean getJS() {
        return JS;
    }

    public void setJS(IllegallCityBean JS) {
        this.JS = JS;
    }

    public IllegallCityBean getSX() {
        return SX;
    }

    public void setSX(IllegallCityBean SX) {
        this.SX = SX;
    }

    public IllegallCityBean getQH() {
        return QH;
    }

    public void setQH(IllegallCityBean QH) {
        this.QH = QH;
    }

    public IllegallCityBean getGD() {
        return GD;
    }

    public void setGD(IllegallCityBean GD) {
        this.GD = GD;
    }

    public IllegallCityBean getFB() {
        return FB;
    }

    public void setFB(IllegallCityBean FB) {
        this.FB = FB;
    }

    public IllegallCityBean getHLJ() {
        return HLJ;
    }

    public void setHLJ(IllegallCityBean HLJ) {
        this.HLJ = HLJ;
    }

    public IllegallCityBean getYN() {
        return YN;
    }

    public void setYN(IllegallCityBean YN) {
        this.YN = YN;
    }

    public IllegallCityBean getXS() {
        return XS;
    }

    public void setXS(IllegallCityBean XS) {
        this.XS = XS;
    }

    public IllegallCityBean getHAN() {
        return HAN;
    }

    public void setHAN(IllegallCityBean HAN) {
        this.HAN = HAN;
    }

    public IllegallCityBean getGZ() {
        return GZ;
    }

    public void setGZ(IllegallCityBean GZ) {
        this.GZ = GZ;
    }

    public IllegallCityBean getGS() {
        return GS;
    }

    public void setGS(IllegallCityBean GS) {
        this.GS = GS;
    }

    public IllegallCityBean getNX() {
        return NX;
    }

    public void setNX(IllegallCityBean NX) {
        this.NX = NX;
    }

    public IllegallCityBean getHUN() {
        return HUN;
    }

    public void setHUN(IllegallCityBean HUN) {
        this.HUN = HUN;
    }

    public IllegallCityBean getCQ() {
        return CQ;
    }

    public void setCQ(IllegallCityBean CQ) {
        this.CQ = CQ;
    }

    public IllegallCityBean getGX() {
        return GX;
    }

    public void setGX(IllegallCityBean GX) {
        this.GX = GX;
    }

    /**
     * Entry for one keyed field: a province code and name plus its city list. Both string getters
     * return an empty string for null or empty input, so a missing code and a code sent as empty
     * text look the same to callers.
     */
    public static class IllegallCityBean extends BaseBean {
        private String province_code;
        private String province;
        /**
         * Stays null when no list has been set, so callers that iterate it need a null check
         * first.
         */
        private ArrayList<IllegallCityMode> citys;

        public String getProvince_code() {
            return TextUtils.isEmpty(province_code) ? "" : province_code;
        }

        public void setProvince_code(String province_code) {
            this.province_code = province_code;
        }

        public String getProvince() {
            return TextUtils.isEmpty(province) ? "" : province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        /**
         * Unlike the string getters, returns the field as stored, so it is null until setCitys is
         * called with a list.
         */
        public ArrayList<IllegallCityMode> getCitys() {
            return citys;
        }

        public void setCitys(ArrayList<IllegallCityMode> citys) {
            this.citys = citys;
        }
    }

    /**
     * One city entry. Every getter returns an empty string in place of null or empty text, so for
     * example a city_name left unset reads as empty through getCity_name.
     */
    public static class IllegallCityMode {

        private String city_name;
        private String city_code;
        private String abbr;
        private String engine;
        private String engineno;
        private String classa;
        private String classno;
        private String regist;
        private String registno;

        public String getCity_name() {
            return TextUtils.isEmpty(city_name) ? "" : city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_code() {
            return TextUtils.isEmpty(city_code) ? "" : city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public String getAbbr() {
            return TextUtils.isEmpty(abbr) ? "" : abbr;
        }

        public void setAbbr(String abbr) {
            this.abbr = abbr;
        }

        public String getEngine() {
            return TextUtils.isEmpty(engine) ? "" : engine;
        }

        public void setEngine(String engine) {
            this.engine = engine;
        }

        public String getEngineno() {
            return TextUtils.isEmpty(engineno) ? "" : engineno;
        }

        public void setEngineno(String engineno) {
            this.engineno = engineno;
        }

        public String getClassa() {
            return TextUtils.isEmpty(classa) ? "" : classa;
        }

        public void setClassa(String classa) {
            this.classa = classa;
        }

        public String getClassno() {
            return TextUtils.isEmpty(classno) ? "" : classno;
        }

        public void setClassno(String classno) {
            this.classno = classno;
        }

        public String getRegist() {
            return TextUtils.isEmpty(regist) ? "" : regist;
        }

        public void setRegist(String regist) {
            this.regist = regist;
        }

        public String getRegistno() {
            return TextUtils.isEmpty(registno) ? "" : registno;
        }

        public void setRegistno(String registno) {
            this.registno = registno;
        }

        @Override
        public String toString() {
            // Builds the text from the raw fields rather than the getters, so an unset field
            // prints as null here, such as city_name='null', while getCity_name returns an empty
            // string for the same object.
            return "IllegallCityMode{" +
                    "city_name='" + city_name + '\'' +
                    ", city_code='" + city_code + '\'' +
                    ", abbr='" + abbr + '\'' +
                    ", engine='" + engine + '\'' +
                    ", engineno='" + engineno + '\'' +
                    ", classa='" + classa + '\'' +
                    ", classno='" + classno + '\'' +
                    ", regist='" + regist + '\'' +
                    ", registno='" + registno + '\'' +
                    '}';
        }
    }
}
