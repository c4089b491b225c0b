/*
 * A reply whose list field holds a single ActionDetail.Film rather than a list.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

public class MovieFilmDetailModel extends BaseModel {

	private ActionDetail.Film list;

	public ActionDetail.Film getList() {
		return list;
	}
}
