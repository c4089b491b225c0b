/*
 * Lists the electricity account numbers bound to the current user, read from BUS_SEARCH_HISTORY
 * rows with category 3 and the current Constant.userId. When no local rows exist and
 * Constant.userId is non-zero, it fetches the accounts from the server, stores each as a row and
 * redraws. The right button toggles an edit mode that is passed to the adapter. del removes an
 * account locally and, for a non-zero userId, also on the server. Tapping a row saves that account
 * in preferences and static fields and returns it with result code 1.
 */
package com.dortazo.wxdl.electricity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.electricity.adapter.AccountAdapter;
import com.dortazo.wxdl.electricity.model.AccountModel;
import com.dortazo.wxdl.electricity.util.RestService;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.ArrayList;

public class AccountActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	AccountAdapter accountadapter;
	private ListView listview;
	TextView account_no;
	/**
	 * 0 means normal view and 1 means edit mode; setaccount hands this value to the adapter.
	 */
	private int editid=0;
	private SharedPreferences.Editor editor;
	private SharedPreferences userInfo;
	private BaseDataModel<ArrayList<AccountModel>> model;
	/**
	 * Lets the background delete thread request a redraw on the thread that created this handler,
	 * because setaccount touches views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setaccount();	
				break;
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitSecondLayout(R.layout.electricty_account);
		listview = (ListView)findViewById(R.id.account_listview);
		account_no = (TextView)findViewById(R.id.account_record);
		setRightBtn("编辑");
		setTitle("我的绑定账号");
		accountadapter = new AccountAdapter(AccountActivity.this);
		userInfo = StaticMethod.getSharedPreferences(AccountActivity.this);
		editor = userInfo.edit();	
		setaccount();
		listview.setOnItemClickListener(this);
		setRightClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(editid==0){
					editid=1;
					setRightBtn("完成");
				}else{
					editid=0;
					setRightBtn("编辑");
				}
				setaccount();
			}
		});
	}


	/**
	 * Each call to getUserIdHistory queries the database again. With no local rows and a non-zero
	 * userId, each call also starts a server fetch.
	 */
	void setaccount(){
		if (getUserIdHistory() != null && getUserIdHistory().length > 0) {
			accountadapter.setDetel(editid);
			accountadapter.setAccount(getUserIdHistory());
			listview.setVisibility(View.VISIBLE);
			listview.setAdapter(accountadapter);
			account_no.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			account_no.setVisibility(View.VISIBLE);
			// With no accounts shown, the private account selection is cleared.
			Constant.ELECTRICITY_PRIVATEUSERID="";
		}	
	}
	

	/**
	 * Clears the saved selection and removes the local row first. The server delete happens only
	 * when userId is non-zero; the list is refreshed either way.
	 */
	public void del(final String content_){
		// The saved selection is cleared whichever account is deleted, not only when it equals
		// content_.
		editor.putString("electricity_userid", "");
		editor.commit();
		DatabaseHelper db = new DatabaseHelper(this);
		// content_ is passed as a bound argument, while userId is concatenated into the clause as
		// a number.
		db.getWritableDatabase().delete("BUS_SEARCH_HISTORY",
				"category = 3 and content = ? and userId = " + Constant.userId,
				new String[]{content_});
		db.close();	
		
		if(Constant.userId!=0){
			// The server call runs off the main thread, and message 1 is sent to mHandler only
			// after deleteAccount returns.
			new Thread(new Runnable() {
				@Override
				public void run() {
					RestService.deleteAccount(content_);
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		} else {
			// With userId 0 there is no server call, so the list is redrawn at once.
			setaccount();
		}
	}
	/**
	 * 获取userId
	 * 
	 * @return String[]
	 */
	private String[] getUserIdHistory() {
		DatabaseHelper db = new DatabaseHelper(this);
		ArrayList<String> tempArrayList = new ArrayList<String>();
		// Stays null when no rows are found; callers treat null the same as an empty array.
		String[] tempString = null;
		String querySql = "select content from BUS_SEARCH_HISTORY where category = 3 and userId = "
				+ Constant.userId;
		Cursor cursor = db.getWritableDatabase().rawQuery(querySql, null);
		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			tempArrayList.add(content);
		}
		cursor.close();
		db.close();
		if (tempArrayList.size() != 0) {
			tempString = new String[tempArrayList.size()];
			for (int i = 0; i < tempArrayList.size(); i++)
				tempString[i] = tempArrayList.get(i);
		}else{
			// The fetch is asynchronous, so this call still returns null. The first Runnable
			// stores each returned account as a local row and, if any were returned, calls
			// setaccount, which then finds them locally.
			if(Constant.userId!=0){
  			  BaseTask task = new BaseTask("从服务器获取数据中，请稍后...", AccountActivity.this) {
  				@Override
  				public void onStateError(String resString) {
  				}
  				@Override
  				public String getData() throws Exception {
  					model = RestService.selectaccount();
  					return null;
  				}
  			 };
  			 task.execute(new Runnable[]{
  		       new Runnable(){
			       	 @Override
					 public void run() {
			       		if (model != null && model.getData() != null) {
			       			for (int i = 0; i < model.getData().size(); i++) {
			       				storeUserId(model.getData().get(i).getAccount());
							}
				       		if(model.getData().size()>0){
				       			setaccount();
				       		}
			       		}  
			       	 }
		        }, 
		        new Runnable(){
		       	 @Override
				 public void run() {
		        	 
		       	 }
		        }	 
			});
			}
		}
		return tempString;
	}

	/**
	 * 存储UserId
	 * 
	 * @param content
	 */
	private void storeUserId(String content) {
		DatabaseHelper db = new DatabaseHelper(AccountActivity.this);
		ContentValues values = new ContentValues();
		values.put("category", 3);
		values.put("content", content);
		values.put("userId", Constant.userId);
		db.getWritableDatabase().insert("BUS_SEARCH_HISTORY", null, values);
		db.close();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getUserIdHistory() != null && getUserIdHistory().length > 0) {
			// position indexes a freshly queried array, so it matches the tapped row only while
			// the adapter shows the same rows in the same order.
			String account = getUserIdHistory()[position];
			editor.putString("electricity_userid", account );
			editor.commit();
			// The chosen account is published in preferences, in both static fields, and in the
			// result intent with code 1.
			Constant.ELECTRICITY_USERID = account;
			Constant.ELECTRICITY_PRIVATEUSERID = account;
			Intent intent = new Intent();
			intent.putExtra("account", account);
			setResult(1, intent);
			finish();
		}
	}
	
    //----------------baiduStatistic--------------------
    @Override
    protected void onResume() {
    	StatService.onResume(this); //--- 这里是baidu的统计方法，下同
    	super.onResume();
    }

    @Override
    public void onPause() {
    	super.onPause();
    	StatService.onPause(this);
    }


}
