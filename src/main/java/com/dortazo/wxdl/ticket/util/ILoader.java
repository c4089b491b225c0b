package com.dortazo.wxdl.ticket.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Image-loading contract. In UniversalImageLoader, a roundCorner above zero is the corner radius
 * and errorPicId serves as both the placeholder and the failure image. The deny-network flag
 * applies to all later loads through the same instance.
 */
public interface ILoader {
	
	/**
	 * 普通的加载类型
	 * @param context
	 * @param targetImageView
	 * @param imgUrl
	 * @param roundCorner
	 * @param errorPicId
	 */
	public void normalLoad(Context context,ImageView targetImageView, String imgUrl, int roundCorner,
			int errorPicId);

	/**
	 * 用于listView加载
	 * @param context
	 * @param targetImageView
	 * @param imgUrl
	 * @param roundCorner
	 * @param errorPicId
	 */
	public void listLoad(Context context,ImageView targetImageView, String imgUrl, int roundCorner, int errorPicId);

	
	/**
	 * 用于viewpage加载
	 * @param context
	 * @param targetImageView
	 * @param imgUrl
	 * @param roundCorner
	 * @param errorPicId
	 * @param progressBar
	 */
	public void viewpageLoad(Context context,ImageView targetImageView, String imgUrl, int roundCorner, int errorPicId,ProgressBar progressBar);

	/**
	 * 用于gridview加载
	 * @param context
	 * @param targetImageView
	 * @param imgUrl
	 * @param roundCorner
	 * @param errorPicId
	 */
	public void gridviewLoad(Context context,ImageView targetImageView, String imgUrl, int roundCorner, int errorPicId);
	
	/**
	 * 用于网络拒绝时调用
	 * @param isDenyNetwork
	 */
	public void setIsDenyNetwork(boolean isDenyNetwork);
	
	/**
	 * 加载图片时支持多种圆角设置
	 */
	public enum ROUNDANGLE {
		ZERO,//不设置圆角
		TEN,
		ALL_ROUND
	}
}
