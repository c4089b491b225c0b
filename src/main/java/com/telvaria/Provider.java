/*
 * Gives the tracker the position of the player it was built with, in seconds rounded to two
 * places, while bitrate and frame rate are always 0.
 */
package com.telvaria;

import android.media.MediaPlayer;
import android.util.Log;

import com.gridsum.videotracker.provider.ILiveInfoProvider;
import com.gridsum.videotracker.provider.IVodInfoProvider;

import java.math.BigDecimal;

/**
 *         Description 传相对播放时间
 */
public class Provider implements IVodInfoProvider,ILiveInfoProvider{
		MediaPlayer mp;
		public Provider(MediaPlayer mediaplayer){
			this.mp=mediaplayer;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

		@Override
		public double getFramesPerSecond() {
			return 0;
		}

		@Override
		public double getPosition() {
			double dPosition = 0;
			try {
				// For example 12345 ms gives 12.345, rounded half up to 12.35; any exception, such
				// as from a released player, gives 0.
				dPosition = (double) mp.getCurrentPosition() / 1000;
				dPosition =BigDecimal.valueOf(dPosition).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				Log.e("abandon",dPosition+"");
			} catch (Exception e) {
				dPosition = 0;
			}
			return dPosition;
		}
	}
