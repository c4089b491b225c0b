/*
 * The phone-binding screen runs in one of three modes taken from the TYPE_FLAG extra: binding for
 * a third-party login, verifying a bound but unchecked number, or replacing a bound number.
 * getCheckCode validates the typed number, requests an SMS code and starts a resend countdown.
 * bind validates number, code and agreement box, stops that countdown and calls
 * RestService.bindMobile. On success it may switch Constant.loginType to 0 and persist it, then
 * shows a full-screen popup whose button closes the screen. Both methods write mMobilePhone, and
 * the background calls read it back.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.mainPage.ShowAdvWebAcitivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.time.MyCountTime;

/**
 * 手机绑定提示页
 */
public class PersonalMobileBundActivity extends BaseActivity{
	private LinearLayout mPhoneText,mBindCompleteInfo;
	private TextView mBack,mFront;
	private Context mContext;
	private TextView mGetCodeBtn,mSmsTips;
	/**
	 * Created each time a code request succeeds; bind and onDestroy cancel it and reset it to
	 * null.
	 */
	private MyCountTime mMyCountTime = null;
	/**
	 * The trimmed number from the last click of either button, which is the value sent by
	 * getMobileCode and bindMobile.
	 */
	private String mMobilePhone;
	private EditText mUserPhone;
	private EditText mCode;
	private TextView mGotoNext;
	/**底部 pop */
	private PopupWindow mBottomPop;
	private LinearLayout mPhoneBindLayout;
	private CheckBox mCheckBox;
	/**
	 * Result of bindMobile, written in getData and read by the success runnable.
	 */
	private BaseModel mCheckModel;
	private TextView mBindBtn;
	private ImageView mPicImage;
	private TextView mBindType;
	/**
	 * Intent extra key whose value is one of the three mode constants below.
	 */
	public static final String TYPE_FLAG = "PersonalMobileBundActivity_type_flag";
	//登录
	public static final int OTHER_LOGIN_TYPE = 1;
	public static final int CHECK_TYPE = 2;
	public static final int UPDATE_TYPE = 3;
	private int mType;
	private TextView mBindTopTips;
	private ImageView mBindTypImage;
	//规则文字
	private TextView bind_url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// A missing extra falls back to the third-party mode.
		mType = getIntent().getIntExtra(TYPE_FLAG, OTHER_LOGIN_TYPE);
		setInitLayout(R.layout.personal_mobile_bund);
		setTitle("手机绑定");
		TextView userName=(TextView) findViewById(R.id.bind_username);
		userName.setText(Constant.userName);
		mUserPhone = (EditText) findViewById(R.id.person_phonenumber);
		mCode = (EditText) findViewById(R.id.bind_checkcode);
		mGetCodeBtn = (TextView) findViewById(R.id.person_get_code_button);
		mGotoNext = (TextView) findViewById(R.id.bind_go);
		mPicImage = (ImageView) findViewById(R.id.personal_home_head);
		mBindType = (TextView) findViewById(R.id.bind_type);
		mPhoneText = (LinearLayout) findViewById(R.id.bind_phone_text);
		mFront = (TextView) findViewById(R.id.bind_phone_front);
		mBack = (TextView) findViewById(R.id.bind_phone_back);
		mBindCompleteInfo = (LinearLayout) findViewById(R.id.personal_bund_complete_info);
		mSmsTips = (TextView) findViewById(R.id.bind_sms_tips);
		mBindBtn = (TextView) findViewById(R.id.personal_bind);
		mCheckBox = (CheckBox) findViewById(R.id.bind_checkbox);
		mBindTopTips = (TextView) findViewById(R.id.bind_top_tips);
		mBindTypImage = (ImageView) findViewById(R.id.personal_home_head2);
		mPhoneBindLayout = (LinearLayout) findViewById(R.id.personal_bund);
		bind_url = (TextView) findViewById(R.id.bind_url);
		
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getCheckCode();
			}
		});
		mGotoNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});

		bind_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindUrlRules();
			}
		});
		mUserPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Enables the code button only from 11 characters up: "1381234567" (10) disables
				// it, "13812345678" (11) enables it.
				if(s.length() > 10) {
					mGetCodeBtn.setEnabled(true);
				} else {
					mGetCodeBtn.setEnabled(false);
				}
				
			}
		});
		// Runs after the watcher is registered, so the number prefilled in CHECK_TYPE passes
		// through the watcher and can enable the code button.
		showView();
		
	}
	private void showView() {
		// Third-party mode shows "未绑定" with the binding info, verify mode prefills the stored
		// number, and update mode leaves the field empty with a new-number hint.
		if(mType == OTHER_LOGIN_TYPE){
			mBindType.setText("未绑定");
			mBindCompleteInfo.setVisibility(View.VISIBLE);
			mPhoneText.setVisibility(View.GONE);
			mBindTopTips.setVisibility(View.VISIBLE);
		} else if(mType == CHECK_TYPE) {
			mBindType.setText("已绑定 未验证");
			
			mPhoneText.setVisibility(View.VISIBLE);
			// Constant.userPhoneNum must hold at least 11 characters. "13812345678" shows "138" in
			// front and "5678" (indexes 7 to 10) at the back.
			mFront.setText(Constant.userPhoneNum.substring(0, 3));
			mBack.setText(Constant.userPhoneNum.substring(7, 11));
			mBindCompleteInfo.setVisibility(View.VISIBLE);
			mUserPhone.setText(Constant.userPhoneNum);
			mBindBtn.setText("立即验证");
			mBindTopTips.setVisibility(View.GONE);
			mGotoNext.setVisibility(View.GONE);
		} else if(mType == UPDATE_TYPE){
			mBindType.setText("已绑定");
			mBindCompleteInfo.setVisibility(View.GONE);
			mPhoneText.setVisibility(View.VISIBLE);
			mFront.setText(Constant.userPhoneNum.substring(0, 3));
			mBack.setText(Constant.userPhoneNum.substring(7, 11));
			mUserPhone.setHint("输入新手机号");
			mBindBtn.setText("绑定新手机号");
			mBindTopTips.setVisibility(View.GONE);
			mGotoNext.setVisibility(View.GONE);
		}
	
	}
	//绑定
	private void bind() {
		mMobilePhone = mUserPhone.getText().toString().trim();
		final String code = mCode.getText().toString().trim();
		// Checks run in order: empty number, format, empty code, unticked box; the first failure
		// shows a toast and nothing is sent. A bad format also clears the field, and the watcher
		// then disables the code button.
		if(TextUtils.isEmpty(mMobilePhone)) {
			DialogHelper.showToast(PersonalMobileBundActivity.this, "手机号码不能为空");
		}  else if(!isMobileNO(mMobilePhone)){
			DialogHelper.showToast(PersonalMobileBundActivity.this, "请填写正确的手机号码");
			mUserPhone.setText("");
		} else if(TextUtils.isEmpty(code)) {
			DialogHelper.showToast(PersonalMobileBundActivity.this, "请输入验证码");
		}else if(!mCheckBox.isChecked()) {
			DialogHelper.showToast(PersonalMobileBundActivity.this, "请勾选同意事项");
		}else {
			// Stops the resend countdown before binding and restores the code button. The next
			// code request starts a fresh one.
			if(mMyCountTime != null) {
				mMyCountTime.cancel();
				mMyCountTime.onFinish();
				mMyCountTime = null;
			}
			BaseTask task = new BaseTask("手机绑定中，请稍后", this) {
				@Override
				public void onStateError(String resString) {
				}
				
				@Override
				public String getData() throws Exception {
					mCheckModel = RestService.bindMobile(mMobilePhone, code);
					return null;
				}
			};
			task.execute(new Runnable() {
				@Override
				public void run() {
					// A null model gives the generic failure toast. A nonzero errorCode, or "0"
					// with a message, shows the server message. Only "0" with an empty message
					// counts as bound.
					if(mCheckModel != null){
						if(mCheckModel.getErrorCode().equals("0")){
							if(TextUtils.isEmpty(mCheckModel.getErrorMsg())){
								// A third-party account is switched to login type 0, saved under
								// "login_type", and shown the text popup about logging in with the
								// phone. A regular account gets the picture popup.
								if(Constant.loginType != 0){
									Constant.loginType = 0;
									SharedPreferences.Editor editor = StaticMethod.getSharedPreferences(mContext).edit();
									editor.putInt("login_type", Constant.loginType);
									editor.commit();
									showPop(false);
									
								} else {
									showPop(true);
								}
								DialogHelper.showToast(mContext, "绑定成功");
							} else {
								DialogHelper.showToast(mContext, mCheckModel.getErrorMsg());
							}
						} else {
							DialogHelper.showToast(mContext, mCheckModel.getErrorMsg());
						}
						
					} else {
						DialogHelper.showToast(mContext, "绑定失败，请重新尝试绑定");
					}
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					
				}
			});
		}
	}

	//获取验证码
	private void getCheckCode() {
		mMobilePhone = mUserPhone.getText().toString().trim();
		if( TextUtils.isEmpty(mMobilePhone)) {
			DialogHelper.showToast(PersonalMobileBundActivity.this, "手机号码不能为空");
		}  else if(!isMobileNO(mMobilePhone)){
			DialogHelper.showToast(PersonalMobileBundActivity.this, "请填写正确的手机号码");
			mUserPhone.setText("");
		} else {
			BaseTask task = new BaseTask(this) {
				
				@Override
				public void onStateError(String resString) {
					
				}
				
				@Override
				public String getData() throws Exception {
					// Returns null when errorCode is "0" and the message is empty, otherwise "1";
					// BaseTask receives the string.
					BaseModel codeModel = RestService.getMobileCode(mMobilePhone);
							 if(codeModel.getErrorCode().equals("0")&&TextUtils.isEmpty(codeModel.getErrorMessage())){
							return null;
						}
					return "1";
				}
			};
			task.execute(new Runnable() {
				public void run() {
					// Built with 180000 ms (3*60*1000), a 1000 ms step, the code button and the
					// labels "重新获取" and "重试", then started.
					mMyCountTime = new MyCountTime(mContext, 3*60*1000, 1000, mGetCodeBtn, "重新获取","重试",null, false);
					mMyCountTime.start();
					mSmsTips.setText("请输入手机" + mMobilePhone + "收到的短信验证码");
					mSmsTips.setVisibility(View.VISIBLE);
					mCode.requestFocus();
					
					// Focus moves to the code field while the soft keyboard is hidden.
					InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(mSmsTips.getWindowToken(), 0);
				}
			}, new Runnable() {
				public void run() {
				}
			});
		}
	}
	/**
	 * With isPic true, the popup shows the bind_succeed image and empty text. With false, it shows
	 * HTML text whose password sentence is coloured orange.
	 */
	private void showPop(boolean isPic) {
		// 布局文件
		View popupView = getLayoutInflater().inflate(R.layout.personal_dialog_success_layout, null);
		if(isPic) {
			TextView text_Pic = (TextView) popupView.findViewById(R.id.personal_text_pic);
			text_Pic.setText("");
			text_Pic.setBackgroundResource(R.drawable.bind_succeed);
		} else {
			TextView text_Pic = (TextView) popupView.findViewById(R.id.personal_text_pic);
			text_Pic.setText(Html.fromHtml("登录请使用手机号码.第三方帐号将不可用." +
					"<font color='#eb5b00'>登录初始密码为手机号后六位.</font>谢谢!"));
		}
		Button personal_sure_ok = (Button) popupView.findViewById(R.id.personal_sure_ok);
		personal_sure_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup's OK button dismisses it and closes the whole binding screen.
				if(mBottomPop != null) {
					mBottomPop.dismiss();
					finish();
                }
			}
		});
		// The full-screen popup does not react to outside touches and is centred over
		// mPhoneBindLayout, so OK is the way out of it.
		mBottomPop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mBottomPop.setTouchable(true);
		mBottomPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_bottom_bg));
		mBottomPop.setOutsideTouchable(false);
		mBottomPop.showAtLocation(mPhoneBindLayout, Gravity.CENTER, 0, 0);
		mBottomPop.update();

	}

	//绑定规则
	private void bindUrlRules(){
		Intent intent = new Intent(this, ShowAdvWebAcitivity.class);
		// Opens the agreement page at Constant.IP + "html/agreement.html", passed in the "URL"
		// extra.
		intent.putExtra("URL", Constant.IP + "html/agreement.html");
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Stops any running countdown when the screen is destroyed.
		if(mMyCountTime != null) {
			mMyCountTime.cancel();
			mMyCountTime = null;
		}
		super.onDestroy();
	}
}
