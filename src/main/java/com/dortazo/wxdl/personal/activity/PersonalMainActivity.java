/*
 * The user-centre screen shows the logged-in user's name, balance and avatar, and routes each tile
 * to its own screen. onCreate wires the settings button and the tiles, and every onResume either
 * loads user info through a BaseTask (when Constant.userId is nonzero) or shows logged-out
 * placeholders. The task's success callback caches the result in Constant.userInfo and calls
 * setViewData. setViewData copies the phone, id and name into Constant statics and
 * SharedPreferences before filling the views. Each tile first passes through isLogin, which sends
 * a logged-out user to LoginActivity instead.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseDataModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.personal.model.AdModel;
import com.dortazo.wxdl.personal.model.UserInfo;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.widget.CircularImage;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人中心主页面
 */
public class PersonalMainActivity extends BaseActivity implements View.OnClickListener {
	/** 头像 */
	private CircularImage mImagePic;
	/** 布局mUserName */
	private TextView mUserName;
	/**
	 * Holds the balance: setViewData fills it from Constant.userInfo's user_currency and resetView
	 * sets it to "0".
	 */
	private TextView tv_money;
	private View personal_my_leftmoney,personal_my_collection;
	/** 网络数据实体 */
	private BaseDataModel<UserInfo> mUserInfo;
	private BaseDataModel<AdModel> mAdModel;
	/**
	 * True from onCreate until the first user-info task finishes, so only the first load after
	 * creation uses the BaseTask that carries a progress message; onResume also clears it when
	 * nobody is logged in.
	 */
	private boolean isNeedProgress;
	/**去绑定手机*/
	private View iv_bund_mobile;
	/**修改密码*/
	private View iv_security;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.personal_main_home);
		setTitle("用户中心");
		setRightBtnBackground(R.drawable.titlebar_more_unpressed);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs a tracking event with category and label "设置" and value 100, then opens the
				// settings screen.
				MobileAppTracker.trackEvent("设置",  // Event category (required)
                        "",  // Event action (required)
                        "设置",  // Event label
                        100,  // Event value
                        PersonalMainActivity.this);  // Context
				Intent intent=new Intent(PersonalMainActivity.this,PersonalMoreActivity.class);
				startActivity(intent);
			}
		});
		// Set before the first onResume so that first load shows the progress message.
		isNeedProgress = true;
		findViewAndLinsten();
	}

	/**
	 * 初始化页面控件和监听器
	 */
	private void findViewAndLinsten() {
		iv_bund_mobile=findViewById(R.id.personal_bund_mobile);
		iv_bund_mobile.setOnClickListener(this);
		iv_security=findViewById(R.id.personal_security);
		iv_security.setOnClickListener(this);
		personal_my_leftmoney = findViewById(R.id.personal_main_ll);//我的余额
		tv_money=(TextView) findViewById(R.id.tv_money);
		personal_my_leftmoney.setOnClickListener(this);
		personal_my_collection = findViewById(R.id.personal_my_collection);
		personal_my_collection.setOnClickListener(this);
		mImagePic = (CircularImage) findViewById(R.id.personal_main_pic);
		mImagePic.setOnClickListener(this);
		mUserName = (TextView) findViewById(R.id.personal_main_name);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_main_pic: // 头像
			// isLogin itself opens LoginActivity when it returns false, so this branch only needs
			// the true case.
			if(isLogin()) {
				Intent intent = new Intent(this, PersonalDetailDataActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.personal_my_collection: // 我的收藏
			// The network is checked before login, so an offline user gets the toast and is not
			// sent to the login screen.
			if(HttpConnUtil.checkNetworkConnectionState(this)) {
				if(isLogin()) {
					Intent intent3 = new Intent(this, PersonalMyCollectionActivity.class);
					// The count is passed only once mUserInfo has loaded. onResume starts that load
					// whenever the user id is nonzero.
					if(mUserInfo != null && mUserInfo.getData() != null)
					intent3.putExtra("favoritesNum", mUserInfo.getData().getUser_favorites_num());
					startActivity(intent3);
				}
			}else{
				Toast.makeText(this, "当前网络不可用", 0).show();
			}
			break;
		case R.id.personal_main_ll: // 我的余额
			if(isLogin()) {
				startActivity(new Intent(this, PersonalBalanceActivity.class));
			}
			break;
		case R.id.personal_bund_mobile: // 手机绑定
			if(HttpConnUtil.checkNetworkConnectionState(this)) {
				// Needs both a login and a non-null mobilecheck; when mobilecheck is null the tap
				// does nothing.
				if(isLogin()&&(Constant.userInfo.getMobilecheck()!=null)) {
					Intent intent4 = new Intent(this, PersonalMobileBundActivity.class);
					// Picks the bind mode. A loginType other than 0 gives OTHER_LOGIN_TYPE. With
					// loginType 0, a mobilecheck of "0" gives CHECK_TYPE and any other value gives
					// UPDATE_TYPE.
					if(Constant.loginType != 0){
						intent4.putExtra(PersonalMobileBundActivity.TYPE_FLAG, PersonalMobileBundActivity.OTHER_LOGIN_TYPE);
					} else {
						if(Constant.userInfo.getMobilecheck().equals("0")){
							intent4.putExtra(PersonalMobileBundActivity.TYPE_FLAG, PersonalMobileBundActivity.CHECK_TYPE);
						} else {
							intent4.putExtra(PersonalMobileBundActivity.TYPE_FLAG, PersonalMobileBundActivity.UPDATE_TYPE);
						}
					}
					startActivity(intent4);
				}
			}else{
				Toast.makeText(this, "当前网络不可用", 0).show();
			}
			break;
		case R.id.personal_security: // 安全专区
			if(HttpConnUtil.checkNetworkConnectionState(this)) {
				if(isLogin()) {
					Intent intent5 = new Intent(this, PersonalPasswordLogin.class);
					startActivity(intent5);
				}
			}else{
				Toast.makeText(this, "当前网络不可用", 0).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 用于判断用户是否登录
	 */
	@Override
	protected boolean isLogin() {
		boolean flag = false;
		// A userId of 0 means logged out: LoginActivity starts with request code 0 and false is
		// returned, so callers skip their own navigation.
		if(Constant.userId == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 0);
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so a userId set while another screen was on top is picked up here.
		if(Constant.userId != 0) {
			getUserInfo();
		} else {
			isNeedProgress = false;
			resetView();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		BaseTask task = null;
		if(isNeedProgress) {
			task = new BaseTask("获取用户信息中,请稍后", this) {
				
				@Override
				public void onStateError(String resString) {
					
				}
				
				@Override
				public String getData() throws Exception {
					// Stores the response in the field so the success runnable can read it.
					mUserInfo = RestService.getUserInfo();
					return null;
				}
			};
		} else {
			task = new BaseTask(this) {
				
				@Override
				public void onStateError(String resString) {
					
				}
				
				@Override
				public String getData() throws Exception {
					mUserInfo = RestService.getUserInfo();
					return null;
				}
			};
		}
		task.execute(new Runnable() {

			@Override
			public void run() {
				// After the first finished load, later resumes take the quiet task variant.
				isNeedProgress = false;
				if(mUserInfo != null && mUserInfo.getData() != null) {
					// Constant.userInfo is replaced only when errorCode is "0" and the message is
					// empty. A response with data but errorCode "1" still reaches setViewData
					// through mUserInfo, while the cache keeps its old value.
					if(mUserInfo.getErrorCode().equals("0") && TextUtils.isEmpty(mUserInfo.getErrorMessage()) && mUserInfo.getData() != null) {
						Constant.userInfo = mUserInfo.getData();
					}
				}else{
					// A null result, or one without data, falls back to the cached Constant.userInfo, so setViewData
					// still has data to read.
					mUserInfo = new BaseDataModel<UserInfo>();
					mUserInfo.setData(Constant.userInfo);
				}
				setViewData();
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}

	/**
	 * 设置页面显示内容
	 */
	private void setViewData() {
		String icons = "";
		// Returns early when there is no cached user or the response carries no data, for example
		// when the fallback wrapped a null Constant.userInfo.
		if (Constant.userInfo == null || mUserInfo.getData() == null) return;
		// The balance comes from Constant.userInfo, while phone, id, name and avatar come from
		// mUserInfo.
		icons = Constant.userInfo.getUser_currency();
		// PersonalMobileBundActivity reads Constant.userPhoneNum; the same number is also saved
		// under "phoneNum" in SharedPreferences.
		Constant.userPhoneNum = mUserInfo.getData().getMobile();
		SharedPreferences sp = StaticMethod.getSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("phoneNum", mUserInfo.getData().getMobile());
		editor.commit();
		// An empty uid leaves Constant.userId unchanged; a non-empty one must be decimal digits
		// for Integer.parseInt.
		if(!TextUtils.isEmpty(mUserInfo.getData().getUid()))
		Constant.userId = Integer.parseInt(mUserInfo.getData().getUid());
		Constant.userName = mUserInfo.getData().getUname();
		mUserName.setText(Constant.userName);
		tv_money.setText(icons);
		// FinalBitmap loads the avatar address from the response into the circular image.
		FinalBitmap bitmap = FinalBitmap.create(this);
		bitmap.display(mImagePic,mUserInfo.getData().getAvatar() );
	}
	/**
	 * 重置页面内容
	 */
	private void resetView() {
		// Logged-out placeholders: the text "未登录", a balance of "0" and the default avatar.
		mUserName.setText("未登录");
		tv_money.setText("0");
		mImagePic.setImageResource(R.drawable.personal_main_pic);
	}
}
