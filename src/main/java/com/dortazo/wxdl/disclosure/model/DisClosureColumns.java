/*
 * Holds a parsed result: an error message that stays null until set, and a list of added column
 * entries, each reached through plain getters and setters.
 */
package com.dortazo.wxdl.disclosure.model;

import java.util.List;

public class DisClosureColumns {
	private String errormsg = null;
	private List<DisClosureAddColumn> detail;

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public List<DisClosureAddColumn> getDetail() {
		return detail;
	}

	public void setDetail(List<DisClosureAddColumn> detail) {
		this.detail = detail;
	}

}
