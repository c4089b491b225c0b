/*
 * Models the saved-films reply: list wraps a collection whose entries each hold a collectId, a
 * title, a thumbnail and a description, all as strings.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

import java.util.ArrayList;

/**
 * 我收藏的影片。
 */
public class MovieQueryFilmCollectionBaseModel extends BaseModel {

	private QueryFilmCollection list;

	public QueryFilmCollection getList() {
		return list;
	}

	public static class QueryFilmCollection {
		private ArrayList<Collection> collection;

		public ArrayList<Collection> getCollection() {
			return collection;
		}

		public static class Collection {
			private String collectId;
			/**
			 * The title key here is cFilmName, not the filmName used in ActionDetail.Film, and its
			 * getter is getCFilmName.
			 */
			private String cFilmName;
			private String thumbImg;
			private String filmDesc;

			public String getCollectId() {
				return collectId;
			}

			public String getCFilmName() {
				return cFilmName;
			}

			public String getThumbImg() {
				return thumbImg;
			}

			public String getFilmDesc() {
				return filmDesc;
			}
		}
	}
}
