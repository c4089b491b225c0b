package com.dortazo.wxdl.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;

/**
 * Base of the app's screens: a title bar (back button, title, right buttons) over a content frame.
 * setInitLayout puts a layout under the red title bar, setInitSecondLayout under the light one.
 * Screens that call setContentView themselves get the title-bar methods for the views of
 * base_title_bar they include.
 */
public class BaseActivity extends FragmentActivity {

	public int screenwidth;
	private boolean mFrameSet;
	private boolean mSecondStyle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenwidth = getResources().getDisplayMetrics().widthPixels;
		// The title bar exists from the start: screens set its title and buttons before their layout.
		setFrame(false);
	}

	/** The back button of a title bar (own frame or an included base_title_bar) closes the screen. */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setInitLayout(int layoutResID) {
		setFrame(mSecondStyle);
		ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		findViewById(R.id.base_no_net).bringToFront();
		findViewById(R.id.base_loading).bringToFront();
	}

	public void setInitSecondLayout(int layoutResID) {
		setSecondLayout();
		setInitLayout(layoutResID);
	}

	/** Sets up the frame with the light title bar; the content follows with setInitLayout. */
	public void setSecondLayout() {
		setFrame(true);
	}

	private void setFrame(boolean second) {
		mSecondStyle = second;
		if (!mFrameSet) {
			mFrameSet = true;
			setContentView(R.layout.base_activity);
		}
		int text = getResources().getColor(second ? R.color.core_title_second_text : R.color.core_title_text);
		findViewById(R.id.base_title).setBackgroundResource(second ? R.drawable.title_bar_second : R.drawable.title_bar);
		Button back = (Button) findViewById(R.id.left_btn);
		back.setCompoundDrawablesWithIntrinsicBounds(second ? R.drawable.titlebar_back_second : R.drawable.titlebar_back, 0, 0, 0);
		back.setTextColor(text);
		((TextView) findViewById(R.id.base_title_text)).setTextColor(text);
		((TextView) findViewById(R.id.right_btn)).setTextColor(text);
		((TextView) findViewById(R.id.right_two_btn)).setTextColor(text);
	}

	/** Leaves the app: every listed screen is finished and the process ends. */
	public void killApp() {
		Constant.killApp();
	}

	public void setTitle(String title) {
		super.setTitle(title);
		TextView view = getmTitle();
		if (view != null) {
			view.setText(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	public void setTitle(String title, boolean showBack) {
		setTitle(title);
		show(R.id.left_btn, showBack);
	}

	public TextView getmTitle() {
		return (TextView) findViewById(R.id.base_title_text);
	}

	public void hidTitleBar() {
		show(R.id.base_title, false);
	}

	public void setTransparentTitleBar() {
		View bar = findViewById(R.id.base_title);
		if (bar != null) {
			bar.setBackgroundResource(R.color.core_title_translucent);
		}
	}

	public void setTitleBarBackground(int resId) {
		findViewById(R.id.base_title).setBackgroundResource(resId);
	}

	public void setTitleTextColor(int color) {
		getmTitle().setTextColor(color);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		View back = findViewById(R.id.left_btn);
		if (back != null) {
			back.setOnClickListener(listener);
		}
	}

	public void setRightBtn(String text) {
		Button right = (Button) getmRightBtn();
		right.setText(text);
		setRightVisible();
	}

	public void setRightBtn(int stringRes) {
		setRightBtn(getString(stringRes));
	}

	public void setRightBtnBackground(int resId) {
		getmRightBtn().setBackgroundResource(resId);
		setRightVisible();
	}

	public void setRightBtnColor(int color) {
		((Button) getmRightBtn()).setTextColor(color);
	}

	public void setRightBtnTextColor(int colorRes) {
		setRightBtnColor(getResources().getColor(colorRes));
	}

	public void setRightClickListener(View.OnClickListener listener) {
		getmRightBtn().setOnClickListener(listener);
		getmRightTransparentBtn().setOnClickListener(listener);
	}

	public void setRightVisible() {
		show(R.id.right_btn, true);
		show(R.id.right_transparent_btn, true);
	}

	public View getmRightBtn() {
		return findViewById(R.id.right_btn);
	}

	public View getmRightTransparentBtn() {
		return findViewById(R.id.right_transparent_btn);
	}

	public void setRightTwoBtn(String text) {
		((Button) findViewById(R.id.right_two_btn)).setText(text);
		show(R.id.right_two_btn, true);
	}

	public void setRightTwoBtnBackgroud(int resId) {
		findViewById(R.id.right_two_btn).setBackgroundResource(resId);
		show(R.id.right_two_btn, true);
	}

	public void setRightTwoClickListener(View.OnClickListener listener) {
		findViewById(R.id.right_two_btn).setOnClickListener(listener);
	}

	public void setRightTwoInvisible() {
		show(R.id.right_two_btn, false);
	}

	public View getRightTwoBtn() {
		return findViewById(R.id.right_two_btn);
	}

	/** Shows the "no network" notice over the content when asked and there is no network. */
	public void setIsNeedNotNetPic(boolean need) {
		show(R.id.base_no_net, need && !isNetworkAvailable());
	}

	public void showLoading() {
		show(R.id.base_loading, true);
	}

	public void hideLoading() {
		show(R.id.base_loading, false);
	}

	/** True for a logged-in user; otherwise opens the login screen and gives false. */
	protected boolean isLogin() {
		if (Constant.userId != 0) {
			return true;
		}
		startActivityForResult(new Intent(this, LoginActivity.class), 0);
		return false;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	private void show(int id, boolean visible) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
