package com.dortazo.wxdl.bus.model;

/** An advert (bus RestService.getAd): coach tickets' list page opens its link. */
public class BusAdModel {
	private Ad list;

	public Ad getList() {
		return list;
	}

	public static class Ad {
		/** "2" opens the link outside the app */
		private String type;
		private String url;

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}
	}
}
