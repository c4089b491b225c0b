/*
 * Models a flight search result as nested beans: PlaneBean wraps IBEFlightsBean, which wraps a
 * single IBEFlightBean. Separately, CabinBean holds a list of IBECabinBean entries, each carrying
 * an FDInfoBean of fare figures. Values are stored as given through setters, and several getters
 * reshape them on every read. Times in HHmm become HH:mm, the discount rate becomes a short 折
 * label, a terminal equal to "[]" reads as empty, and an unset PriceFare reads as "0". Getters
 * without such handling return the stored value, which can be null.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机票航班列表
 */
public class PlaneBean extends BaseBean{

    /**
     * IBE_Flights : {"IBE_Flight":[{"carrier":"CN","FlightNO":"158","orgCity":"MZG","dstcity":"PEK","depDate":"2017-06-16","depTime":"1410","orgAir":"MZG","arrDate":"2017-06-16","arrtime":"1655","dstAir":"PEK","asr":"[布村:C/J]","isEtkt":"T","link":"","meal":true,"planeStyle":"","stopNumber":"0","orgAirportTerminal":"0507","dstAirportTerminal":"0528","flightTime":"02:45","punctualityRate":"","airportTax":"50","fuelTax":"0","priceFare":"0","costFare":"0","cabin":[{"cabinName":"驹田","cabinInfo":"[驹仓位：S-YCI，已结转：2，已售：2，订座：0,折扣：4.00,A:优:1,B:差:0]","FD_Info":{"fare":"1260","airportFee":"50","oilFee":"0","cost":"1100","policyCode":"0","discountRate":"4.00","basicCabinType":"C"}},{"cabinName":"剩余","cabinInfo":"[剩仓位：Y，剩结转：6，本铺余：2，订座：0,折扣：3.60,A:优:1,B:差:0]","FD_Info":{"fare":"1010","airportFee":"50","oilFee":"0","cost":"870","policyCode":"0","discountRate":"3.60","basicCabinType":"Y"}}]}]}
     */

    private IBEFlightsBean IBE_Flights;

    /**
     * Returns the wrapper as set, or null before setIBE_Flights. Each level below needs the same
     * null check, since no level creates a default child.
     */
    public IBEFlightsBean getIBE_Flights() {
        return IBE_Flights;
    }

    public void setIBE_Flights(IBEFlightsBean IBE_Flights) {
        this.IBE_Flights = IBE_Flights;
    }

    /**
     * Intermediate wrapper that holds a single IBEFlightBean and adds no logic of its own.
     */
    public static class IBEFlightsBean implements Serializable{
        private IBEFlightBean IBE_Flight;

        /**
         * Null until setIBE_Flight is called.
         */
        public IBEFlightBean getIBE_Flight() {
            return IBE_Flight;
        }

        public void setIBE_Flight(IBEFlightBean IBE_Flight) {
            this.IBE_Flight = IBE_Flight;
        }

        /**
         * One flight. Every field is a String except meal, so dates, times, fees and counts are
         * all kept as text and only some getters reformat or default them.
         */
        public static class IBEFlightBean implements Serializable{
            /**
             * carrier : CN
             * FlightNO : 158
             * orgCity : MZG
             * dstcity : PEK
             * depDate : 2017-06-16
             * depTime : 1410
             * orgAir : MZG
             * arrDate : 2017-06-16
             * arrtime : 1655
             * dstAir : PEK
             * asr : [布村:C/J]
             * isEtkt : T
             * link :
             * meal : true
             * planeStyle :
             * stopNumber : 0
             * orgAirportTerminal : 0507
             * dstAirportTerminal : 0528
             * flightTime : 02:45
             * punctualityRate :
             * airportTax : 50
             * fuelTax : 0
             * priceFare : 0
             * costFare : 0
             * cabin : [{"cabinName":"驹田","cabinInfo":"[驹仓位：S-YCI，已结转：2，已售：2，订座：0,折扣：4.00,A:优:1,B:差:0]","FD_Info":{"fare":"1260","airportFee":"50","oilFee":"0","cost":"1100","policyCode":"0","discountRate":"4.00","basicCabinType":"C"}},{"cabinName":"剩余","cabinInfo":"[剩仓位：Y，剩结转：6，本铺余：2，订座：0,折扣：3.60,A:优:1,B:差:0]","FD_Info":{"fare":"1010","airportFee":"50","oilFee":"0","cost":"870","policyCode":"0","discountRate":"3.60","basicCabinType":"Y"}}]
             */
            private String carrier;
            private String FlightNO;
            private String orgCity;
            private String dstcity;
            /**
             * getDepDate maps null or empty to "", but getArrDate returns arrDate as stored, so
             * the arrival date can come back null.
             */
            private String depDate;
            private String depTime;
            private String arrDate;
            private String arrtime;
            private String asr;
            /**
             * A text flag such as the sample "T", not a boolean, so readers compare it as a
             * string.
             */
            private String isEtkt;
            private String link;
            /**
             * Primitive boolean, so an unset value reads as false.
             */
            private boolean meal;
            private String planeStyle;
            private String stopNumber;

