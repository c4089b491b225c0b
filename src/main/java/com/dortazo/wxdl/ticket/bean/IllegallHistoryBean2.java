package com.dortazo.wxdl.ticket.bean;

/**
 * One stored violation query (city code, plate, engine and frame numbers), kept as JSON in the
 * preferences. toString names all four fields: equal texts mean the same query.
 */
public class IllegallHistoryBean2 {
	private String city_code;
	private String hphm;
	private String engineno;
	private String classno;

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getHphm() {
		return hphm;
	}

	public void setHphm(String hphm) {
		this.hphm = hphm;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	@Override
	public String toString() {
		return "IllegallHistoryBean [city_code=" + city_code + ", hphm=" + hphm + ", engineno="
				+ engineno + ", classno=" + classno + "]";
	}
}
