/*
 * Claim-history records whose fields have no setters or constructor, so they are filled only by
 * reflection-based parsing.
 */
package com.dortazo.wxdl.traffic.model;

/** Accident claim history; the items are what AccidentHistoryAdapter shows. */
public class AccidentHistoryModel {

	public class AccidentHistoryItem {
		private String accident_no;
		private String status;
		private String add_time;
		private String deal_time;

		public String getAccident_no() {
			return accident_no;
		}

		public String getStatus() {
			return status;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getDeal_time() {
			return deal_time;
		}
	}
}
