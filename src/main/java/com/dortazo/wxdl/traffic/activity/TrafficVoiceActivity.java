/*
 * Shows nearby traffic reports as map markers or as a list, plays them aloud, and lets the user
 * post a report made of text, up to three photos and a recorded voice clip. onCreate checks the
 * network, then registers PollingReceiver, starts the player and polling services, and starts
 * PollingThread, which keeps asking the server how many new reports exist. A location fix from
 * mapUtil feeds GetTrafficListTask, whose parseTrafficData fills mTrafficModelList, marks played
 * items from trafficDB and draws markers. Posting runs through a popup: a camera result goes to
 * uploadImage, a held mic button goes to the recognizer, then the MP3 encoder, then uploadAudio.
 * Those results come back through mUploadHandler and end in getLocation, which submits the report
 * while isSubmitTraffic is set. Shared flags such as isAutoPlayByCar, isCanDragMap, cate and
 * last_id tie the map, the list and the services together.
 */
package com.dortazo.wxdl.traffic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.traffic.adapter.TrafficAdapter;
import com.dortazo.wxdl.traffic.database.TrafficDataBase;
import com.dortazo.wxdl.traffic.http.RestService;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.FileUtil;
import com.dortazo.wxdl.traffic.util.IflyJsonParser;
import com.dortazo.wxdl.util.ImageUtil;
import com.dortazo.wxdl.traffic.util.MediaPlayerManager;
import com.dortazo.wxdl.traffic.util.MyDragListener;
import com.dortazo.wxdl.traffic.util.MyDragView;
import com.dortazo.wxdl.traffic.util.ScrollTextView;
import com.dortazo.wxdl.traffic.util.Util;
import com.dortazo.wxdl.util.BaiduMapUtil;
import com.dortazo.wxdl.util.DensityUtil;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.SystemUtil;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshBaseView;
import com.dortazo.wxdl.util.widget.pulltorefresh.PullToRefreshListView;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.mobclick.android.MobclickAgent;
import com.prilerex.sztv.mp3encode.Mp3EncodeThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for the title bar, map zoom, locate, play and upload buttons. Most state
 * is held in fields that the background tasks, handlers and the broadcast receiver read and write
 * on the main thread.
 */
