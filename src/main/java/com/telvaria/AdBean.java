package com.telvaria;

import java.util.List;

/**
 * Ad list of one player node, as the ad server sends it: a start video, a pause picture and an end
 * video, each a list of resources of which the first is used.
 */
public class AdBean {
	public StartADBean Start_AD;
	public PauseADBean Pause_AD;
	public EndADBean End_AD;

	public StartADBean getStart_AD() {
		return Start_AD;
	}

	public PauseADBean getPause_AD() {
		return Pause_AD;
	}

	public EndADBean getEnd_AD() {
		return End_AD;
	}

	public static class ResourceBean {
		/** "video" or "bitmap". */
		public String type;
		public String address;

		public String getType() {
			return type;
		}

		public String getAddress() {
			return address;
		}
	}

	public static class Slot {
		public List<ResourceBean> resource;

		public List<ResourceBean> getResource() {
			return resource;
		}
	}

	public static class StartADBean extends Slot {
	}

	public static class PauseADBean extends Slot {
	}

	public static class EndADBean extends Slot {
	}
}