            private String isCodeShare;
            private String Cabin;
            private String OrgAirportTerminal;
            private String DstAirportTerminal;

            private String FlightTime;
            private String PunctualityRate;
            /**
             * Taxes and fares are kept as text, such as "50" and "0" in the sample above. Any sum
             * needs parsing by the reader, and only PriceFare has a default.
             */
            private String AirportTax;
            private String fuelTax;
            private String PriceFare;
            private String costFare;

            public String getCarrier() {
                // Null or empty carrier gives "" through TextUtils.isEmpty, so the result can be
                // concatenated without a null check.
                return TextUtils.isEmpty(carrier) ? "" : carrier;
            }

            public void setCarrier(String carrier) {
                this.carrier = carrier;
            }

            public String getFlightNO() {
                return FlightNO;
            }

            public void setFlightNO(String FlightNO) {
                this.FlightNO = FlightNO;
            }

            public String getOrgCity() {
                return orgCity;
            }

            public void setOrgCity(String orgCity) {
                this.orgCity = orgCity;
            }

            public String getDstcity() {
                return dstcity;
            }

            public void setDstcity(String dstcity) {
                this.dstcity = dstcity;
            }

            public String getDepDate() {
                return TextUtils.isEmpty(depDate) ? "" : depDate;
            }

            public void setDepDate(String depDate) {
                this.depDate = depDate;
            }

            public String getDepTime() {
                // Null or empty gives "". Otherwise the first four characters are read as HHmm and
                // a colon is inserted between them, so "1410" becomes "14:10".
                if (TextUtils.isEmpty(depTime)) {
                    return "";
                } else {
                    // Needs at least four characters. A shorter non-empty value such as "930"
                    // indexes past the end of the array and throws ArrayIndexOutOfBoundsException,
                    // and any characters after the fourth are dropped.
                    char[] charArray = depTime.toCharArray();
                    StringBuffer sb = new StringBuffer();
                    sb.append(charArray[0]).append(charArray[1]).append(":").append(charArray[2]).append(charArray[3]);
                    return sb.toString();
                }
            }

            public void setDepTime(String depTime) {
                this.depTime = depTime;
            }

            public String getArrDate() {
                return arrDate;
            }

            public void setArrDate(String arrDate) {
                this.arrDate = arrDate;
            }

            public String getArrtime() {
                // Same HHmm to HH:mm reshaping as getDepTime, with the same four-character
                // precondition: "1655" becomes "16:55".
                if (TextUtils.isEmpty(arrtime)) {
                    return "";
                } else {
                    char[] charArray = arrtime.toCharArray();
                    StringBuffer sb = new StringBuffer();
                    sb.append(charArray[0]).append(charArray[1]).append(":").append(charArray[2]).append(charArray[3]);
                    return sb.toString();
                }
            }

            public void setArrtime(String arrtime) {
                this.arrtime = arrtime;
            }

            public String getAsr() {
                return asr;
            }

            public void setAsr(String asr) {
                this.asr = asr;
            }

            public String getIsEtkt() {
                return isEtkt;
            }

