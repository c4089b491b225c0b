/*
 * Mirrors the app configuration reply as nested plain objects: an update notice with its version
 * details, and home-page settings under config.index.
 */
package com.dortazo.wxdl.common.model;

/**
 * App configuration (the data object of appConf/index): update notice and home timings.
 */
public class MainConfigModel {

	private DataList dataList;

	public DataList getDataList() {
		return dataList;
	}

	public static class DataList {
		/**
		 * Kept as the server's raw text; nothing here turns it into a boolean.
		 */
		private String need_update;
		private Version version;
		private Config config;

		public String getNeed_update() {
			return need_update;
		}

		public Version getVersion() {
			return version;
		}

		public Config getConfig() {
			return config;
		}
	}

	public static class Version {
		private String andr_url;
		private String description;
		private String platform;
		/**
		 * Raw text as well; its meaning is left to callers.
		 */
		private String forced_update;

		public String getAndr_url() {
			return andr_url;
		}

		public String getDescription() {
			return description;
		}

		public String getPlatform() {
			return platform;
		}

		public String getForced_update() {
			return forced_update;
		}
	}

	public static class Config {
		private Index index;

		public Index getIndex() {
			return index;
		}
	}

	/**
	 * Both values stay strings as sent, with no unit or parsing applied here.
	 */
	public static class Index {
		private String huandeng;
		private String guangbo;

		public String getHuandeng() {
			return huandeng;
		}

		public String getGuangbo() {
			return guangbo;
		}
	}
}
