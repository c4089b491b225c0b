/*
 * Holds one home feed entry: its display fields, plus a nested Data object describing what the
 * entry leads to. Every field is a plain string read and written through accessors, with no checks
 * or conversion.
 */
package com.dortazo.wxdl.mainPage.iconsetting;

/**
 * An entry of the home feed (ad/info, blocks pos1..pos6). Data is its link_data: module, action and
 * web address plus the "parma" fields, which LinkUtil.linkClick routes on.
 */
public class MainNewsModel {

	private String id;
	private String mid;
	private String pos;
	private String title;
	private String ftitle;
	private String share_title;
	/**
	 * The only field given a starting value: it starts as an empty string, so an instance whose
	 * image is never set returns "" rather than null.
	 */
	private String img = "";
	/**
	 * link and jumptype are stored as given; nothing here ties them to link_data.
	 */
	private String link;
	private String jumptype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFtitle() {
		return ftitle;
	}

	public void setFtitle(String ftitle) {
		this.ftitle = ftitle;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getJumptype() {
		return jumptype;
	}

	public void setJumptype(String jumptype) {
		this.jumptype = jumptype;
	}

	/**
	 * Null until setLink_data is called, so callers that read module or action through it need a
	 * null check.
	 */
	private Data link_data;

	public Data getLink_data() {
		return link_data;
	}

	public void setLink_data(Data link_data) {
		this.link_data = link_data;
	}

	/**
	 * A non-static inner class: each Data belongs to an enclosing MainNewsModel, so code outside
	 * must create one as outer.new Data().
	 */
	public class Data {

		/**
		 * Every Data field starts as null; nothing here requires module or action to be set.
		 */
		private String module;
		private String action;
		private String weburl;
		private String id;
		private String programScheduleId;
		private String title;
		private String share_title;
		private String link;
		private String img;
		private String content;

		public String getModule() {
			return module;
		}

		public void setModule(String module) {
			this.module = module;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getWeburl() {
			return weburl;
		}

		public void setWeburl(String weburl) {
			this.weburl = weburl;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getProgramScheduleId() {
			return programScheduleId;
		}

		public void setProgramScheduleId(String programScheduleId) {
			this.programScheduleId = programScheduleId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getShare_title() {
			return share_title;
		}

		public void setShare_title(String share_title) {
			this.share_title = share_title;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
