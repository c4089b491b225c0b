/*
 * Shows a road list built from the user's favorite and recommended streets, and lets the user
 * search streets by typed or spoken text. GetTask fills the shared list, favoriteList and
 * recommendList when the screen starts. GetSearchTask shows a separate result list, and emptying
 * the text field rebinds the adapter to the shared list. Speech comes from a hold-to-talk button
 * in a popup; each recognized fragment is appended to the search field, and the field's text
 * watcher keeps key and the right button's search/cancel mode current. onActivityResult rebuilds
 * the shared list from the two kept lists after a favorite changes.
 */
package com.dortazo.wxdl.traffic.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.traffic.adapter.SearchAdapter;
import com.dortazo.wxdl.traffic.http.RestService;
import com.dortazo.wxdl.traffic.model.RecommendStreetModel;
import com.dortazo.wxdl.traffic.model.RecommendStreetModel.RecommendStreetItem;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.traffic.util.IflyJsonParser;
import com.dortazo.wxdl.util.LogUtill;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TrafficSearchActivity extends Activity implements View.OnClickListener{
	/**
	 * Request code matched in onActivityResult; only a result with this code and RESULT_OK updates
	 * the favorites.
	 */
	public static final int RESULT_TYPE_FAVORITE = 1001;
	private EditText searchEdt;
	private Button voiceBtn;
	private Button cancelBtn;
	private ListView listView;
	private SearchAdapter adapter;
	/**
	 * Refreshed on every text change and read by GetSearchTask on its background thread, so a
	 * search uses whatever the field held when the task ran.
	 */
	private String key = "";		//搜索关键字（由用户输入决定）
	
	/**
	 * Holds section headers (type 3) followed by favorites (type 2) and recommendations (type 1).
	 * Search results never go here, so this list can be rebound when the field is emptied.
	 */
	private List<RecommendStreetItem> list = new ArrayList<RecommendStreetItem>();		//新建一个存放主页面中道路列表数据的list
	
	private PopupWindow popWin;		//语音输入弹窗
	/**
	 * Collects the recognized fragments of one recording; it is reset after the last result or an
	 * error, so the next recording starts empty.
	 */
	private String voiceStr = "";
	/**
	 * True while the right button reads 搜索; a tap then runs a search instead of closing the
	 * activity.
	 */
	private boolean isSearch = false;
	private SpeechRecognizer iatRecognizer;
	
	private Context mContext;
	
	/**
	 * Raw favorite and recommended items kept from GetTask, so onActivityResult can rebuild list
	 * without another request.
	 */
	private ArrayList<RecommendStreetItem> favoriteList = new ArrayList<RecommendStreetItem>();
	private ArrayList<RecommendStreetItem> recommendList = new ArrayList<RecommendStreetItem>();
	
	//--------------------------------------------------------------------------------------------------------------//
	
	/**
	 * activity的oncreate方法
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_search_activity);
		mContext = this;
		voiceBtn = (Button) this.findViewById(R.id.left_btn);
		voiceBtn.setOnClickListener(this);
		cancelBtn = (Button) this.findViewById(R.id.right_btn);
		cancelBtn.setOnClickListener(this);
		
		searchEdt = (EditText) this.findViewById(R.id.traffic_voice_search_edt);
		listView = (ListView) this.findViewById(R.id.listView);
		
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search action runs the search at once and puts the right button
				// back into cancel mode.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					cancelBtn.setText("取消");
					isSearch = false;
					
					new GetSearchTask(mContext).execute();
				}
				// Returning false leaves the event unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		
		searchEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				key = searchEdt.getText().toString().trim();
				// Any non-empty trimmed text switches to search mode. Empty text restores
				// favorites and recommendations by binding a fresh adapter to list, which drops
				// any search results on screen.
				if (key != null && !"".equals(key)) {
					cancelBtn.setText("搜索");
					isSearch = true;
				} else {
					cancelBtn.setText("取消");
					isSearch = false;
					adapter = new SearchAdapter(mContext, list, R.layout.traffic_search_item);
					listView.setAdapter(adapter);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		
		// Loads favorites and recommendations once per creation; the recognizer is then created,
		// so the talk button finds it ready.
		new GetTask(mContext).execute();
		
		initIatRecognizer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 停止时取消语音识别
	 */
	@Override
	protected void onStop() {
		if (iatRecognizer != null) {
			// Cancelling here ends any recording still running when the screen leaves view.
			iatRecognizer.cancel();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if (iatRecognizer != null) {
			iatRecognizer.destroy();
			// Nulling after destroy makes the touch listener create a fresh recognizer if one is
			// needed again.
			iatRecognizer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 回调方法，获取收藏结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_TYPE_FAVORITE && resultCode == RESULT_OK) {
			boolean isFavorite = data.getBooleanExtra("isFavorite", false);
			RecommendStreetItem model = (RecommendStreetItem) data.getSerializableExtra("RecommendStreetItem");
			boolean isDone = false;
			// If the id is found and is no longer a favorite, it is removed. If found and still a
			// favorite, nothing changes. An id not found is appended when it is a favorite.
			for (RecommendStreetItem sm : favoriteList) {
				if (model.getId().equals(sm.getId())) {
					if (!isFavorite) {
						// The break right after this removal stops the for-each loop before its
						// iterator advances over the changed list.
						favoriteList.remove(sm);
					}
					isDone = true;
					break;
				}
			}
			if (!isDone && isFavorite) {
				favoriteList.add(model);
			}
			// Rebuilt in place so the bound adapter sees the new rows after notifyDataSetChanged.
			// For example, 1 favorite and 2 recommendations give 5 rows: header, favorite, header,
			// then two recommendations.
			list.clear();
			if (favoriteList != null && favoriteList.size() > 0) {
				RecommendStreetModel folModel = new RecommendStreetModel();
				RecommendStreetItem item = folModel.new RecommendStreetItem();
				item.setType(3);
				item.setName("收藏道路");
				list.add(item);
				for (RecommendStreetItem sm : favoriteList) {
					// Every favorite is tagged type 2 here, including one just appended from the
					// result.
					sm.setType(2);
					list.add(sm);
				}
			}
			if (recommendList != null && recommendList.size() > 0) {
				RecommendStreetModel folModel = new RecommendStreetModel();
				RecommendStreetItem item = folModel.new RecommendStreetItem();
				item.setType(3);
				item.setName("推荐道路");
				list.add(item);
				for (RecommendStreetItem sm : recommendList) {
					sm.setType(1);
					list.add(sm);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//---------------------------------------------------------------------------------------------//
	/**
	 * 点击事件的回调方法
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			showPopWindow(this);
			break;
			
		case R.id.traffic_search_voice_void:		//点击透明控件隐藏pop
			if (popWin != null && popWin.isShowing()) {
				popWin.dismiss(); // 销毁pop
				popWin = null;    // 并且为null
			}
			break;
		case R.id.right_btn:	//搜索
			// In search mode the button runs the search and drops back to cancel mode; otherwise
			// it closes the screen.
			if (isSearch) {
				cancelBtn.setText("取消");
				isSearch = false;
				new GetSearchTask(mContext).execute();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 显示语音输入的PopWindow
	 */
	private void showPopWindow(Context context) {
		// A new popup is built on each open. It fills the window with a transparent background, so
		// taps on its transparent view reach onClick and close it.
		View view = getLayoutInflater().inflate(R.layout.traffic_search_audio_layout, null);
		initPopView(view);
		
		popWin = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, false);
		
		popWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popWin.setOutsideTouchable(true);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setTouchable(true);
		popWin.setFocusable(true);
		// Clearing popWin on every dismissal lets the next open and the void-view check start from
		// null.
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {       // 销毁pop
				popWin = null;
			}
		});

		if (popWin != null && !popWin.isShowing()) {
			popWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0); // 显示
		}
	}
	
	private void initPopView(View view){
		View popVoidView = view.findViewById(R.id.traffic_search_voice_void);
		popVoidView.setOnClickListener(this);		//添加一个透明控件，用于点击后隐藏pop
		ImageButton meVoicebtn = (ImageButton)view.findViewById(R.id.traffic_search_voice_speek_button);
		//设置按下、抬起事件
		meVoicebtn.setOnTouchListener(popOnTouchListener); //添加按住说话监听
	}
	//按住开始录音，放开停止录音
	private View.OnTouchListener popOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent mevent) {
			switch (v.getId()) {
			case R.id.traffic_search_voice_speek_button:
				// ACTION_DOWN starts listening, creating the recognizer first if onDestroy cleared
				// it. ACTION_UP stops only a session still listening, because a final result or an
				// error may already have stopped it.
				if (mevent.getAction() == MotionEvent.ACTION_DOWN) {
					if (null == iatRecognizer) {
						initIatRecognizer();// 如果还未初始化录音聆听器则初始化
					}
					iatRecognizer.startListening(recognizerListener);// 按下开始录音并调用讯飞SDK提供的录音聆听器实现相关逻辑开发
					showTip("开始录音");
				} else if (mevent.getAction() == MotionEvent.ACTION_UP) {
					if (iatRecognizer.isListening()) {
						iatRecognizer.stopListening(); // 录音结束停止进行中的录音
						showTip("停止录音");
					}
				}
				break;
			}
			// Returning false leaves the touch unconsumed, so the button keeps its normal press
			// handling.
			return false;
		}
	};
	
	/**
	 * 录音聆听器
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			LogUtill.i("recognizerListener onBeginOfSpeech");
		}

		@Override
		public void onEndOfSpeech() {
			LogUtill.i("recognizerListener onEndOfSpeech");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			LogUtill.i("recognizerListener onResult isLast:" + isLast);
			// Each fragment is parsed, stripped of the Chinese comma and full stop, and appended.
			// Writing the running text into the field fires the text watcher, which updates key
			// and switches the right button to search.
			String voice = IflyJsonParser.parseIatResult(results.getResultString()); // 解析返回的结果
			voice = voice.replace("，", "").replace("。", ""); // 去掉逗号和句号
			voiceStr += voice;
			LogUtill.i("recognizerListener onResult voiceStr:" + voiceStr);
			searchEdt.setText(voiceStr);
			// Puts the cursor at the end, so further typing continues after the spoken text.
			searchEdt.setSelection(voiceStr.length());
			// Clearing the buffer after the last fragment means the next recording's first result
			// overwrites the field instead of extending it.
			if (isLast) {
				if (iatRecognizer.isListening()) {
					iatRecognizer.stopListening(); // 录音结束停止进行中的录音
				}
				voiceStr = "";
			}
		}

		@Override
		public void onError(SpeechError err) {
			LogUtill.i("recognizerListener onError");
			// Every recognizer error is reported as no speech heard, and the partial buffer is
			// dropped.
			showTip("你好像没有说话哦！");
			voiceStr = "";
			if (iatRecognizer.isListening()) {
				iatRecognizer.stopListening(); // 录音结束停止进行中的录音
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			LogUtill.i("recognizerListener onEvent");
		}

		@Override
		public void onVolumeChanged(int volume) {
			LogUtill.i("recognizerListener onVolumeChanged");
		}
	};
	
	private void initIatRecognizer() {
		// 使用SpeechRecognizer对象
		iatRecognizer = SpeechRecognizer.createRecognizer(this);
		// Sets up dictation in the iat domain with no cloud grammar. Because rate is fixed to
		// rate16k, the sample rate set is always 16000.
		String engine = "iat";
		iatRecognizer.setParameter("cloud_grammar", null);
		iatRecognizer.setParameter("domain", engine);
		String rate = "rate16k";
		if ("rate8k".equals(rate)) {
			iatRecognizer.setParameter("sample_rate", "8000");
		} else {
			iatRecognizer.setParameter("sample_rate", "16000");
		}
	}
	
	private void showTip(final String str) {
		// Null or empty messages show no toast.
		if (!TextUtils.isEmpty(str)) {
			Toast mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}
	//---------------------------------------------------------------------------------------------//
	private class GetSearchTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Must be this Activity, because onPreExecute casts it to Activity.
		 */
		private Context mContext;
		private ProgressDialog progressDialog;

		public GetSearchTask(Context context) {
			this.mContext = context;
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("");
			progressDialog.setMessage("加载中");
			progressDialog.setIndeterminate(true);
			// Not cancellable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips showing the dialog on a window that is already going away.
			if (!((Activity) mContext).isFinishing()) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}
		
		private RecommendStreetModel recommendStreetModel;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and only stores the response; all view work waits for
			// onPostExecute.
			recommendStreetModel = RestService.getSearch(key);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!TrafficSearchActivity.this.isFinishing()) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A null model, or any error code other than "0", counts as failure and leaves the
				// current rows on screen.
				if (recommendStreetModel == null || !recommendStreetModel.getErrorCode().equals("0")) {
					Toast.makeText(mContext, "加载失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					// Results go into a local list rather than the shared one, so clearing the
					// field can restore the default rows. For example, 3 hits give 4 rows: a 搜索结果
					// header, then three type 1 items.
					List<RecommendStreetItem> list = new ArrayList<RecommendStreetItem>();
					if (recommendStreetModel.getData() != null && recommendStreetModel.getData().size() > 0) {
						RecommendStreetModel tm = new RecommendStreetModel();
						RecommendStreetItem titleItem = tm.new RecommendStreetItem();
						titleItem.setType(3);
						titleItem.setName("搜索结果");
						list.add(titleItem);
						for (RecommendStreetItem item : recommendStreetModel.getData()) {
							item.setType(1);
							list.add(item);
						}
					} else {
						// With no hits, the empty list is still bound below, which clears the
						// earlier rows.
						Toast.makeText(mContext, "暂无此街道路况信息!", Toast.LENGTH_SHORT).show();
					}
					
					adapter = new SearchAdapter(mContext, list, R.layout.traffic_search_item);
					listView.setAdapter(adapter);
					// Focus returns to the field while the keyboard is hidden, so the results are
					// visible.
					searchEdt.requestFocus();
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		
	}
	
	//----------------------------------------------------------------------------------------------//
	private class GetTask extends AsyncTask<Void, Void, Void> {
		
		private Context mContext;
		private ProgressDialog progressDialog;

		public GetTask(Context context) {
			this.mContext = context;
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle("");
			progressDialog.setMessage("加载中");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!((Activity) mContext).isFinishing()) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}
		
		private RecommendStreetModel recommendStreetModel;
		private RecommendStreetModel favoriteStreetModel;
		@Override
		protected Void doInBackground(Void... params) {
			// Both requests run one after the other on the background thread. The favorite request
			// sends the user id as text, so 0 becomes "0".
			recommendStreetModel = RestService.getRecommendStreet();
			
			favoriteStreetModel = RestService.getFavoriteStreet(""+Constant.userId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!TrafficSearchActivity.this.isFinishing()) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The shared list and both kept lists are cleared and refilled together, so a
				// later onActivityResult rebuilds from the same data.
				list.clear();
				favoriteList.clear();
				recommendList.clear();
				if (favoriteStreetModel != null && favoriteStreetModel.getData() != null && favoriteStreetModel.getData().size() > 0) {
					RecommendStreetModel folModel = new RecommendStreetModel();
					RecommendStreetItem item = folModel.new RecommendStreetItem();
					item.setType(3);
					item.setName("收藏道路");
					list.add(item);
					// Each item is shared by reference between favoriteList and list, so setType
					// changes the item in both.
					for (RecommendStreetItem sm : favoriteStreetModel.getData()) {
						favoriteList.add(sm);
						sm.setType(2);
						list.add(sm);
					}
				}
				if (recommendStreetModel != null && recommendStreetModel.getData() != null && recommendStreetModel.getData().size() > 0) {
					RecommendStreetModel tm = new RecommendStreetModel();
					RecommendStreetItem titleItem = tm.new RecommendStreetItem();
					titleItem.setType(3);
					titleItem.setName("推荐道路");
					list.add(titleItem);
					for (RecommendStreetItem item : recommendStreetModel.getData()) {
						recommendList.add(item);
						item.setType(1);
						list.add(item);
					}
				}
				
				adapter = new SearchAdapter(mContext, list, R.layout.traffic_search_item);
				listView.setAdapter(adapter);
			}
		}
		
	}
	
	
	
	
}
