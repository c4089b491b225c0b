/*
 * Models the saved-cinemas reply: list wraps a collection whose entries each hold a collectId and
 * the cinema's name, logo and address, all as strings.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

import java.util.ArrayList;

/**
 * 我收藏的影院。
 */
public class MovieQueryCinemaCollectionBaseModel extends BaseModel {

	private QueryCinemaCollection list;

	public QueryCinemaCollection getList() {
		return list;
	}

	public static class QueryCinemaCollection {
		/**
		 * Readers must go two levels down, getList().getCollection(), to reach the entries.
		 */
		private ArrayList<CollectionCinema> collection;

		public ArrayList<CollectionCinema> getCollection() {
			return collection;
		}

		public static class CollectionCinema {
			private String collectId;
			private String cinemaName;
			private String cinemaLogo;
			private String address;

			public String getCollectId() {
				return collectId;
			}

			public String getCinemaName() {
				return cinemaName;
			}

			public String getCinemaLogo() {
				return cinemaLogo;
			}

			public String getAddress() {
				return address;
			}
		}
	}
}
