package com.dortazo.wxdl.traffic.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the road calls (search, favourites, recommendations): {errorCode, data:[{id, name}]}.
 * Serializable because its items travel in Intent extras.
 */
public class RecommendStreetModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errorCode;
	private List<RecommendStreetItem> data;

	public String getErrorCode() {
		return errorCode;
	}

	public List<RecommendStreetItem> getData() {
		return data;
	}

	/** A road row; type 3 is a section title, 2 a favourite, 1 a recommended road or a result. */
	public class RecommendStreetItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		private int type;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
