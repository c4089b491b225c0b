/*
 * Models an activity detail reply as nested Serializable objects. list holds the activity's name,
 * content, link, start and end times and image, together with one Film, one Cinema and a list of
 * Schema entries. Each Schema pairs a film and a cinema with their Showtime list. Film and Cinema
 * are shared types: MovieFilmDetailModel returns an ActionDetail.Film. Every leaf value is a
 * String, so times, prices, durations and ratings must be parsed before use.
 */
package com.dortazo.wxdl.movieticket.model;

import com.dortazo.wxdl.common.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动详情：活动本身、它的影片或影院，以及各影院/影片的场次（schema）。
 */
public class ActionDetail extends BaseModel {

	private ResultDetail list;

	public ResultDetail getList() {
		return list;
	}

	/**
	 * Serializable, like every nested type here, so a whole detail with its film, cinema and
	 * schedules can go into an Intent or Bundle as one extra.
	 */
	public static class ResultDetail implements Serializable {
		private String name;
		private String content;
		private String link;
		private String startTime;
		private String endTime;
		private String image;
		private Film film;
		private Cinema cinema;
		/**
		 * Each entry carries its own film and cinema, so schedules for several cinemas or several
		 * films fit in one list.
		 */
		private ArrayList<Schema> schema;

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getLink() {
			return link;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getImage() {
			return image;
		}

		public Film getFilm() {
			return film;
		}

		public Cinema getCinema() {
			return cinema;
		}

		public ArrayList<Schema> getSchema() {
			return schema;
		}
	}

	public static class Film implements Serializable {
		private String filmId;
		private String filmName;
		private String thumbImg;
		private String filmType;
		private String duration;
		/**
		 * The rating is kept as text, so parse it before doing arithmetic.
		 */
		private String averageDegree;
		private String filmDesc;

		public String getFilmId() {
			return filmId;
		}

		public String getFilmName() {
			return filmName;
		}

		public String getThumbImg() {
			return thumbImg;
		}

		public String getFilmType() {
			return filmType;
		}

		public String getDuration() {
			return duration;
		}

		public String getAverageDegree() {
			return averageDegree;
		}

		public String getFilmDesc() {
			return filmDesc;
		}
	}

	public static class Cinema implements Serializable {
		private String cinemaName;
		private String cinemaLogo;
		private String address;
		private String phoneNo;
		private String averageDegree;

		public String getCinemaName() {
			return cinemaName;
		}

		public String getCinemaLogo() {
			return cinemaLogo;
		}

		public String getAddress() {
			return address;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public String getAverageDegree() {
			return averageDegree;
		}
	}

	public static class Schema implements Serializable {
		private Film film;
		private Cinema cinema;
		private ArrayList<Showtime> showtime;

		public Film getFilm() {
			return film;
		}

		public Cinema getCinema() {
			return cinema;
		}

		public ArrayList<Showtime> getShowtime() {
			return showtime;
		}
	}

	/** 一个场次；showtimeId 用于选座和锁座。 */
	public static class Showtime implements Serializable {
		private String showtimeId;
		private String showDate;
		private String showTime;
		private String showType;
		private String hallName;
		/**
		 * Both prices are strings; parse them, for example with new BigDecimal(salePrice), before
		 * comparing or adding them.
		 */
		private String salePrice;
		private String cinemaPrice;

		public String getShowtimeId() {
			return showtimeId;
		}

		public String getShowDate() {
			return showDate;
		}

		public String getShowTime() {
			return showTime;
		}

		public String getShowType() {
			return showType;
		}

		public String getHallName() {
			return hallName;
		}

		public String getSalePrice() {
			return salePrice;
		}

		public String getCinemaPrice() {
			return cinemaPrice;
		}
	}
}
