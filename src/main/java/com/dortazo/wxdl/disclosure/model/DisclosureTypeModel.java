package com.dortazo.wxdl.disclosure.model;

import java.util.List;

/**
 * A report column: its id (the cateid of its reports), name and the quick-input tags of the editor.
 */
public class DisclosureTypeModel {

	private String id;
	private String name;
	private List<String> tag;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getTag() {
		return tag;
	}
}
