/*
 * Holds one ticket record as strings, plus a nested segment group that wraps a single segment bean
 * with flight, airport, baggage and status values. Most getters turn null or empty into "" so
 * callers can display or join them without a null check. psgrType, infantBirthDay,
 * unaccompaniedChildAge, eTicketType and segmentGroup are returned as stored and may be null. The
 * segment bean splits the same way: airline, type, segmentStatus, baggagePiece, the two validity
 * dates and isFPC come back as stored.
 */
package com.dortazo.wxdl.ticket.bean;

import android.text.TextUtils;

import com.dortazo.wxdl.ticket.base.BaseBean;

public class DetrBean extends BaseBean {

	/**
	 * Every field from here through signingInfo has a getter that maps null or empty to "".
	 */
	private String originalIssue;
	private String payMethod;
	private String currencyType;
	private String followTicketNo;
	private String exchangeInfo;
	private String signingInfo;

	/**
	 * tourCode through dstCity also read back as "" when unset.
	 */
	private String tourCode;
	private String ISI;
	private String issueAirline;
	private String orgCity;
	private String dstCity;

	/**
	 * In this group psgrName, fare, tax and totalAmount are normalized to "", while psgrType and
	 * the two commented fields are returned as stored.
	 */
	private String psgrName;
	private String psgrType;
	private String infantBirthDay; // 出生日期
	private String unaccompaniedChildAge; // 无人陪伴儿童年龄
	private String fare;
	private String tax;
	private String totalAmount;

	private String ticketNo;
	private String receiptPrinted;
	private String remark;

	/**
	 * eTicketType and segmentGroup have plain getters, so a caller must null-check them before
	 * use.
	 */
	private String eTicketType;
	/**
	 * Segment data is reached as getSegmentGroup().getIBE_DETR_TKT_Segment(), and either step
	 * returns null when unset.
	 */
	private SegmentGroupBean segmentGroup;

	public String getOriginalIssue() {
		return TextUtils.isEmpty(originalIssue) ? "" : originalIssue;
	}

	public void setOriginalIssue(String originalIssue) {
		this.originalIssue = originalIssue;
	}

