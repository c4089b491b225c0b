package com.dortazo.wxdl.electricity.model;

/** An electricity account number the server keeps for the logged-in user. */
public class AccountModel {
	private String account;

	public String getAccount() {
		return account;
	}
}