public class TrafficVoiceActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Bounds for uploaded photos: getBitmap picks a sample size from them, and uploadImage
	 * compresses to them before sending.
	 */
	private static final int IMAGE_SIZE_HEIGHT = 1280;
	private static final int IMAGE_SIZE_WIDTH = 720;
	
	/**
	 * Marker icons indexed by category minus one, so category 1 uses the first entry and category
	 * 7 the last. initOverlay gives any category outside 1..7 the separate bdOther icon, so the
	 * order here must follow the category numbers that onResume puts into cate.
	 */
	private static final int[] ICONS = new int[] {
		R.drawable.traffic_map_icon_changtong, R.drawable.traffic_map_icon_shigu,
		R.drawable.traffic_map_icon_yongdu, R.drawable.traffic_map_icon_guanzhi,
		R.drawable.traffic_map_icon_shigong, R.drawable.traffic_map_icon_luzhang,
		R.drawable.traffic_map_icon_yujing
		};

	private Button mBackButton, mChangeModeButton, mSearchButton;
	private Button mDecreaseButton, mIncreaseButton, mloactionButton;
	private Button mPlayBtn, mUploadBtn;
	private RelativeLayout mMapLayout, mChatTipLayout;
	private MyDragView dragview;
	private ScrollTextView mChatTipView,head_ad_text;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RelativeLayout mListLayout;
	private LinearLayout mNoDataLayout;
	private View head_ad;

	protected MapView mMapView;
	private BaiduMap mBaiduMap;
	protected LocationClient mLocClient;
	/**
	 * Built in initMapView in the same order as ICONS, once per activity, and reused for every
	 * marker.
	 */
	private BitmapDescriptor[] bds;
	private BitmapDescriptor bdOther;
	private View mPopView;
	private TextView mPopViewContent;
	private Button mPopPlayButton;
	private View mFootView;

	private BaiduMapUtil mapUtil;
	private TrafficAdapter mTrafficAdapter;
	private List<TrafficModel> mTrafficModelList;
	/**
	 * Read in onPreExecute of the list and submit tasks to decide whether a loading dialog is
	 * shown; the call sites shown here set it to false before executing.
	 */
	private boolean mNeedDialog;
	/**
	 * errorCode of the last parsed response, shared between the two parse methods and the tasks'
	 * onPostExecute; 0 means data was returned and 4 is handled as no matching reports.
	 */
	private int mErrorCode;

	private double mLat, mLon;
	private BDLocation bdLocation;
	private MyLocationData locData;
	private ProgressDialog mProgressDialog;
	private Overlay mLocationOverlay;
	private GeoCoder mSearch;
	private TextView need_textview;
	private Toast mToast;
	
	private String mFilePathString;
	private Uri mImageUri;

	private Context mContext;

	/**
	 * Broadcast actions handled by PollingReceiver: stop only the polling service, or stop
	 * playback and polling together.
	 */
	public static final String ACTION_STOP_POLLING_PLAY = "com.wxlz.lanzhoutv.ACTION_STOP_POLLING_PLAY";
	public static final String ACTION_STOP_MEDIA = "com.wxlz.lanzhoutv.ACTION_STOP_MEDIA_PLAY";
		
	private SharedPreferences share;
	private PollingReceiver pollingReceiver;
	/**
	 * Carries lat, lng and address extras that PollingReceiver copies into the coordinates used
	 * for polling and submission.
	 */
	public static final String ACTION_POLLING_MAP = "com.wxlz.lanzhoutv.ACTION_POLLING_MAP";
	

	/**
	 * Request codes for startActivityForResult; onActivityResult handles only the two image codes.
	 */
	private final int GET_IMAGE_FROM_CAMERA = 1;
	private final int GET_IMAGE_FROM_FILE = 2;
	private final int GET_VIDEO_FROM_CAMERA = 3;
	private final int GET_VIDEO_FROM_FILE = 4;
	/**
	 * Message codes for mUploadHandler, sent by the upload threads and by timeHandler when
	 * encoding fails.
	 */
	private final int UPLOAD_IMAGE_SUCCESS = 22;
	private final int GET_RESET_LOCATION = 100;
	private final int UPLOAD_IMAGE_FAILED = 23;
	private final int UPLOAD_AUDIO_SUCCESS = 41;
	private final int UPLOAD_AUDIO_FAILED = 42;
	
	/**
	 * Ids passed to showDialog; onCreateDialog builds the same dialog whatever id arrives.
	 */
	private final int DIALOG_SELECT_IMAGE = 12;
	private final int DIALOG_SELECT_VIDEO = 23;
	private final int DIALOG_PLZ_LOGIN_FIRST = 56;
	private final int DIALOG_STOP_AUTOPLAY = 57;
	/**
	 * Starts true, but findView sets it to false and initView then clicks the mode button, which
	 * flips it back. So the screen opens in map mode with the list hidden.
	 */
	private boolean isShowMap = true;
	private InfoWindow pop = null;
	private Overlay mOverlay = null;
	/**
	 * True while PollingService is auto-playing reports. It selects the play button background,
	 * and stopMedia or stopPollingService clear it.
	 */
	private boolean isAutoPlayByCar = false;
	
	/**
	 * Runs on the main thread. A delayed GET_RESET_LOCATION triggers a new location fix, which
	 * reloads the whole list around the new position.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what==GET_RESET_LOCATION){
				mLocationFlag = true;
				getLocation();
			}
        }
    };
    
    /**
     * Volatile because PollingThread reads it in its loop while onDestroy clears it on the main
     * thread.
     */
    private volatile boolean isRun = true;
	/**
	 * Seconds PollingThread sleeps between polls; parseTrafficData replaces it with the server's
	 * refresh_seconds, so the default of 30 gives a 30000 ms sleep until the first list arrives.
	 */
	private int refreshTime = 30;
    
    /**
     * Baseline id sent with each poll. The first successful list parse sets it from max_id, later
     * parses store max_id in new_last_id, and tapping the unread banner copies new_last_id into
     * last_id so the next count starts from there.
     */
    private String last_id="";
    private String new_last_id = "";
    private TextView un_read_count_text;
	protected boolean mLocationFlag=true;
	
    /**
     * Background loop that starts one GetTrafficListTask2 per cycle using the current mLatitude,
     * mLongitude and cate, then sleeps refreshTime seconds. isRun is only checked after the sleep,
     * so after onDestroy one more cycle can finish its sleep before the loop ends; an interrupt
     * only prints a trace and the loop carries on.
     */
    private class PollingThread extends Thread{

		@Override
		public void run() {
			while(isRun){
				GetTrafficListTask2 mGetTrafficListTask = new GetTrafficListTask2();
				mGetTrafficListTask.execute(new String[] { "" + mLatitude, "" + mLongitude, "" + cate});
				
				try {
					Thread.sleep(refreshTime*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    	
    }
	
    /**
     * Records loaded from trafficDB, used by initPlayedTrafficList to mark matching list items as
     * read; matched entries are removed as they are used.
     */
    private List<TrafficModel> playedList = new ArrayList<TrafficModel>();
    
    private TrafficDataBase trafficDB;
    /**
     * Comma-separated category filter built in onResume, volatile because PollingThread reads it
     * from another thread.
     */
    private volatile String cate = "";
    
    private int MAPTAG = 0;
    /**
     * Loaded from the "wurao" preference (default true). When true, both list tasks pass "5" as
     * the fourth argument to getTrafficList; otherwise they pass null.
     */
    private boolean wuraoState = true;
    
    @SuppressLint("ShowToast")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_voice_activity);
        
        mContext = this;
        // One Toast reused by showTip, so a new tip replaces the text of the previous one instead
        // of queueing another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        share = StaticMethod.getSharedPreferences(this);
		wuraoState = share.getBoolean("wurao", true);
        
        trafficDB = new TrafficDataBase(this);
        trafficDB.open();
        
    	findView();
    	initView();
    	if(doCheck()){
    		
    		registerReceiver();
    		
    		Intent inte = new Intent(this, PlayerService.class);
			startService(inte);
			
    		Intent intent = new Intent(this, PollingService.class);
			startService(intent);
			isAutoPlayByCar = true;
    		resetNavigationBG();
			
			initIatRecognizer();
    		
    		PollingThread thread = new PollingThread();
    		thread.start();
    		
    	}
    }
    
    /**
     * Marks list items that were already played. For each current item it scans playedList and
     * removes the first entry with the same id, so each stored record marks at most one item.
     * Example: stored ids A,B and list B,C give B read and leave A in playedList. Unmatched
     * entries stay for the next call, which adds the database contents again.
     */
    private void initPlayedTrafficList() {
		List<TrafficModel> list =  trafficDB.getAllTraffics();
		
		if(list!=null && list.size()>0){
			playedList.addAll(list);
		}
		
		if(playedList!=null&&playedList.size()>0){
			int size = mTrafficModelList.size();
			for (int i = 0; i < size; i++) {
				TrafficModel mmodel = mTrafficModelList.get(i);
				int psize = playedList.size();
				if(psize<=0){
					break;
				}else{
					for(int n=0;n<psize;n++){
						TrafficModel pmodel = playedList.get(n);
						if(mmodel.getId().equals(pmodel.getId())){
							mmodel.setRead(true);
							playedList.remove(n);
							break;
						}
					}
					
				}
			}
		}
	}
    
    /**
     * Handles the polling response only to read un_read_count. A positive count is broadcast as a
     * string extra on UNREAD_COUNT, which PollingReceiver turns into the banner text. The list,
     * markers and ids are not touched, and any JSON error is only printed.
     */
    private void parseTrafficData2(String jsonString){
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			
			if(mErrorCode==0){
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int un_read_count = dataObject.getInt("un_read_count");
				if(un_read_count>0){
					Intent intent = new Intent("com.wxlz.lanzhoutv.UNREAD_COUNT");
					intent.putExtra("count", ""+un_read_count);
					sendBroadcast(intent);
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Set from outside through setPlayItemFlag. When true, a pull-to-refresh or a tap on the
     * unread banner first broadcasts STOP_PLAY and clears it.
     */
    private boolean isPlayItem = false;
    
    public void setPlayItemFlag(boolean flag){
    	isPlayItem = flag;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    	mMapView.setVisibility(View.INVISIBLE);
    	mMapView.onPause();
    }

	@Override
    public void onResume() {
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		MAPTAG = 0;
		LogUtill.i("TrafficVoiceActivity onResume");
		String cate = "";
		boolean changtong = share.getBoolean("changtong", true);
		if(changtong){
			cate += "1"+",";
		}
		
		boolean shigu = share.getBoolean("shigu", true);
		if(shigu){
			cate += "2"+",";
		}
		
		boolean yongdu = share.getBoolean("yongdu", true);
		if(yongdu){
			cate += "3"+",";
		}
		
		boolean guanzhi = share.getBoolean("guanzhi", true);
		if(guanzhi){
			cate += "4"+",";
		}
		
		boolean shigong = share.getBoolean("shigong", true);
		if(shigong){
			cate += "5"+",";
		}
		
		boolean zhangai = share.getBoolean("zhangai", true);
		if(zhangai){
			cate += "6"+",";
		}
		
		boolean yujing = share.getBoolean("yujing", true);
		if(yujing){
			cate += "7"+",";
		}
		
		if(cate.contains(",")){
			cate = cate.substring(0,cate.length()-1);
		}
		
		LogUtill.i("TrafficVoiceActivity cate:"+cate);
		this.cate = cate;
		
        super.onResume();
    }
    
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
         super.onSaveInstanceState(outState);  
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Besides looking up views, this creates the list footer and header, sets up the map, asks for
     * the first location fix, creates the adapter over mTrafficModelList, inflates the marker pop
     * view, and leaves the screen in list mode until initView switches it.
     */
    private void findView(){
    	mBackButton=(Button)findViewById(R.id.left_btn);
    	mChangeModeButton=(Button)findViewById(R.id.right_btn);
    	mSearchButton = (Button) findViewById(R.id.traffic_voice_search_button);
    	
    	mMapLayout=(RelativeLayout)findViewById(R.id.traffic_voice_road_map_layout);
    	mChatTipLayout = (RelativeLayout) findViewById(R.id.traffic_voice_chat);
    	mChatTipView = (ScrollTextView) findViewById(R.id.traffic_voice_chat_text);
    	mMapView=(MapView)findViewById(R.id.traffic_voice_road_map);
    	dragview = (MyDragView) findViewById(R.id.traffic_voice_road_map_dragview);
    	mloactionButton = (Button) findViewById(R.id.traffic_voice_road_map_loaction);
		mDecreaseButton = (Button) findViewById(R.id.traffic_voice_road_map_decrease);
		mIncreaseButton = (Button) findViewById(R.id.traffic_voice_road_map_increase);
		un_read_count_text = (TextView) findViewById(R.id.un_read_count_text);
		// Tapping the unread banner adopts the newest seen id as the polling baseline, stops any
		// single-item playback, hides the banner and, after 300 ms, relocates and reloads the
		// list.
		un_read_count_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				try{ 
					last_id = new_last_id;
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if(isPlayItem){
					isPlayItem = false;
					Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
					sendBroadcast(intent);
				}
				mHandler.sendEmptyMessageDelayed(GET_RESET_LOCATION, 300);
				un_read_count_text.setVisibility(View.GONE);
			}
		});
    	
		mListLayout=(RelativeLayout)findViewById(R.id.traffic_voice_road_list_layout);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.traffic_voice_road_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		if( mListView.getHeaderViewsCount()>0){
			mListView.removeHeaderView(head_ad);
		}
		if (mListView.getFooterViewsCount()>0) {
			mListView.removeFooterView(mFootView);
		}
		
		mListView.setDivider(getResources().getDrawable(R.drawable.line));
		mFootView = LayoutInflater.from(this).inflate(R.layout.traffic_voice_list_footview, null);
		mListView.addFooterView(mFootView);
		
		// Header row showing the server's chat message; parseTrafficData removes it when the
		// server sends neither a chat flag of 1 nor a message.
		head_ad = LayoutInflater.from(this).inflate(R.layout.traffic_head_ad, null);
		head_ad_text = (ScrollTextView) head_ad.findViewById(R.id.head_ad);
		head_ad_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				stopMedia();
    			resetNavigationBG();
				
    			if(chatflag==1){
    			}
			}
		});
		
			mListView.addHeaderView(head_ad);
     
		mNoDataLayout = (LinearLayout) findViewById(R.id.no_data);
		mPlayBtn = (Button) findViewById(R.id.traffic_voice_play);
		mUploadBtn = (Button) findViewById(R.id.traffic_voice_upload);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels;
		dragview.setVisibility(View.VISIBLE);
		isCanDragMap = false;
		
		initMapView();
		
		getLocation();
		mTrafficModelList = new ArrayList<TrafficModel>();
		mTrafficAdapter = new TrafficAdapter(this, mTrafficModelList);
		mListView.setAdapter(mTrafficAdapter);
		
		mPopView = getLayoutInflater().inflate(R.layout.traffic_map_pop, null);
		mPopViewContent = (TextView) mPopView.findViewById(R.id.traffic_pop_content);
		mPopPlayButton = (Button) mPopView.findViewById(R.id.traffic_pop_voice_play);
		isShowMap = false;
		changeButtomBg();
    }
    
    /**
     * Creates the marker descriptors once and wires three map callbacks. When a pan or zoom ends,
     * the list is refetched for the new map centre. A marker click shows an info window with a
     * play button. A click on empty map hides it. The first two act only while isCanDragMap is
     * true, that is while auto-play is off.
     */
    private void initMapView() {
		bds = new BitmapDescriptor[ICONS.length];
		for (int i = 0; i < ICONS.length; i++) {
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(ICONS[i]);
			bds[i] = bitmapDescriptor;
		}
		
		bdOther = BitmapDescriptorFactory.fromResource(R.drawable.traffic_map_icon_other);

		// the info window is lifted by the marker icon's height
		Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.traffic_map_icon_other);
		yOffset = -1 * iconBitmap.getHeight();
		// The decoded bitmap is only needed for its height, so it is released right away; the
		// markers use the descriptors created above.
		iconBitmap.recycle();
		
		mapUtil = new BaiduMapUtil();
		mMapView = mapUtil.init(mMapView);
		
		mBaiduMap = mMapView.getMap();
		
		mapUtil.setChangeListener(new BaiduMapUtil.MapChangeListener() {
			
			@Override
			public void onMapStatusStart(MapStatus arg0) {
				
			}
			
			@Override
			public void onMapStatusFinish(MapStatus arg0) {
				if(isCanDragMap){
					double lat = arg0.target.latitude;
					double lon = arg0.target.longitude;
					mNeedDialog = false;
					// The field is simply replaced; a task already running is not cancelled and
					// still applies its own result when it finishes.
					mGetTrafficListTask = new GetTrafficListTask();
					mGetTrafficListTask.execute(new String[] { "" + lat, "" + lon, "" + cate });
				}
			}
		});
		
		mapUtil.setMarkerClickListener(new BaiduMapUtil.MarkerClickListener() {
			
			@Override
			public void OnMarkerClickListener(Bundle bundle, double dlat, double dlng) {
				if(isCanDragMap){
					// The model comes from the "data" extra that initOverlay puts into each
					// marker's bundle.
					final TrafficModel model = (TrafficModel) bundle.getSerializable("data");
					
					setText(mPopViewContent, model.getContent());
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							stopMedia();
							resetNavigationBG();
							Intent intent = new Intent(mContext, TrafficDetailActivity.class);
							intent.putExtra("TrafficModel", model);
							startActivity(intent);
						}
					};
					// The info window shows a bitmap taken from mPopView at this moment, so the
					// content text has to be set before the window is created.
					mBaiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(mPopView), new LatLng(dlat,
						dlng), yOffset, listener));
					// Toggles playback of this one report. Starting it stops auto-play without
					// sending STOP_PLAY, then sends UPDATE_DATA_LIST with PLAY_TYPE 1001 and a
					// one-item list; stopping sends STOP_PLAY.
					mPopPlayButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (model.isPlay()) {
								model.setPlay(false);
								Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
								sendBroadcast(intent);
							} else {
								model.setPlay(true);
								stopPollingService();
								resetNavigationBG();
								
								Intent intent = new Intent("com.wxlz.lanzhoutv.UPDATE_DATA_LIST");
								intent.putExtra("PLAY_TYPE", 1001);
								ArrayList<TrafficModel> list = new ArrayList<TrafficModel>();
								list.add(model);
								
								intent.putExtra("data", list);
								sendBroadcast(intent);
							}
						}
					});
				}
			}
			
			private void setText(TextView text, String value) {
				text.setText(value);
			}
		});
		
		mapUtil.setMapClickListener(new BaiduMapUtil.MapClickListener() {
			
			@Override
			public void onMapClick(double dlat, double dlng) {
				mBaiduMap.hideInfoWindow();
			}
		});
		
	}
    
    /**
     * Has two roles. When isSubmitTraffic is set, the flag is cleared and the report is submitted
     * at the last known coordinates, with no new fix. Otherwise it asks mapUtil for a fix; the
     * locate button stays unclickable until the fix arrives. A latitude of 0 counts as no fix: the
     * map moves to the default coordinates and no list is fetched.
     */
    private void getLocation(){
    	if(mloactionButton!=null){
    		mloactionButton.setClickable(false);
    	}
    	
    	if(isSubmitTraffic){
    		
    		isSubmitTraffic = false;
    		
    		mNeedDialog = false;
			SubmitTrafficTask submitTrafficTask = new SubmitTrafficTask();
			submitTrafficTask.execute(new String[] {});
    		
    	}else{
    		mapUtil.getLocationClient(new BaiduMapUtil.LocationListener() {
    			@Override
    			public void onReceiveLocation(double dlat, double dlng) {
    				mloactionButton.setClickable(true);
    				
    				mLatitude = dlat;
    				mLongitude = dlng;
    				
    				// Constant.lat and Constant.lng are shared app-wide, so other screens see the
    				// latest fix too.
    				Constant.lat=mLatitude;
    				Constant.lng=mLongitude;
    				
    				
    				if(dlat!=0){
    					mapUtil.moveTo(mLatitude, mLongitude);
    					mNeedDialog = false;
    					mGetTrafficListTask = new GetTrafficListTask();
    					mGetTrafficListTask.execute(new String[] { "" + mLatitude, "" + mLongitude, "" + cate });
    					
    				}else{
    					mLatitude = 31.306656;
    					mLongitude = 120.591546;
    					mapUtil.moveTo(mLatitude, mLongitude);
    				}
    				
    				// The raw fix is still passed on even when it was 0 and the map was moved to
    				// the default point.
    				mapUtil.showLocation(dlat, dlng);
    			}
    		});
    	}
    }
	
	/**
	 * Returns right away. When offline it also shows a dialog that cannot be cancelled; both of
	 * its buttons finish the activity, and the settings button first opens the system settings.
	 * The caller's setup runs only on true.
	 */
	private boolean doCheck(){
		boolean connected = false;
		
		if(!SystemUtil.checkNetworkConnectionState(this)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(R.string.tip);
			builder.setMessage(R.string.sztv_no_network);
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton(R.string.settings, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
					finish();
				}
			});
			builder.show();
			
		}else{
			connected = true;
		}
		
		return connected;
	}
    
    /**
     * Wires all click, item, refresh and drag listeners. It ends by clicking the mode button
     * programmatically, which flips isShowMap from false to true and shows the map layout.
     */
    private void initView(){
    	
    	mBackButton.setOnClickListener(this);
    	mSearchButton.setOnClickListener(this);
    	mChangeModeButton.setOnClickListener(this);
    	mIncreaseButton.setOnClickListener(this);
    	mDecreaseButton.setOnClickListener(this);
    	mloactionButton.setOnClickListener(this);
    	mChatTipLayout.setOnClickListener(this);
    	mPlayBtn.setOnClickListener(this);
    	mUploadBtn.setOnClickListener(this);
    	
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows shift adapter positions. With one header, position 1 is list index
				// 0, and the footer's position falls past the list size, so it is ignored.
				int headcount = mListView.getHeaderViewsCount();
				if((position-headcount)>=0&&(position-headcount)<mTrafficModelList.size()){
					stopMedia();
					resetNavigationBG();
					
					TrafficModel model = mTrafficModelList.get(position - headcount);
					
					Intent intent = new Intent(mContext, TrafficDetailActivity.class);
					intent.putExtra("TrafficModel", model);
					startActivity(intent);
				}
			}
		});
    	
    	// A pull-to-refresh stops item playback if needed and relocates after 300 ms.
    	// GetTrafficListTask.onPostExecute then calls onRefreshComplete to end the pull state.
    	mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
			public void onRefresh() {
				if(isPlayItem){
					isPlayItem = false;
					Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
					sendBroadcast(intent);
				}
				mHandler.sendEmptyMessageDelayed(GET_RESET_LOCATION, 300);
			}
		});
    	
    	
    	// The drag overlay covers the map while auto-play is on, so any drag asks whether to turn
    	// auto-play off instead of panning.
    	dragview.setMyDragListener(new MyDragListener(){
			@Override
			public void onDragEvent(MotionEvent event) {
				showDialog(DIALOG_STOP_AUTOPLAY);
			}
    	});
    	
    	mChangeModeButton.performClick();
    }
    
    /**
     * Swaps the visible layout and the title button icon for the current mode, then reapplies the
     * bottom button backgrounds, whose images differ between map and list.
     */
    private void changeButtomBg() {
    	if(isShowMap){
    		mChangeModeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_rightbtn_list));
    		mListLayout.setVisibility(View.GONE);
    		mMapLayout.setVisibility(View.VISIBLE);
    		resetNavigationBG();
    	}else{
    		mChangeModeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_rightbtn_map));
    		mListLayout.setVisibility(View.VISIBLE);
    		mMapLayout.setVisibility(View.GONE);
    		resetNavigationBG();
    	}
	}
    
    /**
     * Negative icon height set in initMapView, used to place info windows above the marker point.
     */
    private int yOffset;
    
    
    /**
     * An empty or null list returns before clearing the map, so earlier markers stay visible.
     * Otherwise all overlays are cleared and one marker per report is added, with the model in its
     * bundle. Category 3 uses bds[2]; category 0 or 8 uses bdOther. A coordinate that cannot be
     * parsed throws, and parseTrafficData's catch then skips the remaining markers.
     */
    private void initOverlay() {

		if (mTrafficModelList == null || mTrafficModelList.isEmpty()) {
			return;
		}

		mBaiduMap.clear();
		for (int i = 0; i < mTrafficModelList.size(); i++) {
			TrafficModel model = mTrafficModelList.get(i);
			double longitude = Double.parseDouble(model.getBaidu_lng());
			double latitude = Double.parseDouble(model.getBaidu_lat());

			LatLng latLng = new LatLng(latitude, longitude);
			
			int index = model.getCate()-1;
			
			if (index >= 0 && index < bds.length) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", model);
				OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bds[index]).extraInfo(bundle);
				mBaiduMap.addOverlay(overlayOptions);
			}else{
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", model);
				OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bdOther).extraInfo(bundle);
				mBaiduMap.addOverlay(overlayOptions);
			}

		}
	}
    
	/**
	 * Clears the list first, so a failed or error response leaves it empty. With errorCode 0 it
	 * reads the chat fields, refresh_seconds, and the list through Gson, then marks played items,
	 * updates the polling ids and redraws the markers. A missing key throws JSONException, which
	 * is caught, and every step after it is skipped.
	 */
	private void parseTrafficData(String jsonString) {
		mTrafficModelList.clear();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			mErrorCode = jsonObject.getInt("errorCode");
			
			if(mErrorCode==0){
				JSONObject dataObject = jsonObject.getJSONObject("data");
				
				chatflag = dataObject.getInt("check_chat_open");
				String chatmsg = dataObject.getString("check_chat_msg");
				chatUrl = dataObject.getString("check_chat_url");
				
				check_chat_url_title = dataObject.getString("check_chat_url_title");
				check_chat_url_content = dataObject.getString("check_chat_url_content");
				refreshTime  = dataObject.getInt("refresh_seconds");
				
				LogUtill.i("voice parseTrafficData chatUrl:"+chatUrl);
				
				if(chatmsg!=null && !"".equals(chatmsg)){
					mChatTipView.setText(chatmsg);
					head_ad_text.setText(chatmsg);
				}
				// The chat tip shows when the flag is 1 or a message exists. Only when both are
				// absent is the tip hidden and the list header removed.
				if(chatflag==1){
					mChatTipLayout.setVisibility(View.VISIBLE);
				}else{
					if(chatmsg!=null && !"".equals(chatmsg)){
						mChatTipLayout.setVisibility(View.VISIBLE);
					}else{
						mChatTipLayout.setVisibility(View.GONE);
						mListView.removeHeaderView(head_ad);
					}
				}
				
				String jsonArray = dataObject.getString("list");
	
				Gson gson = new Gson();
				List<TrafficModel> list = gson.fromJson(jsonArray, new TypeToken<List<TrafficModel>>() {}.getType());
				
				mTrafficModelList.addAll(list);
				initPlayedTrafficList();
				// The baseline id is taken only while last_id is still empty, which is true on the
				// first parse after start and after onDestroy resets it.
				if(last_id!=null&&last_id.length()==0){
				last_id = dataObject.getString("max_id");
				}else{
				new_last_id = dataObject.getString("max_id");
				}
				
				LogUtill.i("voice parseTrafficData list size:"+mTrafficModelList.size());
				
				initOverlay();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

    
    /**
     * Inserts a MediaStore image row and passes its URI as EXTRA_OUTPUT, so the camera writes into
     * that row. The URI is returned because the result intent may carry no data; onActivityResult
     * then falls back to mImageUri. fileName is stored only as the title, not as a file path.
     */
    private Uri captureImage(Activity activity, int requestCode, String fileName, String des) throws Exception {
		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, des);
		Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		activity.startActivityForResult(intent, requestCode);

		return imageUri;
	}
    
    /**
     * Cached after the first onCreateDialog, so the same dialog object is shown again on later
     * drags.
     */
    AlertDialog dialog=null;
    
    @Override
    public Dialog onCreateDialog(final int id) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(dialog==null){
			builder.setTitle("提示");
			builder.setMessage("是否关闭随车播报功能？");
			builder.setCancelable(false);
			
			builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					stopMedia();
					mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
					dragview.setVisibility(View.GONE);
					isCanDragMap = true;
					resetNavigationBG();
				}
			});
			
			builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.dismiss();
				}
			});
		
			dialog = builder.create();
		}

		if (!dialog.isShowing()) {
			dialog.show();
		}
    	
		return dialog;
    	
    }

    /**
     * Returns null for a null URI; otherwise ImageUtil.getPath resolves the URI to a file path.
     */
    private String parseImgPath(Uri uri) {
		String path = null;

		if (uri != null) {
			path = ImageUtil.getPath(mContext, uri);
		}

		return path;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	
    	String url = null;
    	
		if (resultCode == RESULT_OK) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 16;

			Bitmap bitmap = null;

			switch (requestCode) {

				case GET_IMAGE_FROM_CAMERA:
					boolean isValid = false;
					if (intent != null && intent.getData() != null) {
						LogUtill.i("upload image 111");

						mImageUri = intent.getData();

						url = parseImgPath(intent.getData());
						

						isValid = true;
					} else {
						LogUtill.i("upload image 222");

						try {
							String temp = parseImgPath(mImageUri);
							
							LogUtill.i("upload image temp="+temp);
							
							if (!TextUtils.isEmpty(temp)) {
								File f = new File(temp);
								if (f.exists()) {
									if (f.length() == 0) {
										getContentResolver().delete(mImageUri, null, null);
									} else {
										url = temp;
										isValid = true;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (isValid) {
						LogUtill.i("upload image local url:"+url);
						uploadImage(url);
						mFilePathString = null;
						resetBitmap();
					}

					break;
				case GET_IMAGE_FROM_FILE:
					if (intent != null && intent.getData() != null) {

						mImageUri = intent.getData();

						try {


							bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mImageUri), null, opts);

							// Old bitmaps in the shared map are recycled before the new one is
							// stored, so only this picture stays in roadMap.
							resetBitmap();
							Constant.roadMap.put("roadImage", bitmap);

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

					}

					break;
			}

		}
    }
    
    /**
     * Receives results from the upload threads on the main thread. A successful audio upload
     * stores voiceUrl and then, when a voice clip or text exists, sets isSubmitTraffic and calls
     * getLocation, so the report is submitted without another press of send. A failed audio upload
     * clears the recording state.
     */
    private Handler mUploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPLOAD_IMAGE_FAILED:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showTip("图片处理失败，请重试！");
					break;
				case UPLOAD_IMAGE_SUCCESS:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					String imgurl = (String) msg.obj;
					setUploadImageBg(imgurl);
					break;
				case UPLOAD_AUDIO_SUCCESS:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showTip("音频上传成功!");
					voiceUrl = (String) msg.obj;
					voicePoint.setVisibility(View.VISIBLE);
					sendbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_uploadbutton_selector));
					imgTip.setVisibility(View.INVISIBLE);
					hideSoftInput(input);
					if (isHasVoice || (content != null && !"".equals(content)) || isHasImg1) {
						if (isHasVoice || (content != null && !"".equals(content))) {
							isSubmitTraffic = true;
							getLocation();
						} else if (isHasImg1) {
							imgTip.setVisibility(View.VISIBLE);
						}
					}

					break;
				case UPLOAD_AUDIO_FAILED:
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showTip("音频处理失败，请重试！");
					resetAudio();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Shows a progress dialog, then on a worker thread compresses the photo to at most 720x1280,
	 * overwrites the same file and uploads it. The upload name keeps its leading slash: "/a/b.jpg"
	 * gives "/b.jpg". Only errorCode 0 with a data.url posts success; an empty reply, a JSON error
	 * or another code posts failure.
	 */
	private void uploadImage(final String path) {
		if (mImageUri == null) {
			mUploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
		} else {
			mProgressDialog = ProgressDialog.show(TrafficVoiceActivity.this, null, "正在处理，请稍后...");
			mProgressDialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = ImageUtil.getCompressImage(path, IMAGE_SIZE_WIDTH, IMAGE_SIZE_HEIGHT);
					FileUtil.saveImageFile(bitmap, path);
					String filename = path.substring(path.lastIndexOf("/"));
					String result = RestService.uploadFile(filename, "" + Constant.userId, "image", "traffic",
						MD5HashUtil.sign("" + Constant.userId), path);
					LogUtill.i("uploadImage result:" + result);

					if (result != null && !"".equals(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int errorcode = jsonObject.getInt("errorCode");
							if (errorcode == 0) {
								String imgurl = jsonObject.getJSONObject("data").getString("url");
								Message msg = mUploadHandler.obtainMessage(UPLOAD_IMAGE_SUCCESS);
								msg.obj = imgurl;
								mUploadHandler.sendMessage(msg);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mUploadHandler.sendEmptyMessage(UPLOAD_IMAGE_FAILED);
				}
			}).start();
		}

	}
    
    /**
     * Uploads the encoded MP3 on a worker thread. The id sent is read from the "userId" preference
     * (0 if absent), and the signature is computed from Constant.userId. The progress dialog was
     * already shown in onResult, so the handler dismisses that one.
     */
    private void uploadAudio(final String path) {
		if (path == null) {
			mUploadHandler.sendEmptyMessage(UPLOAD_AUDIO_FAILED);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int userId = StaticMethod.getSharedPreferences(TrafficVoiceActivity.this).getInt("userId", 0);

					String filename = path.substring(path.lastIndexOf("/"));
					String result = RestService.uploadFile(filename, "" + userId, "audio", "traffic",
						MD5HashUtil.sign("" + Constant.userId), path);
					LogUtill.i("uploadAudio result:" + result);

					if (result != null && !"".equals(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int errorcode = jsonObject.getInt("errorCode");
							if (errorcode == 0) {
								String url = jsonObject.getJSONObject("data").getString("url");
								Message msg = mUploadHandler.obtainMessage(UPLOAD_AUDIO_SUCCESS);
								msg.obj = url;
								mUploadHandler.sendMessage(msg);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mUploadHandler.sendEmptyMessage(UPLOAD_AUDIO_FAILED);
				}
			}).start();
		}

	}
    
    /**
     * Puts the thumbnail into the first free of three slots, in order. Filling slot 2 also reveals
     * slot 3, and when all three are full nothing changes. The thumbnail is decoded from the local
     * file behind mImageUri, not from the uploaded URL, and nothing happens when decoding fails.
     */
    public void setUploadImageBg(String imgurl) {
		if (imgurl != null && !"".equals(imgurl) && mImageUri != null) {
			String localpath = parseImgPath(mImageUri);


			Bitmap bitmap = null;
			if (localpath != null) {
				bitmap = getBitmap(localpath);
				if (bitmap == null) {
					LogUtill.i("getBitmap bitmap is null (path=" + localpath + ")");
				}
			}

			if (bitmap != null) {

				if (!isHasImg1) {
					imgUrl1 = imgurl;
					imagebtn1.setImageBitmap(bitmap);
					imagebtn1.setEnabled(false);
					imageDelete1.setVisibility(View.VISIBLE);
					isHasImg1 = true;
				} else if (!isHasImg2) {
					imgUrl2 = imgurl;
					imagebtn2.setImageBitmap(bitmap);
					imagebtn2.setEnabled(false);
					imageDelete2.setVisibility(View.VISIBLE);
					isHasImg2 = true;
					imagebtn3.setVisibility(View.VISIBLE);
				} else if (!isHasImg3) {
					imgUrl3 = imgurl;
					imagebtn3.setImageBitmap(bitmap);
					imagebtn3.setEnabled(false);
					imageDelete3.setVisibility(View.VISIBLE);
					isHasImg3 = true;
				}

				if (isHasImg1 || isHasImg2 || isHasImg3) {
					cameraPoint.setVisibility(View.VISIBLE);
				}
			}
		}
	}
    
    /**
     * Decodes in two passes: the first reads only the bounds to pick a sample size, and a second
     * stream decodes the pixels because the first stream was consumed. Negative bounds mean the
     * file is not a decodable image. Example: a 3000x4000 portrait is taller than wide, so scale =
     * ceil(4000/1280) = 4. Failures show a toast and return null, and both streams are closed in
     * finally.
     */
    private Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		InputStream picStream = null;
		InputStream probeStream = null;

		if (url != null && !url.equals("")) {
			try {
				probeStream = new FileInputStream(url);

				// A file that reports no available bytes is treated as invalid data, not decoded.
				if (probeStream.available() != 0) {

					// first pass reads only the bounds to pick a sample size
					BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
					bmpFactoryOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(probeStream, null, bmpFactoryOptions);
					bmpFactoryOptions.inJustDecodeBounds = false;

					if (bmpFactoryOptions.outWidth < 0 || bmpFactoryOptions.outHeight < 0) {
						DialogHelper.showToast(getBaseContext(), "上传图片的类型必须是GIF,PNG,JPG格式");
						return bitmap;
					}

					int scale = 1;
					if (bmpFactoryOptions.outWidth > IMAGE_SIZE_WIDTH || bmpFactoryOptions.outHeight > IMAGE_SIZE_HEIGHT) {
						if (bmpFactoryOptions.outWidth >= bmpFactoryOptions.outHeight) {
							scale = (int) Math.ceil(bmpFactoryOptions.outWidth / (IMAGE_SIZE_WIDTH * 1.0f));
						} else {
							scale = (int) Math.ceil(bmpFactoryOptions.outHeight / (IMAGE_SIZE_HEIGHT * 1.0f));
						}
					}
					bmpFactoryOptions.inSampleSize = scale;

					picStream = new FileInputStream(url);

					bitmap = BitmapFactory.decodeStream(picStream, null, bmpFactoryOptions);
				} else {
					DialogHelper.showToast(this, "图片数据无效");
					return bitmap;
				}

			} catch (Exception e) {
				DialogHelper.showToast(this, "图片错误");
				LogUtill.e("载入图片出错 err:" + e.getMessage());
			} finally {
				if (picStream != null) {
					try {
						picStream.close();
					} catch (Exception e) {
						DialogHelper.showToast(this, e.getMessage());
					}
					picStream = null;
				}

				if (probeStream != null) {
					try {
						probeStream.close();
					} catch (Exception e) {
						DialogHelper.showToast(this, e.getMessage());
					}
					probeStream = null;
				}
			}
		} else {
			DialogHelper.showToast(this, "没有选择任何图片");
		}

		return bitmap;
	}
    
    /**
     * The current zoom is read up front for the zoom buttons: zooming in is allowed while zoom is
     * at most 18 and zooming out while it is above 10, so from 18 one more step in is still taken.
     * The locate button uses startLocation, which only moves the map, while getLocation also
     * reloads the list.
     */
    public void onClick(View v) {
    	
    	float zoomLevel=mBaiduMap.getMapStatus().zoom;
    	
		switch (v.getId()) {
			case R.id.traffic_voice_road_map_loaction:
				DialogHelper.showToast(this, "正在更新您的位置，请稍后...");
				startLocation();
				break;
			case R.id.traffic_voice_road_map_increase:
				if(zoomLevel<=18){
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn()); 
					mIncreaseButton.setEnabled(true);
				}else		
					DialogHelper.showToast(mContext, "已经放至最大！");
				break;
			case R.id.traffic_voice_road_map_decrease:
				if(zoomLevel>10){
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut()); 
					mDecreaseButton.setEnabled(true);
				}else			
					DialogHelper.showToast(mContext, "已经缩至最小！");
				break;
			case R.id.road_upload_layout_get_image_layout:
				showDialog(DIALOG_SELECT_IMAGE);
				break;
			case R.id.road_upload_layout_get_video_layout:
				showDialog(DIALOG_SELECT_VIDEO);
				break;
			case R.id.left_btn:
				finish();
				break;
			case R.id.traffic_voice_chat:
				stopMedia();
    			resetNavigationBG();
    			
    			if(chatflag==1){
    			}
				break;
			case R.id.traffic_voice_search_button:
				stopMedia();
    			resetNavigationBG();
    			
    			Intent intent = new Intent(this,TrafficSearchActivity.class);
    			startActivity(intent);
				break;
			case R.id.right_btn:
				// Flips between map and list; changeButtomBg then swaps layouts and icons.
				isShowMap = isShowMap?false:true;
				changeButtomBg();
				break;
			case R.id.traffic_voice_play:
				
				// Ignored until the first list load has finished and for rapid double taps. With
				// auto-play on, it turns everything off. With it off, single-item playback is
				// stopped, PollingService is started, map panning is locked and the drag overlay
				// is shown.
				if(isGetDataEnd&&!Util.isFastDoubleClick()){
					
					if(isAutoPlayByCar){
						stopMedia();
					}else{
						Intent stopIntent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
		    			sendBroadcast(stopIntent);
		    			Intent localIntent = new Intent(this, PollingService.class);
		    			startService(localIntent);
		    			isAutoPlayByCar = true;
		    			mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);
		    			dragview.setVisibility(View.VISIBLE);
		    			isCanDragMap = false;
					}
					
					resetNavigationBG();
					
				}
				
				break;
			case R.id.traffic_voice_upload:
				
				// Auto-play is stopped before posting. The popup opens only after the first list
				// load and when isLogin passes.
				if(isAutoPlayByCar){
					stopMedia();
					resetNavigationBG();
				}
				
				if(isGetDataEnd&&isLogin()){
					showPopWindow(this);
				}
				
				break;
		}
	}
    
    /**
     * True while auto-play is off. It lets map movement refetch the list and lets marker clicks
     * open info windows.
     */
    private boolean isCanDragMap = false;
    /**
     * Set at the end of every GetTrafficListTask, whatever the outcome, and never cleared; it
     * gates the play and upload buttons.
     */
    private boolean isGetDataEnd = false;
    
    /**
     * Picks one of four background pairs from the view mode and the auto-play state; called after
     * any change to either.
     */
    public void resetNavigationBG(){
    	if(isShowMap){
			mUploadBtn.setBackgroundResource(R.drawable.traffic_voice_upload_button_bg);
			if(isAutoPlayByCar){
				mPlayBtn.setBackgroundResource(R.drawable.traffic_voice_play_focus);
			}else{
				mPlayBtn.setBackgroundResource(R.drawable.traffic_voice_play_start_button_bg);
			}
		}else{
			mUploadBtn.setBackgroundResource(R.drawable.traffic_voice_upload_button_bg_list);
			if(isAutoPlayByCar){
				mPlayBtn.setBackgroundResource(R.drawable.traffic_voice_play_focus_list);
			}else{
				mPlayBtn.setBackgroundResource(R.drawable.traffic_voice_play_start_button_bg_list);
			}
		}
    }
    
    /**
     * Registered only when doCheck passed; onDestroy unregisters it only if it was created.
     */
    private void registerReceiver() {
		pollingReceiver = new PollingReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STARTED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STOPED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED");
		intentFilter.addAction("com.wxlz.lanzhoutv.UNREAD_COUNT");
		
		intentFilter.addAction(ACTION_POLLING_MAP);
		intentFilter.addAction(ACTION_STOP_POLLING_PLAY);
		intentFilter.addAction(ACTION_STOP_MEDIA);
		
		registerReceiver(pollingReceiver, intentFilter);
	}
    
    /**
     * Chat tip state from the server; -1 until a response or intent sets it.
     */
    private int chatflag=-1;
    private String chatUrl = "";
    private String check_chat_url_title = "";
    private String check_chat_url_content = "";
    
    /**
     * Reads the chat fields from intent extras. Here the tip shows for any flag other than 0,
     * which includes the -1 default when the extra is absent.
     */
    private void initChatView(Intent intent) {
		
		chatflag = intent.getIntExtra("check_chat_open", -1);
		String chatmsg = intent.getStringExtra("check_chat_msg");
		chatUrl = intent.getStringExtra("check_chat_url");
		
		LogUtill.i("parseRoadData chatUrl:"+chatUrl);
		
		if(chatmsg!=null && !"".equals(chatmsg)){
			mChatTipView.setText(chatmsg);
			head_ad_text.setText(chatmsg);
		}
		if(chatflag!=0){
			mChatTipLayout.setVisibility(View.VISIBLE);
		}else{
			if(chatmsg!=null && !"".equals(chatmsg)){
				mChatTipLayout.setVisibility(View.VISIBLE);
			}else{
				mChatTipLayout.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * Linear search by id, returning -1 for a null model, an empty list or no match. The receiver
     * uses it to find the list item for a player broadcast.
     */
    private int getIndex(TrafficModel model) {
		if (model == null || mTrafficModelList == null || mTrafficModelList.size() <= 0) {
			return -1;
		}
		for (int i = 0; i < mTrafficModelList.size(); i++) {
			TrafficModel tmp = mTrafficModelList.get(i);
			if (tmp.getId().equals(model.getId())) {
				return i;
			}
		}
		return -1;
	}
    
    @Override
    protected void onStop() {
    	
    	mToast.cancel();
		if (iatRecognizer != null) {
			iatRecognizer.cancel();
		}
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	stopMedia();
    	last_id = "";
    	isRun = false;
    	mMapView.onDestroy();
    	
    	if (mLocClient != null) {
			mLocClient.stop();
		}
    	
    	if(pollingReceiver!=null){
    		unregisterReceiver(pollingReceiver);
    	}
    	
    	PollingService.playedList.clear();
    	
    	if(trafficDB!=null){
    		trafficDB.close();
    		trafficDB = null;
    	}
    	
    	Intent stopIntent = new Intent(this, PlayerService.class);
		stopService(stopIntent);
    	Intent localIntent = new Intent(this, PollingService.class);
		stopService(localIntent);
    }
    
    /**
     * Ends auto-play and any item playback (STOP_PLAY), stops PollingService, re-enables panning
     * and hides the drag overlay; stopPollingService below does the same without STOP_PLAY.
     */
    public void stopMedia(){
    	isAutoPlayByCar = false;
		Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
		sendBroadcast(intent);
		Intent localIntent = new Intent(this, PollingService.class);
		stopService(localIntent);
		mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
		dragview.setVisibility(View.GONE);
		isCanDragMap = true;
    }
    
    public void stopPollingService(){
    	isAutoPlayByCar = false;
		Intent localIntent = new Intent(this, PollingService.class);
		stopService(localIntent);
		mBaiduMap.getUiSettings().setScrollGesturesEnabled(true);
		dragview.setVisibility(View.GONE);
		isCanDragMap = true;
    }
    
    /**
     * Recycles every bitmap in the shared Constant.roadMap and empties it. Any view still showing
     * one of those bitmaps must not draw it afterwards.
     */
    public void resetBitmap() {
		Set<String> keySet = Constant.roadMap.keySet();

		Bitmap maptBitmap = null;
		for (String key : keySet) {
			maptBitmap = Constant.roadMap.get(key);
			if (maptBitmap != null) {
				maptBitmap.recycle();
				maptBitmap = null;
			}
		}
		Constant.roadMap.clear();
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			resetBitmap();
		}

		return super.onKeyDown(keyCode, event);
		
	}
    
    
    /**
     * Sent with each submission; PollingReceiver replaces it with any non-empty address from
     * ACTION_POLLING_MAP.
     */
    private String address = "大连";
	private Timer timer;
	
	/**
	 * Starts a new Timer for each recording that ticks once a second after a one-second delay.
	 * Ticks arrive on the timer thread, so each one is posted to timeHandler to touch views on the
	 * main thread.
	 */
	private void startTimer() {
		timer = new Timer();
		TimerTask timeTask = new TimerTask(){
			@Override
			public void run() {
				timeHandler.sendEmptyMessage(0);
			}
		};
		
		timer.schedule(timeTask, 1000, 1000);
	}
	
	/**
	 * voiceSeconds counts recording ticks, catetype is sent as the report category and picks the
	 * time label, and isSubmitTraffic tells the next getLocation to submit instead of locating.
	 */
	private int voiceSeconds = 0;
	private String voiceStr = "";
	private int catetype = 0;
	private boolean isSubmitTraffic = false;
	
	/**
	 * what 0 is a timer tick that updates the seconds label. On the 30th tick the clip is marked
	 * complete and timed out and the recognizer is stopped, which leads to its final result and
	 * encoding. what 1 comes from Mp3EncodeThread: arg1 0 uploads the MP3, anything else posts an
	 * audio failure.
	 */
	private Handler timeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtill.i("timeHandler msg.what:" + msg.what);
			switch (msg.what) {
				case 0:
					voiceSeconds += 1;
					
					switch(catetype){
						case 0:
							meTopTime.setText(voiceSeconds+"\"");
							break;
					}
					
					if (voiceSeconds >= 30) {
						isTimeOut = true;
						isHasVoice = true;
						if (voiceSeconds != 0) {
							meTopTime.setVisibility(View.VISIBLE);
						}
						meTopTip.setVisibility(View.INVISIBLE);
						meTimeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_bg_notime));
						leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume));
						rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume));
						if (iatRecognizer.isListening()) {
							iatRecognizer.stopListening();
							timer.cancel();
						}
					}
					
					break;
				case 1:
					int result = msg.arg1;
		   			if (result==0) {
		   				LogUtill.i("转码成功！");
		   				uploadAudio(voicePath);
					} else {
						LogUtill.i("转码失败！");
						mUploadHandler.sendEmptyMessage(UPLOAD_AUDIO_FAILED);
					}
				default:
					break;
			}
		}
	};
	
	private GetTrafficListTask mGetTrafficListTask;
	
	/**
	 * Fetches the full report list for a position and category filter, passing "2" as the fifth
	 * argument, and applies it to the list and map.
	 */
	class GetTrafficListTask extends AsyncTask<String, Integer, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = DialogLoading.showLoading(TrafficVoiceActivity.this, "正在加载，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String responseString = "";
			try {
				LogUtill.i("GetTrafficListTask start to get traffic list");
				if(wuraoState){
					responseString = RestService.getTrafficList("" + params[0], "" + params[1], "" + params[2],"5","2");
				}else{
					responseString = RestService.getTrafficList("" + params[0], "" + params[1], "" + params[2],null,"2");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (mNeedDialog && dialog != null && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				mPullToRefreshListView.onRefreshComplete();
				com.dortazo.wxdl.util.Constant.NetworkFeedback backCode = com.dortazo.wxdl.util.Constant.NetworkFeedback.SUCCESS;
				if (result == null || "".equals(result)) {
					backCode = com.dortazo.wxdl.util.Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					parseTrafficData(result);
					if (mErrorCode == 0) {
						if (mTrafficModelList != null && mTrafficModelList.size() == 0) {
							backCode = com.dortazo.wxdl.util.Constant.NetworkFeedback.NO_DATA;
							mNoDataLayout.setVisibility(View.VISIBLE);
							if (mListView.getFooterViewsCount() != 0) {
								mListView.removeFooterView(mFootView);
							}
						}
					} else {
						if (mErrorCode != 4) {
							backCode = com.dortazo.wxdl.util.Constant.NetworkFeedback.DATA_ERROR;
						}
					}
				}
				switch (backCode) {
					case SUCCESS:
						if (mErrorCode == 4) {
							mNoDataLayout.setVisibility(View.VISIBLE);
							if (mListView.getFooterViewsCount() != 0) {
								mListView.removeFooterView(mFootView);
							}
							StaticMethod.showToastShort(TrafficVoiceActivity.this, "没有搜索到相关路况数据");
						} else {
							mNoDataLayout.setVisibility(View.GONE);
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(mFootView);
							}
						}
						break;
					default:
						StaticMethod.showToastShort(TrafficVoiceActivity.this, backCode.getValue());
						break;
				}
			}
			isGetDataEnd = true;
			mTrafficAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Polling request sent with "1" as the fifth argument and last_id, so the server can report
	 * how many reports are newer than the baseline. Only the unread count broadcast from
	 * parseTrafficData2 has an effect; the feedback switch below does nothing in any case.
	 */
	private class GetTrafficListTask2 extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts as null here, while the other task starts with an empty string; onPostExecute
			// treats both as a network failure.
			String responseString = null;
			try {
				LogUtill.i("GetTrafficListTask2 start to get traffic list");
				if(wuraoState){
					responseString = RestService.getTrafficList("" + params[0], "" + params[1], "" + params[2],"5","1",last_id);
				}else{
					responseString = RestService.getTrafficList("" + params[0], "" + params[1], "" + params[2],null,"1",last_id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				Constant.NetworkFeedback backCode = Constant.NetworkFeedback.SUCCESS;
				if (result == null || "".equals(result)) {
					backCode = Constant.NetworkFeedback.NETWORK_FAILED;
				} else {
					parseTrafficData2(result);
					if (mErrorCode == 0) {
						if (mTrafficModelList != null && mTrafficModelList.size() == 0) {
							backCode = Constant.NetworkFeedback.NO_DATA;
						}
					} else {
						if (mErrorCode != 4) {
							backCode = Constant.NetworkFeedback.DATA_ERROR;
						}
					}
				}
				switch (backCode) {
					case SUCCESS:
						if (mErrorCode == 4) {
						} else {
						}
						break;
					default:
						break;
				}
			}
		}
	}
    
	private View popVoidView;
	private EditText input;
	
	private Button voicebtn;
	private View voicePoint;
	
	private Button textbtn;
	private Button camerabtn;
	private View cameraPoint;
	private Button sendbtn;
	
	private String content;
	
	private MediaPlayerManager playerManager;
	
	private RelativeLayout oprationLayout;
	private RelativeLayout textLayout;
	private LinearLayout cameraLayout;
	private LinearLayout voiceLayout;
	
	private boolean isVoiceShow = true;
	private boolean isCameraShow = true;
	
	private Mp3EncodeThread mp3EncodeThread;
	
	private boolean isHasVoice = false;
	private String voicePath;
	private boolean isPlayVoice = false;
	private String voiceUrl;
	
	private PopupWindow popWin;
	
	/**
	 * Inflates a fresh upload layout each time, so all popup view fields point at the latest
	 * popup. A MediaPlayerManager is created per popup for voicePath. Dismissing hides the
	 * keyboard, resets image and audio state, and releases the player.
	 */
	private void showPopWindow(Context context){
		
		View view = getLayoutInflater().inflate(R.layout.traffic_upload_layout, null);
		
		isVoiceShow = true;
		isCameraShow = false;
		
		initPopView(view);
		initPopListener();
		
		playerManager = new MediaPlayerManager(this,playerHandler);
		voicePath = Constant.AUDIO_DIR + "/iat.mp3";
		
		popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		popWin.setBackgroundDrawable(new ColorDrawable(0));
		popWin.setOutsideTouchable(true);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setTouchable(true);
		popWin.setFocusable(true);
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				hideSoftInput(input);
				resetImage();
				resetAudio();

				if(playerManager.isPlaying()){
					playerManager.stop();
				}
				playerManager.release();
				playerManager = null;
				popWin = null;
			}
		});
		
		
		if(popWin!=null && !popWin.isShowing()){
			popWin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
	private ImageView voiceTip,imgTip;
	
	private RelativeLayout meTimeLayout;
	private TextView meTopTip;
	private TextView meTopTime;
	
	private ImageButton meDelete;
	private ImageButton meVoicebtn;
	private View leftVolume;
	private View rightVolume;
	
	private ImageView imagebtn1;
	private ImageView imagebtn2;
	private ImageView imagebtn3;
	private ImageButton imageDelete1;
	private ImageButton imageDelete2;
	private ImageButton imageDelete3;
	
	/**
	 * Thumbnails are square, a third of the screen width minus 30dp. Example: 1080 px at density 3
	 * gives (1080-90)/3 = 330 px.
	 */
	private void initPopView(View view){
		
		popVoidView = view.findViewById(R.id.traffic_upload_voice_void);
		
		input = (EditText) view.findViewById(R.id.traffic_upload_input);
		
		voicebtn = (Button) view.findViewById(R.id.traffic_upload_voicebtn);
		voicePoint = (View) view.findViewById(R.id.traffic_upload_voicebtn_point);
		textbtn = (Button) view.findViewById(R.id.traffic_text);
		camerabtn = (Button) view.findViewById(R.id.traffic_upload_camerabtn);
		cameraPoint = view.findViewById(R.id.traffic_upload_camerabtn_point);
		sendbtn = (Button) view.findViewById(R.id.traffic_upload_sendbtn);
		
		oprationLayout = (RelativeLayout) view.findViewById(R.id.traffic_upload_opration_layout);
		textLayout = (RelativeLayout) view.findViewById(R.id.traffic_text_layout);
		cameraLayout = (LinearLayout) view.findViewById(R.id.traffic_upload_camera_layout);
		voiceLayout = (LinearLayout) view.findViewById(R.id.traffic_upload_voice_layout);
		cameraLayout = (LinearLayout) view.findViewById(R.id.traffic_upload_camera_layout);
		
		meDelete = (ImageButton) view.findViewById(R.id.traffic_upload_voice_me_delete);
		meTopTip = (TextView) view.findViewById(R.id.traffic_upload_voice_me_tip);
		meTopTime = (TextView) view.findViewById(R.id.traffic_upload_voice_me_top_time);
		meTimeLayout = (RelativeLayout) view.findViewById(R.id.traffic_upload_voice_me_layout);
		meVoicebtn = (ImageButton) view.findViewById(R.id.traffic_upload_voice_me_cbutton);
		leftVolume = view.findViewById(R.id.traffic_upload_voice_left_volume_view);
		rightVolume = view.findViewById(R.id.traffic_upload_voice_right_volume_view);
		
		voiceTip = (ImageView) view.findViewById(R.id.traffic_upload_voice_tip);
		imgTip = (ImageView) view.findViewById(R.id.traffic_upload_image_tip);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		
		int imgWidth = (screenWidth-DensityUtil.dip2px(this, 30))/3;
		
		imagebtn1 = (ImageView) view.findViewById(R.id.traffic_upload_image_img1);
		imagebtn1.getLayoutParams().width = imgWidth;
		imagebtn1.getLayoutParams().height = imgWidth;
		imageDelete1 = (ImageButton) view.findViewById(R.id.traffic_upload_image_delete1);
		imagebtn2 = (ImageView) view.findViewById(R.id.traffic_upload_image_img2);
		imagebtn2.getLayoutParams().width = imgWidth;
		imagebtn2.getLayoutParams().height = imgWidth;
		imageDelete2 = (ImageButton) view.findViewById(R.id.traffic_upload_image_delete2);
		imagebtn3 = (ImageView) view.findViewById(R.id.traffic_upload_image_img3);
		imagebtn3.getLayoutParams().width = imgWidth;
		imagebtn3.getLayoutParams().height = imgWidth;
		imageDelete3 = (ImageButton) view.findViewById(R.id.traffic_upload_image_delete3);
		
	}
	
	
	
	/**
	 * Keeps content in step with the trimmed input on every change and shows the send button as
	 * active while text or a voice clip exists.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			content = input.getText().toString().trim();
			if((content!=null&&!"".equals(content))||isHasVoice){
				sendbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_uploadbutton_selector));
				imgTip.setVisibility(View.INVISIBLE);
			}else{
				sendbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_sendbutton_unenabled));
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * The mic button gets a touch listener because recording follows press and release; everything
	 * else uses click.
	 */
	private void initPopListener(){
		input.addTextChangedListener(mTextWatcher);
		
		voicebtn.setOnClickListener(popOnClickListener);
		camerabtn.setOnClickListener(popOnClickListener);
		sendbtn.setOnClickListener(popOnClickListener);
		
		meDelete.setOnClickListener(popOnClickListener);
		meVoicebtn.setOnTouchListener(popOnTouchListener);
		
		imagebtn1.setOnClickListener(popOnClickListener);
		imageDelete1.setOnClickListener(popOnClickListener);
		
		imagebtn2.setOnClickListener(popOnClickListener);
		imageDelete2.setOnClickListener(popOnClickListener);
		
		imagebtn3.setOnClickListener(popOnClickListener);
		imageDelete3.setOnClickListener(popOnClickListener);

		
		popVoidView.setOnClickListener(popOnClickListener);
		
		textbtn.setOnClickListener(popOnClickListener);
	}
	 
	
	/**
	 * The area outside the panel closes the popup. The camera, voice and text buttons switch
	 * between the photo strip, the voice panel and the keyboard, and the small point views mark
	 * which kinds of content exist. Image slots start the camera, and the delete buttons shift
	 * later photos down. Send needs a voice clip or text; a photo alone only shows the image tip.
	 */
	private View.OnClickListener popOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				case R.id.traffic_upload_voice_void:
					hideSoftInput(input);
					if(popWin!=null&&popWin.isShowing()){
						popWin.dismiss();
						popWin = null;
					}
					break;
				case R.id.traffic_upload_camerabtn:
					isVoiceShow = false;
					voiceLayout.setVisibility(View.GONE);
					textLayout.setVisibility(View.VISIBLE);
					voiceTip.setVisibility(View.GONE);
					voicebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_unpressed));
					if(content!=null && !"".equals(content)){
						cameraPoint.setVisibility(View.VISIBLE);
						if(!isHasVoice){
							voicePoint.setVisibility(View.GONE);
						}
					}
					textLayout.setVisibility(View.GONE);
					if(isCameraShow){
						isCameraShow = false;
						camerabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_camera_unpressed));
						cameraLayout.setVisibility(View.GONE);
						input.setVisibility(View.VISIBLE);
						showSoftInput(input);
					}else{
						isCameraShow = true;
						input.setVisibility(View.INVISIBLE);
						hideSoftInput(input);
						cameraLayout.setVisibility(View.VISIBLE);
						camerabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_keyboard));
					}
					break;
				case R.id.traffic_upload_voicebtn:
					isCameraShow = false;
					cameraLayout.setVisibility(View.GONE);
					textLayout.setVisibility(View.VISIBLE);
					oprationLayout.setVisibility(View.GONE);
					camerabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_camera_unpressed));
					if(content!=null && !"".equals(content)){
						voicePoint.setVisibility(View.VISIBLE);
						if(!isHasImg1&&!isHasImg2&&!isHasImg3){
							cameraPoint.setVisibility(View.GONE);
						}
					}
					if(isVoiceShow){
						isVoiceShow = false;
						voicebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_unpressed));
						voiceLayout.setVisibility(View.GONE);
						voiceTip.setVisibility(View.GONE);
						input.setVisibility(View.VISIBLE);
						showSoftInput(input);
					}else{
						isVoiceShow = true;
						voiceLayout.setVisibility(View.VISIBLE);
						voiceTip.setVisibility(View.VISIBLE);
						input.setVisibility(View.INVISIBLE);
						hideSoftInput(input);
						voicebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_keyboard));
					}
					
					break;
				case R.id.traffic_text:
					isCameraShow = false;
					cameraLayout.setVisibility(View.GONE);
					textLayout.setVisibility(View.GONE);
					oprationLayout.setVisibility(View.VISIBLE);
					camerabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_camera_unpressed));
					if(content!=null && !"".equals(content)){
						voicePoint.setVisibility(View.VISIBLE);
						if(!isHasImg1&&!isHasImg2&&!isHasImg3){
							cameraPoint.setVisibility(View.GONE);
						}
					}
					if(isVoiceShow){
						isVoiceShow = false;
						voicebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_unpressed));
						voiceLayout.setVisibility(View.GONE);
						voiceTip.setVisibility(View.GONE);
						input.setVisibility(View.VISIBLE);
						showSoftInput(input);
					}else{
						isVoiceShow = true;
						voiceLayout.setVisibility(View.VISIBLE);
						voiceTip.setVisibility(View.VISIBLE);
						input.setVisibility(View.INVISIBLE);
						hideSoftInput(input);
						voicebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_keyboard));
					}
					break;
				case R.id.traffic_upload_voice_me_delete:
					if(isHasVoice){
						stop();
						resetAudio();
					}
					break;
				case R.id.traffic_upload_image_img1:
				case R.id.traffic_upload_image_img2:
				case R.id.traffic_upload_image_img3:
					
					// Time-stamped name used as the MediaStore title of the new capture; the
					// actual file location is decided by MediaStore.
					mFilePathString = Constant.DOWNLOAD_DIR + "/" + System.currentTimeMillis() + ".jpg";
					
					
					try {
						Uri takePhotoUri = captureImage(TrafficVoiceActivity.this, GET_IMAGE_FROM_CAMERA, mFilePathString,
							"Image capture by camera for " + getString(R.string.app_name));
						if (takePhotoUri != null) {
							mImageUri = takePhotoUri;
						}

					} catch (Exception e) {
						Toast.makeText(TrafficVoiceActivity.this, "存储打开失败，请确认SD卡是否安装正确", Toast.LENGTH_LONG).show();
					}
					
					break;
				// Removing slot 1 shifts slot 2 into it and slot 3 into slot 2, keeping the order.
				// With photos A,B,C the result is B,C and an empty slot 3. With only A, slot 1 is
				// emptied and slot 2 and the camera point are hidden.
				case R.id.traffic_upload_image_delete1:
					android.graphics.drawable.Drawable noimagedrawable = getResources().getDrawable(R.drawable.traffic_upload_image_noimg);
					Bitmap noimagebitmap = convertDrawable2BitmapSimple(noimagedrawable);
					
					
					if(isHasImg2){
						
						Bitmap bitmap = convertDrawable2BitmapSimple(imagebtn2.getDrawable());
						imagebtn1.setImageBitmap(bitmap);
						imgUrl1 = imgUrl2;
						
						if(isHasImg3){
							
							imgUrl2 = imgUrl3;
							imgUrl3 = null;
							
							Bitmap bitmap2 = convertDrawable2BitmapSimple(imagebtn3.getDrawable());
							imagebtn2.setImageBitmap(bitmap2);
							isHasImg3 = false;
							imagebtn3.setImageBitmap(noimagebitmap);
							imagebtn3.setEnabled(true);
							imageDelete3.setVisibility(View.GONE);
						}else{
							isHasImg2 = false;
							imgUrl2 = null;
							imagebtn2.setImageBitmap(noimagebitmap);
							imagebtn2.setEnabled(true);
							imageDelete2.setVisibility(View.GONE);
							imagebtn3.setVisibility(View.GONE);
						}
						
					}else{
						isHasImg1 = false;
						imgUrl1 = null;
						imagebtn1.setImageBitmap(noimagebitmap);
						imagebtn1.setEnabled(true);
						imageDelete1.setVisibility(View.GONE);
						imagebtn2.setVisibility(View.GONE);
						cameraPoint.setVisibility(View.GONE);
					}
					break;
				case R.id.traffic_upload_image_delete2:
					android.graphics.drawable.Drawable noimagedrawable2 = getResources().getDrawable(R.drawable.traffic_upload_image_noimg);
					Bitmap noimagebitmap2 = convertDrawable2BitmapSimple(noimagedrawable2);
					if(isHasImg3){
						
						imgUrl2 = imgUrl3;
						imgUrl3 = null;
						
						Bitmap bitmap2 = convertDrawable2BitmapSimple(imagebtn3.getDrawable());
						imagebtn2.setImageBitmap(bitmap2);
						isHasImg3 = false;
						imagebtn3.setImageBitmap(noimagebitmap2);
						imagebtn3.setEnabled(true);
						imageDelete3.setVisibility(View.GONE);
					}else{
						isHasImg2 = false;
						imgUrl2 = null;
						imagebtn2.setImageBitmap(noimagebitmap2);
						imagebtn2.setEnabled(true);
						imageDelete2.setVisibility(View.GONE);
						imagebtn3.setVisibility(View.GONE);
					}
					break;
				case R.id.traffic_upload_image_delete3:
					
					android.graphics.drawable.Drawable noimagedrawable3 = getResources().getDrawable(R.drawable.traffic_upload_image_noimg);
					Bitmap noimagebitmap3 = convertDrawable2BitmapSimple(noimagedrawable3);
					
					isHasImg3 = false;
					imgUrl3 = null;
					imagebtn3.setImageBitmap(noimagebitmap3);
					imagebtn3.setEnabled(true);
					imageDelete3.setVisibility(View.GONE);
					break;
				// Send submits only with a voice clip or text, through getLocation with
				// isSubmitTraffic set; with only a photo it shows the image tip instead.
				case R.id.traffic_upload_sendbtn:

					hideSoftInput(input);
					if (isHasVoice || (content != null && !"".equals(content)) ||isHasImg1) {
						if (isHasVoice || (content != null && !"".equals(content))) {
							isSubmitTraffic = true;
							getLocation();
						}else if(isHasImg1){
							imgTip.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
		}
	};
	
	/**
	 * Press-and-hold recording. dtime holds the time of the last release, and a press turns it
	 * into the time since then, so a press 300 ms after a release is ignored, while the first
	 * press after start sees a huge value and passes. A release marks the clip as taken and stops
	 * the recognizer, but after a timeout it only clears the flags. Returning false leaves the
	 * event to the button's own handling.
	 */
	private View.OnTouchListener popOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent mevent) {
			switch(v.getId()){
				case R.id.traffic_upload_voice_me_cbutton:
					
					if (!SystemUtil.checkNetworkConnectionState(TrafficVoiceActivity.this)) {
						StaticMethod.showToastShort(TrafficVoiceActivity.this, "网络不可用，不能进行上传");
						break;
					}
					
					if(mevent.getAction()==MotionEvent.ACTION_DOWN){
						dtime = System.currentTimeMillis() - dtime;
						if (!(isHasVoice) && dtime>500) {
							catetype = 0;
							
							meTopTime.setText("0\"");
							meTopTime.setVisibility(View.VISIBLE);
							meTopTip.setVisibility(View.INVISIBLE);
							meDelete.setVisibility(View.INVISIBLE);
							
							if (iatRecognizer == null) {
								initIatRecognizer();
							}
							iatRecognizer.startListening(recognizerListener);
							startTimer();
						}
					}else if(mevent.getAction()==MotionEvent.ACTION_UP){
						dtime = System.currentTimeMillis();
						if(isTimeOut){
							isTimeOut = false;
							isHasVoice = false;
							break;
						}
						if(!(isHasVoice)){
							isHasVoice = true;
							if (voiceSeconds != 0) {
								meTopTime.setVisibility(View.VISIBLE);
							}
							meTopTip.setVisibility(View.INVISIBLE);
							meTimeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_bg_notime));
							leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume));
							rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume));
							
							if(iatRecognizer.isListening()){
								iatRecognizer.stopListening();
								timer.cancel();
							}
						}else{
							isHasVoice = false;
						}
						
					}
					break;
			}
			
			return false;
		}
	};
	
	/**
	 * Casts directly, so any drawable that is not a BitmapDrawable throws ClassCastException.
	 */
	public static Bitmap convertDrawable2BitmapSimple(android.graphics.drawable.Drawable drawable) {
	     BitmapDrawable bd=(BitmapDrawable) drawable;
	     Bitmap bm = bd.getBitmap();
	     
	     return bm;
	}
	/**
	 * Hides the keyboard only when the input method is active.
	 */
	private void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	private void showSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}
	
	
	/**
	 * Player calls go through playerHandler so they run on the main thread in message order.
	 */
	private void play() {
		playerHandler.sendEmptyMessage(1001);
	}

	private void stop() {
		if (playerManager.isPlaying()) {
			playerHandler.sendEmptyMessage(1002);
		}
	}
	
	/**
	 * Handed to MediaPlayerManager in showPopWindow: 1001 plays voicePath, 1002 stops, and 1003
	 * reports the player state, where arg1 0 restores the play icon.
	 */
	private Handler playerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtill.i("playerHandler msg.what:" + msg.what);
			switch (msg.what) {
				case 1001:
					playerManager.play(voicePath, catetype);
					break;
				case 1002:
					playerManager.stop();
					break;
				case 1003:
					int type = msg.arg1;
					switch (type) {
						case 0:
							isPlayVoice = false;
							meVoicebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_play));
							break;
					}
					break;
				default:
					break;
			}
		}
	};
	
	
	private long dtime;
 
	private SpeechRecognizer iatRecognizer;

	/**
	 * Sets up dictation for the recognizer. The rate string is fixed, so the 16000 Hz branch is
	 * the one taken. Speech may last up to 60000 ms, 3000 ms of silence ends the input, and raw
	 * audio is written to iat.pcm under AUDIO_DIR.
	 */
	private void initIatRecognizer() {

		iatRecognizer = SpeechRecognizer.createRecognizer(this);

		String engine = "iat";
		iatRecognizer.setParameter("cloud_grammar", null);
		iatRecognizer.setParameter("domain", engine);

		String rate = "rate16k";

		if (rate.equals("rate8k")) {
			iatRecognizer.setParameter("sample_rate", "8000");
		} else {
			iatRecognizer.setParameter("sample_rate", "16000");
		}

		iatRecognizer.setParameter("speech_timeout", "60000");
		iatRecognizer.setParameter("vad_eos", "3000");
		iatRecognizer.setParameter("asr_audio_path", Constant.AUDIO_DIR + "/iat.pcm");

	}

	/**
	 * Drives recording from the recognizer. On error it shows a tip and sets isTimeOut so the
	 * coming release is ignored. On the last result it cancels the timer and either rejects a clip
	 * of one second or less or shows a progress dialog and starts MP3 encoding.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onError(SpeechError err) {
			showTip("你好像没有说话哦！");
			if (iatRecognizer.isListening()) {
				iatRecognizer.stopListening();
			}
			isTimeOut = true;
			resetAudio();
		}

		@Override
		public void onVolumeChanged(int v) {
			LogUtill.i("recognizerListener onVolumeChanged volume:" + v);
			// Maps volume to five meter images: 0 or less, 1-6, 7-13, 14-20, and 21 or more.
			// Example: 10 shows the second level.
			if (v <= 0) {
				leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume));
				rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume));
			} else if (v > 0 && v < 7) {
				leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume1));
				rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume1));
			} else if (v >= 7 && v < 14) {
				leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume2));
				rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume2));
			} else if (v >= 14 && v < 21) {
				leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume3));
				rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume3));
			} else {
				leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume4));
				rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume4));
			}
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = IflyJsonParser.parseIatResult(results.getResultString());

			// Partial results are appended, so voiceStr holds the whole transcript when isLast
			// arrives and is sent with the report.
			voiceStr += text;


			if (isLast) {
				if (iatRecognizer.isListening()) {
					iatRecognizer.stopListening();
				}
				timer.cancel();
				if (voiceSeconds <= 1) {
					showTip("录音时间太短！");
					resetAudio();
				} else {
					mProgressDialog = ProgressDialog.show(TrafficVoiceActivity.this, null, "正在处理，请稍后...");
					mProgressDialog.setCancelable(true);

					mp3EncodeThread = new Mp3EncodeThread(timeHandler);
					mp3EncodeThread.start();


				}

			}

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, String arg3) {

		}

		@Override
		public void onEndOfSpeech() {

		}

	};

	private boolean isTimeOut = false;
	
	/**
	 * Empty text is ignored; otherwise the shared toast is reused.
	 */
	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * Clears the typed text along with the three photo slots' flags and URLs. It runs on popup
	 * dismissal, so a new popup starts empty.
	 */
	private void resetImage() {

		content = "";
		
		isHasImg1 = false;
		isHasImg2 = false;
		isHasImg3 = false;
		imgUrl1 = "";
		imgUrl2 = "";
		imgUrl3 = "";
		
		cameraPoint.setVisibility(View.GONE);
	}
	
	/**
	 * Cancels the timer and clears every recording field, including the uploaded URL and
	 * transcript, then resets the mic panel. The send button is dimmed only when no text remains.
	 */
	private void resetAudio() {

		if (timer != null) {
			timer.cancel();
		}
		if (content == null || "".equals(content)) {
			sendbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_sendbutton_unenabled));
		}

		isHasVoice = false;
		isPlayVoice = false;
		voiceStr = "";
		voiceUrl = null;
		catetype = 0;
		voiceSeconds = 0;

		voicePoint.setVisibility(View.GONE);

		resetMeVoice();

	}
	
	private void resetMeVoice() {
		meTopTime.setText("0\"");
		meTopTime.setVisibility(View.INVISIBLE);
		meTopTip.setVisibility(View.VISIBLE);
		meDelete.setVisibility(View.INVISIBLE);
		meTimeLayout.setBackgroundDrawable(null);
		meVoicebtn.setEnabled(true);
		meVoicebtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_mic_selector));
		leftVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_left_volume));
		rightVolume.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_upload_voice_right_volume));
	}
	
	/**
	 * Uploaded photo URLs per slot, sent with the report; unused slots are null or empty.
	 */
	private String imgUrl1,imgUrl2,imgUrl3;
	private boolean isHasImg1 = false;
	private boolean isHasImg2 = false;
	private boolean isHasImg3 = false;
	
	/**
	 * Default coordinates used until a fix or polling broadcast replaces them, the same point
	 * getLocation falls back to when the fix latitude is 0.
	 */
	private double mLongitude = 120.591546, mLatitude = 31.306656;
	
	/**
	 * Posts the collected text, photo URLs, voice URL, duration and transcript with the current
	 * coordinates and address. When it returns, a bundled success sound plays, then a toast
	 * reports the result; on success the popup is dismissed, which also resets its state.
	 */
	class SubmitTrafficTask extends AsyncTask<String, Integer, String> {

		private Dialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mNeedDialog) {
				dialog = ProgressDialog.show(TrafficVoiceActivity.this, "", "正在上传，请稍候...");
				dialog.setCancelable(false);
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String responseString = null;
				try {
					responseString = RestService.submitTraffic(mLatitude+"", mLongitude+"", address, catetype+"", imgUrl1, imgUrl2, imgUrl3, voiceUrl, voiceSeconds+"", voiceStr, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				
				// mNeedDialog is checked first, so dialog.isShowing is only reached when a dialog
				// was created in onPreExecute.
				if (mNeedDialog && dialog.isShowing()) {
					mNeedDialog = false;
					dialog.dismiss();
				}
				
				// The sound plays whatever the server answered. The player starts once prepared
				// and releases itself when playback completes.
				final MediaPlayer mediaPlayer = new MediaPlayer();

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				try {
					AssetFileDescriptor fileDescriptor = getApplicationContext().getAssets().openFd("comment_success.mp3");
					mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
					}
				});

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
					}
				});

				try {
					
					mediaPlayer.prepareAsync();
					
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

				com.dortazo.wxdl.util.Constant.NetworkFeedback backCode = com.dortazo.wxdl.util.Constant.NetworkFeedback.SUCCESS;
				if (TextUtils.isEmpty(result)) {
					backCode = com.dortazo.wxdl.util.Constant.NetworkFeedback.NETWORK_FAILED;
					StaticMethod.showToastShort(TrafficVoiceActivity.this, backCode.getValue());
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int errorcode = jsonObject.getInt("errorCode");
						String errorMsg = jsonObject.getString("errorMsg");
						if (errorcode == 0) {
							StaticMethod.showToastShort(TrafficVoiceActivity.this, "提交成功！");
							if (popWin != null && popWin.isShowing()) {
								popWin.dismiss();
								popWin = null;
							}
						}else {
							StaticMethod.showToastShort(TrafficVoiceActivity.this, errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			
		}
	}
	
	/**
	 * Creates a new LocationClient on each press and stops it after the first non-null fix, so the
	 * one-second scan span yields one update. The map is animated to the fix at zoom 16 and the
	 * blue location dot is updated; the list is not reloaded.
	 */
	private void startLocation(){
		mLocClient = new LocationClient(mContext);
	    mLocClient.registerLocationListener( new BDLocationListener() {
	    	 
	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            if (location == null)
	                return ; 
	            mLocClient.stop(); 
	            LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
	            
	            if(bdLocation!=null){
	                if(bdLocation.getLatitude()!=0){
		            	mLat = bdLocation.getLatitude();
		            	mLon = bdLocation.getLongitude();
	            	}
            	}
	            
	            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(p, 16.0f);
	            mBaiduMap.animateMapStatus(u);
	            
	            locData = new MyLocationData.Builder()
	            .accuracy(location.getRadius())
	            .direction(location.getDirection()).latitude(location.getLatitude())
	            .longitude(location.getLongitude()).build();
	            mBaiduMap.setMyLocationData(locData);
	    
	        }
	
	    });
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);
	    option.setCoorType("bd09ll");
	    option.setAddrType("all");
	    option.setScanSpan(1000);
	    mLocClient.setLocOption(option);
	    mLocClient.start();
	}
	
	/**
	 * The location broadcast updates the coordinates and address used by polling and submission.
	 * The two stop actions end auto-play. Player start, stop and complete update the play and read
	 * flags of the matching list item. UNREAD_COUNT shows the new-report banner. The first three
	 * are ignored while the activity is finishing.
	 */
	private class PollingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (ACTION_POLLING_MAP.equals(action) && !TrafficVoiceActivity.this.isFinishing()) {
				
				double lat = intent.getDoubleExtra("lat", 0);
				double lng = intent.getDoubleExtra("lng", 0);
				String str = intent.getStringExtra("address");
				Constant.lat=lat;
				Constant.lng=lng;
				mLatitude=lat;
				mLongitude=lng;
				
				LogUtill.i("traffic address:"+str);
				
				if(str!=null && !"".equals(str)){
					address = str;
				}
				
			} else if (ACTION_STOP_POLLING_PLAY.equals(action) && !TrafficVoiceActivity.this.isFinishing()) {
				stopPollingService();
				resetNavigationBG();
			} else if(ACTION_STOP_MEDIA.equals(action)&&!TrafficVoiceActivity.this.isFinishing()){
				stopMedia();
				resetNavigationBG();
			} else if ("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED".equals(action)) {
				TrafficModel model = (TrafficModel) intent.getSerializableExtra("TrafficModel");
				int position = getIndex(model);
				if (position != -1) {
					TrafficModel mmodel = (TrafficModel) mTrafficModelList.get(position);
					if (mmodel != null) {
						mmodel.setPlay(false);
					}
					if (mTrafficAdapter != null) {
						mTrafficAdapter.notifyDataSetChanged();
					}
				}
			} else if ("com.wxlz.lanzhoutv.PLAYER_STATE_STOPED".equals(action)) {
				
				TrafficModel model = (TrafficModel) intent.getSerializableExtra("TrafficModel");
				int position = getIndex(model);
				if (position != -1) {
					TrafficModel mmodel = (TrafficModel) mTrafficModelList.get(position);
					if (mmodel != null) {
						mmodel.setPlay(false);
					}
					if (mTrafficAdapter != null) {
						mTrafficAdapter.notifyDataSetChanged();
					}
				}
			} else if ("com.wxlz.lanzhoutv.PLAYER_STATE_STARTED".equals(action)) {
				
				TrafficModel model = (TrafficModel) intent.getSerializableExtra("TrafficModel");
				int position = getIndex(model);
				if (position != -1) {
					TrafficModel mmodel = (TrafficModel) mTrafficModelList.get(position);
					if (mmodel != null) {
						mmodel.setPlay(true);
						mmodel.setRead(true);
					}
					if (mTrafficAdapter != null) {
						mTrafficAdapter.notifyDataSetChanged();
					}
				}
			} else if("com.wxlz.lanzhoutv.UNREAD_COUNT".equals(action)){
				String count = intent.getStringExtra("count");
			    un_read_count_text.setText("您有"+count+"条新路况未读");
			    un_read_count_text.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