	public String getPayMethod() {
		return TextUtils.isEmpty(payMethod) ? "" : payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getCurrencyType() {
		return TextUtils.isEmpty(currencyType) ? "" : currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getFollowTicketNo() {
		return TextUtils.isEmpty(followTicketNo) ? "" : followTicketNo;
	}

	public void setFollowTicketNo(String followTicketNo) {
		this.followTicketNo = followTicketNo;
	}

	public String getExchangeInfo() {
		return TextUtils.isEmpty(exchangeInfo) ? "" : exchangeInfo;
	}

	public void setExchangeInfo(String exchangeInfo) {
		this.exchangeInfo = exchangeInfo;
	}

	public String getSigningInfo() {
		return TextUtils.isEmpty(signingInfo) ? "" : signingInfo;
	}

	public void setSigningInfo(String signingInfo) {
		this.signingInfo = signingInfo;
	}

	public String getTourCode() {
		return TextUtils.isEmpty(tourCode) ? "" : tourCode;
	}

	public void setTourCode(String tourCode) {
		this.tourCode = tourCode;
	}

	public String getISI() {
		return TextUtils.isEmpty(ISI) ? "" : ISI;
	}

	public void setISI(String iSI) {
		ISI = iSI;
	}

	public String getIssueAirline() {
		return TextUtils.isEmpty(issueAirline) ? "" : issueAirline;
	}

	public void setIssueAirline(String issueAirline) {
		this.issueAirline = issueAirline;
	}

	public String getOrgCity() {
		return TextUtils.isEmpty(orgCity) ? "" : orgCity;
	}

	public void setOrgCity(String orgCity) {
		this.orgCity = orgCity;
	}

	public String getDstCity() {
		return TextUtils.isEmpty(dstCity) ? "" : dstCity;
	}

	public void setDstCity(String dstCity) {
		this.dstCity = dstCity;
	}

	public String getPsgrName() {
		return TextUtils.isEmpty(psgrName) ? "" : psgrName;
	}

	public void setPsgrName(String psgrName) {
		this.psgrName = psgrName;
	}

	/**
	 * fare, tax and totalAmount are strings; no getter parses them or checks that totalAmount
	 * equals fare plus tax.
	 */
	public String getFare() {
		return TextUtils.isEmpty(fare) ? "" : fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public String getTax() {
		return TextUtils.isEmpty(tax) ? "" : tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public String getTotalAmount() {
		return TextUtils.isEmpty(totalAmount) ? "" : totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTicketNo() {
		return TextUtils.isEmpty(ticketNo) ? "" : ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getReceiptPrinted() {
		return TextUtils.isEmpty(receiptPrinted) ? "" : receiptPrinted;
	}

	public void setReceiptPrinted(String receiptPrinted) {
		this.receiptPrinted = receiptPrinted;
	}

	public String getRemark() {
		return TextUtils.isEmpty(remark) ? "" : remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Unlike the getters above, this returns the stored value unchanged, so null stays null.
	 */
	public String getInfantBirthDay() {
		return infantBirthDay;
	}

	public void setInfantBirthDay(String infantBirthDay) {
		this.infantBirthDay = infantBirthDay;
	}

	/**
	 * psgrType is returned as stored, and nothing here limits it to a fixed set of values.
	 */
	public String getPsgrType() {
		return psgrType;
	}

	public void setPsgrType(String psgrType) {
		this.psgrType = psgrType;
	}

	public String getUnaccompaniedChildAge() {
		return unaccompaniedChildAge;
	}

	public void setUnaccompaniedChildAge(String unaccompaniedChildAge) {
		this.unaccompaniedChildAge = unaccompaniedChildAge;
	}

	public String getETicketType() {
		return eTicketType;
	}

	public void setETicketType(String eTicketType) {
		this.eTicketType = eTicketType;
	}

	public SegmentGroupBean getSegmentGroup() {
		return segmentGroup;
	}

	public void setSegmentGroup(SegmentGroupBean segmentGroup) {
		this.segmentGroup = segmentGroup;
	}

	/**
	 * Has one field holding a single segment bean, not a list.
	 */
	public static class SegmentGroupBean extends BaseBean {
		
		private IBEDETRTKTSegmentBean IBE_DETR_TKT_Segment;

		public IBEDETRTKTSegmentBean getIBE_DETR_TKT_Segment() {
			return IBE_DETR_TKT_Segment;
		}

		public void setIBE_DETR_TKT_Segment(IBEDETRTKTSegmentBean IBE_DETR_TKT_Segment) {
			this.IBE_DETR_TKT_Segment = IBE_DETR_TKT_Segment;
		}

		public static class IBEDETRTKTSegmentBean extends BaseBean {
			private String segmentStatus;
			private String type;
			private String airline;
			private String flightNo;
			private String cabin;
			private String depAirportCode;
			private String arrAirportCode;
			private String depTime;
			private String startValidityDate;
			private String endValidityDate;
			private String baggageWeight;
			private String baggagePiece;
			
			/**
			 * pnrNo, ticketStatus and boardingNo read back as "" when unset; isFPC does not.
			 */
			private String pnrNo;
			private String ticketStatus;
			private String isFPC;
			private String boardingNo;

			public String getBoardingNo() {
				return TextUtils.isEmpty(boardingNo) ? "" : boardingNo;
			}

			public void setBoardingNo(String boardingNo) {
				this.boardingNo = boardingNo;
			}

			/**
			 * airline is returned as stored while flightNo is normalized, so joining the two in
			 * Java with airline null gives text that starts with "null".
			 */
			public String getAirline() {
				return airline;
			}

			public void setAirline(String airline) {
				this.airline = airline;
			}

			public String getArrAirportCode() {
				return TextUtils.isEmpty(arrAirportCode) ? "" : arrAirportCode;
			}

			public void setArrAirportCode(String arrAirportCode) {
				this.arrAirportCode = arrAirportCode;
			}

			/**
			 * Reads "" when unset, so a caller that parses it as a number must handle the empty
			 * string.
			 */
			public String getBaggageWeight() {
				return TextUtils.isEmpty(baggageWeight) ? "" : baggageWeight;
			}

			public void setBaggageWeight(String baggageWeight) {
				this.baggageWeight = baggageWeight;
			}

			public String getCabin() {
				return TextUtils.isEmpty(cabin) ? "" : cabin;
			}

			public void setCabin(String cabin) {
				this.cabin = cabin;
			}

			public String getDepAirportCode() {
				return TextUtils.isEmpty(depAirportCode) ? "" : depAirportCode;
			}

			public void setDepAirportCode(String depAirportCode) {
				this.depAirportCode = depAirportCode;
			}

			public String getDepTime() {
				return TextUtils.isEmpty(depTime) ? "" : depTime;
			}

			public void setDepTime(String depTime) {
				this.depTime = depTime;
			}

			public String getFlightNo() {
				return TextUtils.isEmpty(flightNo) ? "" : flightNo;
			}

			public void setFlightNo(String flightNo) {
				this.flightNo = flightNo;
			}

			public String getPnrNo() {
				return TextUtils.isEmpty(pnrNo) ? "" : pnrNo;
			}

			public void setPnrNo(String pnrNo) {
				this.pnrNo = pnrNo;
			}

			/**
			 * segmentStatus and type come back as stored, while ticketStatus below is normalized.
			 */
			public String getSegmentStatus() {
				return segmentStatus;
			}

			public void setSegmentStatus(String segmentStatus) {
				this.segmentStatus = segmentStatus;
			}

			public String getTicketStatus() {
				return TextUtils.isEmpty(ticketStatus) ? "" : ticketStatus;
			}

			public void setTicketStatus(String ticketStatus) {
				this.ticketStatus = ticketStatus;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			/**
			 * baggagePiece is returned as stored, unlike baggageWeight.
			 */
			public String getBaggagePiece() {
				return baggagePiece;
			}

			public void setBaggagePiece(String baggagePiece) {
				this.baggagePiece = baggagePiece;
			}

			/**
			 * The validity dates are plain strings with no parsing or range check here, and an
			 * unset date reads as null.
			 */
			public String getEndValidityDate() {
				return endValidityDate;
			}

			public void setEndValidityDate(String endValidityDate) {
				this.endValidityDate = endValidityDate;
			}

			public String getStartValidityDate() {
				return startValidityDate;
			}

			public void setStartValidityDate(String startValidityDate) {
				this.startValidityDate = startValidityDate;
			}

			/**
			 * isFPC is a String, not a boolean, so any flag check compares its text; it is null
			 * when unset.
			 */
			public String getIsFPC() {
				return isFPC;
			}

			public void setIsFPC(String isFPC) {
				this.isFPC = isFPC;
			}

		}

	}
}
