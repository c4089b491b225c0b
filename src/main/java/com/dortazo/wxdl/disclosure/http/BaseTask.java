/*
 * Runs a subclass's getData() on a background thread while an optional non-cancelable loading
 * dialog is shown, then on the UI thread runs a success or error callback. The callbacks arrive as
 * execute() arguments: the first is for success and the second for error. doInBackground turns the
 * result into an error text, and an empty text means success. onPostExecute closes the dialog and
 * picks the branch.
 */
package com.dortazo.wxdl.disclosure.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortazo.wxdl.ticket.util.DialogLoading;

public abstract class BaseTask extends AsyncTask<Runnable, Void, String>
{

	private Dialog progressDialog = null;
	private String          preDialogMessage = "";
	
	private Runnable finishRunnable = null;
	
	private Runnable errorRunnable = null;
	
	protected Context mContext = null;
	
	public BaseTask(int message,Context mContext)
	{
		// mContext must be set before getString, which reads resources through it.
		this.mContext = mContext;
		this.preDialogMessage = getString(message);
	}
	
	public BaseTask(Context mContext)
	{
		this.mContext = mContext;
	}
	
	public BaseTask(String message,Context mContext)
	{
		this.preDialogMessage = message;
		this.mContext = mContext;
	}

	@Override
	protected void onPreExecute()
	{
		
		// No dialog when the message is empty, as with the context-only constructor.
		if(!TextUtils.isEmpty(preDialogMessage))
		{
			if(progressDialog != null){
				if(progressDialog.isShowing()){
					closeProgressDialog();
				}
			}
			progressDialog =DialogLoading.showLoading(mContext, preDialogMessage); 
	        progressDialog.setCancelable(false);
	        if(mContext!=null){
		        if(!((Activity) mContext).isFinishing()){
					progressDialog.show();
					}
	        }
			

			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				public void onCancel(DialogInterface dialog)
				{
					cancel(true);
				}
			});
		}
	}

	@Override
	protected String doInBackground(Runnable... params)
	{
		String message = "";
		
		if (params.length == 0)
		{
			// With no runnables, getData is skipped and "" is returned, which onPostExecute treats
			// as success with nothing to run.
			return message;
		}
		
		finishRunnable =  params[0];
		// The error runnable is kept only when exactly two are passed.
		if (params.length == 2)		
		{
			errorRunnable =  params[1];	
		}

		try
		{
			message = getData();
		}
		catch (Exception ex)
		{
			// A fixed "retry later" message replaces the exception, so any failure yields
			// non-empty text.
			message = "调用数据出错，请稍后重试";
			ex.printStackTrace();
		}
		
		return message;
	}

	/**
	 * Return empty or null for success; any other text becomes the error message.
	 */
	public abstract String getData() throws Exception;
	

	@Override
	protected void onPostExecute(String errMessage)
	{

		closeProgressDialog();
		
		// A cancelled task runs neither callback.
		if (!isCancelled())
		{
			if(TextUtils.isEmpty(errMessage)){
				if (finishRunnable != null)
				{
					finishRunnable.run();
				}
			}else{
				onStateError(errMessage);
				if (errorRunnable != null)
				{
					errorRunnable.run();
				}
			} 
		}
	}

	public abstract void onStateError(String errMessage);
	
	public void closeProgressDialog(){
		if (!TextUtils.isEmpty(preDialogMessage) && progressDialog.isShowing() && mContext != null && !((Activity) mContext).isFinishing())
		{
			progressDialog.dismiss();
		}
	}

	public String getString(int messageId){
		return mContext.getResources().getString(messageId);
	}
}
