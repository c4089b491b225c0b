/*
 * A Serializable film entry that holds only an id and a name, both as strings.
 */
package com.dortazo.wxdl.movieticket.model;

import java.io.Serializable;

public class MovieHotFilms implements Serializable {
	private String filmId;
	private String filmName;

	public String getFilmId() {
		return filmId;
	}

	public String getFilmName() {
		return filmName;
	}
}
