/*
 * Plain data holder for one utility provider, filled field by field through its setters and read
 * back through the matching getters; it does no parsing or checks of its own, so each field stays
 * null until it is set.
 */
package com.dortazo.wxdl.ticket.bean;

/**
 * One water, power or gas provider: company, price (power: miaosu), hotline and address.
 */
public class TicketBean {
	private String company;
	private String price;
	private String miaosu;
	private String contact;
	private String address;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMiaosu() {
		return miaosu;
	}

	public void setMiaosu(String miaosu) {
		this.miaosu = miaosu;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
