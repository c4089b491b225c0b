/*
 * Starts a UnionPay payment by passing the stored order number and mode to UPPayAssistEx; PlayUtil
 * supplies mode "00".
 */
package com.dortazo.wxdl.ticket.play.plugin;

import android.content.Context;

import com.unionpay.UPPayAssistEx;

public class PluginPay {

	private Context mContext;  
	private String tn;
	/**
	 *tn 订单编号
	 *mode 开发模式  00测试 01正式 
	 */
	private String mode;
	public PluginPay(Context context, String tn, String mode){  
	    this.mContext = context;  
	    this.tn =tn;
	    this.mode = mode;
	    }  

	public void pay(){
		UPPayAssistEx.startPay(mContext, null, null, tn, mode);
	}
	
}
