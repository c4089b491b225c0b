/*
 * Adds a list field whose element type T is chosen by each use of this reply.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

import java.util.List;

public class MovieBaseListModel<T> extends BaseModel {

	private List<T> list;

	public List<T> getList() {
		return list;
	}
}
