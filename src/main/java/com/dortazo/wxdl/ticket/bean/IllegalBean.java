package com.dortazo.wxdl.ticket.bean;

/**
 * The result of a violation query (juhe wz/query): lists holds the violations as JSON text.
 */
public class IllegalBean {
	private String lists;

	public String getLists() {
		return lists;
	}

	public void setLists(String lists) {
		this.lists = lists;
	}

	/**
	 * One violation. open is the row's expanded state on screen, not part of the reply.
	 */
	public static class IllegalMode {
		private String date;
		private String area;
		private String act;
		private String fen;
		private String money;
		private String handled;
		private boolean open;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getAct() {
			return act;
		}

		public void setAct(String act) {
			this.act = act;
		}

		public String getFen() {
			return fen;
		}

		public void setFen(String fen) {
			this.fen = fen;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getHandled() {
			return handled;
		}

		public void setHandled(String handled) {
			this.handled = handled;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}
	}
}
