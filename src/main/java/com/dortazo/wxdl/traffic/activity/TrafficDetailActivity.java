/*
 * Shows one traffic report received as a serialized TrafficModel extra: onCreate measures the
 * screen and takes two head bitmaps, then findView binds the views and initView fills them, sizes
 * the voice bar by audio length and adds up to three photos through ImageThreadLoader. Voice
 * playback runs through broadcasts: tapping the voice bar while its animation runs stops the
 * animation and broadcasts STOP_PLAY, and a receiver registered in onCreate and unregistered in
 * onDestroy resets the animation on a completion broadcast, or on a stop broadcast for this
 * report's id. The back key recycles and empties the shared Constant.roadMap bitmaps.
 */
package com.dortazo.wxdl.traffic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.traffic.model.TrafficModel;
import com.dortazo.wxdl.traffic.util.TimeUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DensityUtil;
import com.dortazo.wxdl.util.ImageThreadLoader;
import com.dortazo.wxdl.util.widget.CircularImage;
import com.mobclick.android.MobclickAgent;

import net.tsz.afinal.FinalBitmap;

public class TrafficDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mBackButton;
	private TextView titleView;// 交通标题
	private ImageView trafficView;// 标题上的图标
	private TextView trafficTimeView;// 交通发布的时间
	private TextView nameView;// 用户名称
	private CircularImage usericon;// 头像
	private ImageView vipView;// 认证
	private TextView secondsView;// 返回的数值秒
	private TextView contentView;// 交通内容
	private LinearLayout imageLayout;// 图片layout
	private RelativeLayout voiceLayout;// 语音播放的点击layout
	private TextView traffic_detail_seconds_logo;// 秒数 字符串
	/**
	 * Required: initView dereferences it with no null check, so the activity must be started with
	 * a "TrafficModel" extra; its id is also matched against stop broadcasts.
	 */
	private TrafficModel mTrafficModel;// 交通model对象

	/**
	 * Parallel to TRAFFIC_ICONS, both seven long and indexed by cate minus one, e.g. cate 3 gives
	 * index 2, the third name and the yongdu icon.
	 */
	private static final String[] TRAFFIC_NAMES = { "畅通", "事故", "拥堵", "管制",
			"施工", "障碍", "预警" };
	private static final int[] TRAFFIC_ICONS = { R.drawable.traffic_list_icon_changtong,
		R.drawable.traffic_list_icon_shigu, R.drawable.traffic_list_icon_yongdu,
		R.drawable.traffic_list_icon_guanzhi, R.drawable.traffic_list_icon_shigong,
		R.drawable.traffic_list_icon_luzhang, R.drawable.traffic_list_icon_yujing};
	/**
	 * Indexed by user_level minus one; only entries 1 and 2 are drawn, through bjj and bwise,
	 * while level index 0 loads the avatar URL instead.
	 */
	private static final int[] HEAD_ICONS = {
		R.drawable.traffic_list_headicon_user, R.drawable.traffic_list_headicon_jiaojing,
		R.drawable.person_icon_0 };

	/**
	 * Its background is cast to AnimationDrawable in both the click listener and the receiver, so
	 * the layout must give it an animation-list background or the cast fails.
	 */
	private ImageView progress;// 语音播放时候点击图标的效果

	private TrafficDetailReceiver trafficDetailReceiver;// 交通广播接收器

	private Context mContext;
	private FinalBitmap fb;
	/**
	 * Taken once in onCreate from HEAD_ICONS[1] and HEAD_ICONS[2] and reused by initView for level
	 * indexes 1 and 2.
	 */
	private Bitmap bjj, bwise;
	private String mFilePathString;
	private final int GET_RESET_LOCATION = 100;
	/**
	 * otherWidth (100dp) and minWidth (80dp), in pixels, are filled in onCreate and feed
	 * disposeVoiceLayoutSize.
	 */
	private float otherWidth=0;
	private float minWidth = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_detail_layout_activity);

		mContext = this;
		mTrafficModel = (TrafficModel) getIntent().getSerializableExtra("TrafficModel");
		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenwidth = metric.widthPixels; // 屏幕宽度（像素）
		// applyDimension scales dp by the display density, e.g. 100dp at density 2.0 gives 200 px.
		otherWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,metric);
		minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,metric);
		// 初始化Finalbitmap模块
		fb = FinalBitmap.create(this);
		// The user head icon serves both while the avatar loads and when it fails.
		fb.configLoadingImage(R.drawable.traffic_list_headicon_user);
		fb.configLoadfailImage(R.drawable.traffic_list_headicon_user);
		
		Drawable d_jj = this.getResources().getDrawable(HEAD_ICONS[1]);
		// The cast requires the resource to be a bitmap drawable, else a ClassCastException ends
		// onCreate.
		BitmapDrawable bd_jj = (BitmapDrawable) d_jj;
		bjj = bd_jj.getBitmap();
		Drawable d_wise = this.getResources().getDrawable(HEAD_ICONS[2]);
		BitmapDrawable bd_wise = (BitmapDrawable) d_wise;
		bwise = bd_wise.getBitmap();
		// Order matters: initView reads the views bound by findView, as well as bjj, bwise and the
		// widths computed above.
		findView();
		initView();

		// 注册广播
		registerReceiver();

	}

	// 数据统计
	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls pair up for usage statistics.
		MobclickAgent.onPause(this);
	}

	// 数据统计
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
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

	private void findView() {
		mBackButton = (Button) findViewById(R.id.left_btn);
		titleView = (TextView) findViewById(R.id.traffic_detail_title);
		trafficView = (ImageView) findViewById(R.id.traffic_detail_traffictype);
		usericon = (CircularImage) findViewById(R.id.traffic_detail_usericon);
		trafficTimeView = (TextView) findViewById(R.id.traffic_detail_time);
		nameView = (TextView) findViewById(R.id.traffic_detail_name);
		vipView = (ImageView) findViewById(R.id.traffic_detail_vip);
		voiceLayout = (RelativeLayout) findViewById(R.id.traffic_detail_voice_layout);
		progress = (ImageView) findViewById(R.id.traffic_detail_play_progress);
		// Stores the progress view on the voice layout under a resource-id key so the click
		// listener can get it back from the clicked view alone.
		voiceLayout.setTag(R.string.AUDIOINFO_TAG, progress);
		secondsView = (TextView) findViewById(R.id.traffic_detail_time_seconds);
		traffic_detail_seconds_logo = (TextView) findViewById(R.id.traffic_detail_seconds_logo);
		contentView = (TextView) findViewById(R.id.traffic_detail_content);
		imageLayout = (LinearLayout) findViewById(R.id.traffic_detail_iamgelayout);
	}

	private void initView() {
		mBackButton.setOnClickListener(this);
		// A view keeps one click listener, so this one is replaced by the anonymous listener set
		// further down and the activity's onClick never sees voice clicks.
		voiceLayout.setOnClickListener(this);
		// cate is 1-based; a report posted from this app has cate 0 and shows no type.
		int index = mTrafficModel.getCate()-1;
		// A cate outside 1 to 7 leaves the title text and type icon as the layout gives them.
		if (index >= 0 && index < TRAFFIC_NAMES.length) {
		titleView.setText("【"+TRAFFIC_NAMES[index]+"】");
		trafficView.setBackgroundDrawable(getResources().getDrawable(TRAFFIC_ICONS[index]));
		}
		// Level index 0 loads the avatar URL, 1 and 2 use the stored bitmaps, and any other value
		// sets no image, so the layout default stays; the tag records which source was used.
		int level = mTrafficModel.getUser_level()-1;
		if(level==0){
			usericon.setTag(mTrafficModel.getAvatar());
			fb.display(usericon, mTrafficModel.getAvatar());
		}else if(level==1){
			usericon.setTag(""+HEAD_ICONS[level]);
			usericon.setImageBitmap(bjj);
		}else if(level==2){
			usericon.setTag(""+HEAD_ICONS[level]);
			usericon.setImageBitmap(bwise);
		}
		nameView.setText(mTrafficModel.getUser_name());
		// Levels 1 and 2 get orange text and a visible badge; INVISIBLE, not GONE, keeps the
		// badge's space for everyone else.
		if(level==1||level==2){
			nameView.setTextColor(getResources().getColor(R.color.light_orange));
			vipView.setVisibility(View.VISIBLE);
		}else{
			nameView.setTextColor(getResources().getColor(R.color.blue));
			vipView.setVisibility(View.INVISIBLE);
		}
		
		// Empty strings and the literal text "null" are treated as missing; appending "000" turns
		// a seconds value into milliseconds, e.g. "1400000000" becomes "1400000000000".
		if (mTrafficModel.getAdd_time() != null
				&& !"".equals(mTrafficModel.getAdd_time())&&!"null".equals(mTrafficModel.getAdd_time())) {
			trafficTimeView.setText(TimeUtil.getFormatTime(mTrafficModel
					.getAdd_time() + "000"));
		} else {
			trafficTimeView.setText("");
		}
		
		voiceLayout.setVisibility(View.VISIBLE);
		// The width is set even for zero seconds, which gives exactly minWidth.
		disposeVoiceLayoutSize(voiceLayout,mTrafficModel.getAudio_second());
		// Zero or negative seconds blank the number and hide the seconds label.
		if (mTrafficModel.getAudio_second() > 0) {
			secondsView.setText("" + mTrafficModel.getAudio_second());
		} else {
			secondsView.setText("");
			traffic_detail_seconds_logo.setVisibility(View.INVISIBLE);
		}
		voiceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView progress = (ImageView) v
						.getTag(R.string.AUDIOINFO_TAG);
				AnimationDrawable AniDraw = (AnimationDrawable) progress
						.getBackground();
				// 正在播放时停止播放
				if (AniDraw.isRunning()) {
					AniDraw.stop();
					// stop() leaves the current frame showing; selecting frame 0 returns the icon
					// to its resting look.
					AniDraw.selectDrawable(0);
					Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
					sendBroadcast(intent);
				}
			}
		});
		if (mTrafficModel.getContent() != null
				&& !"".equals(mTrafficModel.getContent())) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(mTrafficModel.getContent());
		} else {
			contentView.setVisibility(View.GONE);
		}
		buildImageLayout();
	}
	
	// 按语音秒数计算语音layout宽度
	private void disposeVoiceLayoutSize(RelativeLayout rl,int time){
		// Width is minWidth plus seconds times one sixtieth of what remains after otherWidth and
		// minWidth, e.g. screenwidth 720 at density 2: (720-200-160)/60 = 6, so 10 s gives 160+60
		// = 220 px and 60 s gives 520 px; values above 60 are not clamped.
		float singleSize = (screenwidth-otherWidth-minWidth)/60;
		float addSize = singleSize*time;
		// Set in onCreate, before the first layout pass measures the view.
		rl.getLayoutParams().width = (int)( minWidth + addSize );
	}

	/**
	 * 加载图片
	 */
	private void buildImageLayout() {
		// One params object is shared by every photo view: full width, 150dp high, with 4 px top
		// and bottom margins since setMargins takes pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(mContext, 150));
		params.setMargins(0, 4, 0, 4);
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);

		// Each non-empty image URL adds one view in order, tagged 0, 1 or 2, so missing images
		// leave no gap.
		if (mTrafficModel.getImg1() != null
				&& !"".equals(mTrafficModel.getImg1())) {
				addImageView(0, mTrafficModel.getImg1(), params, iamgeLoader);
		}
		if (mTrafficModel.getImg2() != null
				&& !"".equals(mTrafficModel.getImg2())) {
			addImageView(1, mTrafficModel.getImg2(), params, iamgeLoader);
		}
		if (mTrafficModel.getImg3() != null
				&& !"".equals(mTrafficModel.getImg3())) {
			addImageView(2, mTrafficModel.getImg3(), params, iamgeLoader);
		}
	}

	private void addImageView(int index, String url,
			LinearLayout.LayoutParams params, ImageThreadLoader iamgeLoader) {
		ImageView imageView = new ImageView(this);
		imageView.setTag(index);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// A non-null result is shown at once; otherwise the placeholder background stays until the
		// listener's imageLoaded sets the picture.
		Drawable cachedImage = iamgeLoader.loadImage(url,
				new ImageLoadStartListener(imageView));
		if (cachedImage != null) {
			imageView.setImageDrawable(cachedImage);
		} else {
			imageView.setBackgroundResource(R.drawable.news_subject_default);
		}
		imageLayout.addView(imageView, params);
	}

	/**
	 * Each listener holds its own ImageView, so a callback updates the right one among up to three
	 * photos.
	 */
	private class ImageLoadStartListener implements
			ImageThreadLoader.ImageLoadedListener {
		private ImageView imageView;

		ImageLoadStartListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			imageView.setImageDrawable(imageBitmap);
			// Clearing the background removes the placeholder set in addImageView.
			imageView.setBackgroundResource(R.color.transparent);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button reaches this method.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	public void resetBitmap() {
		// Recycles every non-null bitmap in the static Constant.roadMap and then clears it, so no
		// entry keeps a recycled bitmap.
		for (String key : Constant.roadMap.keySet()) {
			if (Constant.roadMap.get(key) != null) {
				Constant.roadMap.get(key).recycle();
			}
		}
		Constant.roadMap.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the hardware back key runs resetBitmap; the title bar's back button calls finish()
		// directly and skips it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			resetBitmap();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an onCreate that ended before registerReceiver ran.
		if(trafficDetailReceiver!=null){
			unregisterReceiver(trafficDetailReceiver);
		}
		// Sends the same STOP_PLAY action as the voice click, whatever the animation state.
		Intent intent = new Intent("com.wxlz.lanzhoutv.STOP_PLAY");
		sendBroadcast(intent);
	}

	private void registerReceiver() {

		trafficDetailReceiver = new TrafficDetailReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Listens for the three player states; the receiver is unregistered in onDestroy.
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STARTED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_STOPED");
		intentFilter.addAction("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED");
		registerReceiver(trafficDetailReceiver, intentFilter);
	}

	/**
	 * COMPLETED resets the animation for any report, STOPED only when the broadcast's model id
	 * equals this report's id, and STARTED changes nothing.
	 */
	private class TrafficDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			String action = data.getAction();
			if ("com.wxlz.lanzhoutv.PLAYER_STATE_COMPLETED".equals(action)) {
				if (progress != null) {
					AnimationDrawable AniDraw = (AnimationDrawable) progress
							.getBackground();
					AniDraw.stop();
					AniDraw.selectDrawable(0);
				}
			} else if ("com.wxlz.lanzhoutv.PLAYER_STATE_STOPED".equals(action)) {
				TrafficModel model = (TrafficModel) data.getSerializableExtra("TrafficModel");
				if(model!=null&&model.getId().equals(mTrafficModel.getId())){
					if (progress != null) {
						AnimationDrawable AniDraw = (AnimationDrawable) progress
								.getBackground();
						AniDraw.stop();
						AniDraw.selectDrawable(0);
					}
				}
			} else if ("com.wxlz.lanzhoutv.PLAYER_STATE_STARTED".equals(action)) {
			}
		}
	}
}