            public void setIsEtkt(String isEtkt) {
                this.isEtkt = isEtkt;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public boolean isMeal() {
                return meal;
            }

            public void setMeal(boolean meal) {
                this.meal = meal;
            }

            public String getPlaneStyle() {
                // Null or empty plane style gives "" instead of the stored value.
                return TextUtils.isEmpty(planeStyle) ? "" : planeStyle;
            }

            public void setPlaneStyle(String planeStyle) {
                this.planeStyle = planeStyle;
            }

            public String getStopNumber() {
                // Returned as text such as "0"; it is not parsed into a number here.
                return stopNumber;
            }

            public void setStopNumber(String stopNumber) {
                this.stopNumber = stopNumber;
            }

            public String getIsCodeShare() {
                return isCodeShare;
            }

            public void setIsCodeShare(String isCodeShare) {
                this.isCodeShare = isCodeShare;
            }

            public String getCabin() {
                return Cabin;
            }

            public void setCabin(String cabin) {
                Cabin = cabin;
            }

            public String getOrgAirportTerminal() {
                // Treats the literal text "[]" like a missing value, so null, "" and "[]" all give
                // "". Any other text, such as "0507", is returned unchanged.
                return !TextUtils.isEmpty(OrgAirportTerminal) && !"[]".equals(OrgAirportTerminal) ? OrgAirportTerminal : "";
            }

            public void setOrgAirportTerminal(String orgAirportTerminal) {
                OrgAirportTerminal = orgAirportTerminal;
            }

            public String getDstAirportTerminal() {
                // Same rule as getOrgAirportTerminal: null, "" and "[]" all give "", and anything
                // else passes through.
                return !TextUtils.isEmpty(DstAirportTerminal) && !"[]".equals(DstAirportTerminal) ? DstAirportTerminal : "";
            }

            public void setDstAirportTerminal(String dstAirportTerminal) {
                DstAirportTerminal = dstAirportTerminal;
            }

            public String getFlightTime() {
                // Gives "" for a null or empty FlightTime and the stored text otherwise, such as
                // "02:45". Unlike getDepTime, it does no reformatting.
                return TextUtils.isEmpty(FlightTime) ? "" : TextUtils.isEmpty(FlightTime) ? "" : FlightTime;
            }

            public void setFlightTime(String flightTime) {
                FlightTime = flightTime;
            }

            public String getPunctualityRate() {
                return PunctualityRate;
            }

            public void setPunctualityRate(String punctualityRate) {
                PunctualityRate = punctualityRate;
            }

            public String getAirportTax() {
                return AirportTax;
            }

            public void setAirportTax(String airportTax) {
                AirportTax = airportTax;
            }

            public String getFuelTax() {
                return fuelTax;
            }

            public void setFuelTax(String fuelTax) {
                this.fuelTax = fuelTax;
            }

            public String getPriceFare() {
                // Falls back to "0" rather than "", the only getter in this file with a numeric
                // default, so a reader that parses it gets zero for an unset fare.
                return TextUtils.isEmpty(PriceFare) ? "0" : PriceFare;
            }

            public void setPriceFare(String priceFare) {
                PriceFare = priceFare;
            }

            public String getCostFare() {
                return costFare;
            }

            public void setCostFare(String costFare) {
                this.costFare = costFare;
            }


            /**
             * Holds the list of IBECabinBean entries and adds no logic. Unlike the other nested
             * types, it extends BaseBean instead of implementing Serializable itself.
             */
            public static class CabinBean extends BaseBean{
                /**
                 * IBE_Cabin : [{"cabinName":"驹田","cabinInfo":"[驹仓位：S-YCI，已结转：2，已售：2，订座：0,折扣：4.00,A:优:1,B:差:0]","FD_Info":{"fare":"1260","airportFee":"50","oilFee":"0","cost":"1100","policyCode":"0","discountRate":"4.00","basicCabinType":"C"}},{"cabinName":"剩余","cabinInfo":"[剩仓位：Y，剩结转：6，本铺余：2，订座：0,折扣：3.60,A:优:1,B:差:0]","FD_Info":{"fare":"1010","airportFee":"50","oilFee":"0","cost":"870","policyCode":"0","discountRate":"3.60","basicCabinType":"Y"}}]
                 */

                private ArrayList<IBECabinBean> IBE_Cabin;

                /**
                 * Declared as ArrayList rather than List, so the setter accepts only that class.
                 * Returns null until set.
                 */
                public ArrayList<IBECabinBean> getIBE_Cabin() {
                    return IBE_Cabin;
                }

                public void setIBE_Cabin(ArrayList<IBECabinBean> IBE_Cabin) {
                    this.IBE_Cabin = IBE_Cabin;
                }

                /**
                 * One cabin offer: a name, a free-text info string and an FDInfoBean with the fare
                 * figures. All three are stored and returned as given.
                 */
                public static class IBECabinBean implements Serializable{
                    /**
                     * cabinName : 驹田
                     * cabinInfo : [驹仓位：S-YCI，已结转：2，已售：2，订座：0,折扣：4.00,A:优:1,B:差:0]
                     * FD_Info : {"fare":"1260","airportFee":"50","oilFee":"0","cost":"1100","policyCode":"0","discountRate":"4.00","basicCabinType":"C"}
                     */
                    private String CabinName;
                    private String CabinInfo;
                    /**
                     * Null until setFD_Info is called, so fare details must be read through a
                     * null-checked getFD_Info.
                     */
                    private FDInfoBean FD_Info;

                    public String getCabinName() {
                        return CabinName;
                    }

                    public void setCabinName(String CabinName) {
                        this.CabinName = CabinName;
                    }

                    public String getCabinInfo() {
                        return CabinInfo;
                    }

                    public void setCabinInfo(String CabinInfo) {
                        this.CabinInfo = CabinInfo;
                    }

                    public FDInfoBean getFD_Info() {
                        return FD_Info;
                    }

                    public void setFD_Info(FDInfoBean FD_Info) {
                        this.FD_Info = FD_Info;
                    }

                    /**
                     * Fare figures for one cabin, all held as strings. Only getDiscountRate and
                     * getBasicCabinType transform or default their value; the other getters return
                     * the stored text.
                     */
                    public static class FDInfoBean implements Serializable{
                        /**
                         * fare : 1260
                         * airportFee : 50
                         * oilFee : 0
                         * cost : 1100
                         * policyCode : 0
                         * discountRate : 4.00
                         * basicCabinType : C
                         */
                        private String Fare;
                        private String AirportFee;
                        private String OilFee;
                        private String Cost;
                        private String PolicyCode;
                        private String discountRate;
                        private String basicCabinType;

                        /**
                         * Raw text such as the sample "1260", with no conversion or default, so it
                         * can be null.
                         */
                        public String getFare() {
                            return Fare;
                        }

                        public void setFare(String Fare) {
                            this.Fare = Fare;
                        }

                        public String getPolicyCode() {
                            return PolicyCode;
                        }

                        public void setPolicyCode(String PolicyCode) {
                            this.PolicyCode = PolicyCode;
                        }

                        /**
                         * Null, empty, or a single character all give "". Any characters after the
                         * second are ignored, except that a dot in second place is skipped: "3.60"
                         * -> "3.6折". A whole number loses its ".0": "80" -> "8.0折" ->
                         * "8折".
                         */
                        public String getDiscountRate() {
                            String str_dis = "";
                            if (TextUtils.isEmpty(discountRate)) {
                                return "";
                            } else {
                                // first two digits become "X.Y折", e.g. "85" -> "8.5折"
                                char[] charArray = discountRate.toCharArray();
                                // With fewer than two characters there is no digit to place after
                                // the point. The block is skipped, str_dis keeps its initial "",
                                // and that is what gets returned.
                                if (charArray.length>=2){
                                    StringBuffer sb = new StringBuffer();
                                    // When the second character is a dot, the digit after it is
                                    // used, or '0' if the text ends there. So "5." becomes "5.0折"
                                    // and then "5折", and "3.65" becomes "3.6折" because later
                                    // digits are dropped.
                                    char second = charArray[1] == '.' ? (charArray.length >= 3 ? charArray[2] : '0') : charArray[1];
                                    sb.append(charArray[0]).append(".").append(second);
                                    str_dis = sb.toString() + "折";
                                }

                                if (str_dis.endsWith(".0折")){
                                }
                                // replaceAll reads its first argument as a regular expression, so
                                // the dot matches any character. The built text always has '.'
                                // just before its last digit, so only an X.0折 ending is rewritten:
                                // the sample "4.00" becomes "4.0折" and then "4折". An empty str_dis
                                // passes through as "".
                                return str_dis.replaceAll(".0折", "折");
                            }
                        }

                        public void setDiscountRate(String discountRate) {
                            // Stores the rate in its original form, such as "3.60".
                            // getDiscountRate formats it again on every read rather than caching
                            // the label.
                            this.discountRate = discountRate;
                        }

                        public String getAirportFee() {
                            return AirportFee;
                        }

                        public void setAirportFee(String AirportFee) {
                            this.AirportFee = AirportFee;
                        }

                        public String getOilFee() {
                            return OilFee;
                        }

                        public void setOilFee(String OilFee) {
                            this.OilFee = OilFee;
                        }

                        public String getCost() {
                            return Cost;
                        }

                        public void setCost(String Cost) {
                            this.Cost = Cost;
                        }

                        /**
                         * Never returns null: an unset type gives "" rather than one of the
                         * letters listed below.
                         */
                        public String getBasicCabinType() {
                            //basicCabinType	基础舱位等级 F=头等  C=商务  Y=经济
                            return TextUtils.isEmpty(basicCabinType) ? "" : basicCabinType;
                        }

                        public void setBasicCabinType(String basicCabinType) {
                            this.basicCabinType = basicCabinType;
                        }
                    }
                }
            }
        }
    }
}
