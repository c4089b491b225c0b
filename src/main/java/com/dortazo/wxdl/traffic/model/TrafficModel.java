/*
 * Carries one traffic report between the server, the screens and the local played-reports table.
 * Gson fills it from the server's JSON, and TrafficDataBase writes it back out as JSON. It is
 * Serializable so lists of reports can ride in Intents, as TrafficAdapter does when it hands one
 * report to PlayerService. Apart from play and read, the fields only have getters.
 */
package com.dortazo.wxdl.traffic.model;

import java.io.Serializable;

/**
 * One road traffic report as the server sends it (the JSON keys are the field names). play and
 * read are screen state: the row that is playing, and a report already heard.
 */
public class TrafficModel implements Serializable {
	/**
	 * A fixed serialVersionUID lets both sides of a broadcast deserialize a report even when the
	 * class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private int cate;
	private String content;
	/**
	 * Coordinates are kept as text, so callers must parse them before using them on a map.
	 */
	private String baidu_lat;
	private String baidu_lng;
	private String add_time;
	private String audio;
	private int audio_second;
	private String img1, img2, img3;
	private String img1_thumb, img2_thumb, img3_thumb;
	private String user_name;
	private int user_level;
	private String avatar;
	/**
	 * Not transient, so Gson also saves these flags into the played-reports table.
	 */
	private boolean play;
	private boolean read;

	public String getId() {
		return id;
	}

	public int getCate() {
		return cate;
	}

	public String getContent() {
		return content;
	}

	public String getBaidu_lat() {
		return baidu_lat;
	}

	public String getBaidu_lng() {
		return baidu_lng;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getAudio() {
		return audio;
	}

	public int getAudio_second() {
		return audio_second;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getImg1_thumb() {
		return img1_thumb;
	}

	public String getImg2_thumb() {
		return img2_thumb;
	}

	public String getImg3_thumb() {
		return img3_thumb;
	}

	public String getUser_name() {
		return user_name;
	}

	public int getUser_level() {
		return user_level;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
