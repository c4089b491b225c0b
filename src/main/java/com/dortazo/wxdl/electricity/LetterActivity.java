/*
 * Shows the first private notice the electricity server returns for this device. onCreate wires
 * the back button and starts GetLetterTask only when Constant.ELECTRICITY_PRIVATEUSERID is
 * non-empty; otherwise the text view shows a prompt to bind an account. The task shows a loading
 * dialog, then posts method GetDeviceNotice with the value of getImei() off the main thread. Back
 * on the main thread it dismisses the dialog and hands a non-empty response to parseLetterlList,
 * which writes the text into letter_view. An empty response is shown as a network-failure toast
 * instead.
 */
package com.dortazo.wxdl.electricity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.AbstractActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterActivity extends AbstractActivity {
	TextView letter_view;
	private SharedPreferences mUserInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.electricity_letter); 
		
		Button back=(Button) findViewById(R.id.button_back);
		 letter_view=(TextView) findViewById(R.id.letter_view);
		 back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 // LoginActivity sets this static id when an account is submitted, so null or empty means
		 // none was chosen and no request is sent.
		 if (Constant.ELECTRICITY_PRIVATEUSERID != null && Constant.ELECTRICITY_PRIVATEUSERID.length() > 0) {
		GetLetterTask	getLetterTask=new GetLetterTask();
			getLetterTask.execute();
		} else {
			letter_view.setText("请先绑定账号");
		}
		mUserInfo =StaticMethod.getSharedPreferences(this);
	}
	private void parseLetterlList(String channelListString){
		try {
			// Expects a top-level object with a "list" array. Only element 0's "content" is
			// displayed and later entries are ignored. Non-JSON text or missing keys fall into the
			// catch, which shows a fallback message.
			JSONArray listArray=(JSONArray) new JSONObject(channelListString).get("list");
			if (listArray.length()>0) {
				JSONObject channelObj=null;
				channelObj=listArray.getJSONObject(0);
			
			letter_view.setText(channelObj.getString("content"));	
			
    			
    		

    		} else {

    			letter_view.setText("无欠费信息");
    		}
		} catch (JSONException e) {
			letter_view.setText("无私信"); 
			e.printStackTrace();
		}
		
	}
	class GetLetterTask extends AsyncTask<Integer[], Integer, String> {
    	private Dialog dialog ;
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			dialog = DialogLoading.showLoading(LetterActivity.this, "正在加载，请稍候...");
	        dialog.setCancelable(false);	        
	        dialog.show();
		}

		@Override
		protected String doInBackground(Integer[]... params) {
			
    		Map <String ,Object> map=new HashMap<String, Object>();
    		map.put("method", "GetDeviceNotice");
    		map.put("user_id",getImei());
    		String responseString = HttpConnUtil.postHttpContent(Constant.ELECTRICITY_SEARCH_URL, map);
       		return responseString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			
			Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
			// An empty string from postHttpContent counts as a network failure, and parsing is
			// skipped. Any other text is parsed even if the server reported an error in it.
			if ("".equals(result)) {
				backCode = Constant.NetworkFeedback.NETWORK_FAILED;
			} else {
				parseLetterlList(result);

			}
			switch (backCode) {
			
				case NETWORK_FAILED:
					StaticMethod.showToastShort(LetterActivity.this, backCode.getValue());
				break;
				default:
			}			
		}
	}
	@Override
	protected void onResume() {
		// These statistics hooks are paired: onResume here and onPause below, on every visit to
		// the screen.
		StatService.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
