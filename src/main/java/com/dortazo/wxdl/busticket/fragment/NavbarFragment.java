/*
 * Draws the bus ticket top bar: a title plus left and right image buttons whose clicks are
 * forwarded to actionListener.doAction with the keys held in leftActionKey and rightActionKey. The
 * views are found through the activity in onActivityCreated, so the setters that touch views
 * (title, right button, style) work only after that. setNavbarStyle repaints only when the style
 * actually changes, picking a background, back icon and title colour. In switchNavbar each
 * transparent style looks the same as its plain counterpart.
 */
package com.dortazo.wxdl.busticket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxdl.R;

public class NavbarFragment extends BaseFragment implements View.OnClickListener {

	public enum NavbarStyle {
		None, TopMenu, ChildMenu, TopTransparentMenu, ChildTransparentMenu, BlackMenu
	}

	/**
	 * Both keys stay 0 until their setters are called, and 0 is then what a click dispatches.
	 */
	private int leftActionKey;
	private int rightActionKey;
	private int navHeight;
	private TextView titleView;
	private ImageView leftButton;
	private ImageView rightButton;
	/**
	 * Starts as None, so setNavbarStyle(None) changes nothing; switchNavbar has no branch for None
	 * either.
	 */
	private NavbarStyle style = NavbarStyle.None;
	private View navbarLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bus_tickets_navbar_fragment_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(getActivity());
	}

	private void initViews(Activity activity) {
		navbarLayout = activity.findViewById(R.id.bus_tickets_navbar);
		leftButton = (ImageView) activity
				.findViewById(R.id.bus_tickets_navbar_left_button);
		rightButton = (ImageView) activity
				.findViewById(R.id.bus_tickets_navbar_right_button);
		titleView = (TextView) activity
				.findViewById(R.id.bus_tickets_navbar_title);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		navHeight = getResources().getDimensionPixelSize(
				R.dimen.bus_tickets_navbar_height);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_tickets_navbar_left_button:
			actionListener.doAction(leftActionKey);
			break;
		case R.id.bus_tickets_navbar_right_button:
			actionListener.doAction(rightActionKey);
			break;
		}
	}

	/**
	 * Runs the left button's action from code, using the same key a tap would.
	 */
	public void performLeftButtonClick() {
		actionListener.doAction(leftActionKey);
	}

	private void switchNavbar() {
		if (style == NavbarStyle.TopMenu) {
			navbarLayout
					.setBackgroundResource(R.drawable.title_bar);
			leftButton
					.setImageResource(R.drawable.titlebar_back);
			titleView.setTextColor(getResources().getColor(R.color.white));
		} else if (style == NavbarStyle.TopTransparentMenu) {
			navbarLayout
					.setBackgroundResource(R.drawable.title_bar);
			leftButton
					.setImageResource(R.drawable.titlebar_back);
			titleView.setTextColor(getResources().getColor(R.color.white));
		} else if (style == NavbarStyle.ChildMenu) {
			navbarLayout
					.setBackgroundResource(R.drawable.title_bar_second);
			leftButton
					.setImageResource(R.drawable.titlebar_back_second);
			titleView.setTextColor(getResources().getColor(R.color.cursor));
		} else if (style == NavbarStyle.ChildTransparentMenu) {
			navbarLayout
					.setBackgroundResource(R.drawable.title_bar_second);
			leftButton
					.setImageResource(R.drawable.titlebar_back_second);
			titleView.setTextColor(getResources().getColor(R.color.cursor));
		} else if (style == NavbarStyle.BlackMenu) {
			navbarLayout
					.setBackgroundResource(R.drawable.title_bar);
			leftButton
					.setImageResource(R.drawable.titlebar_back);
			titleView.setTextColor(getResources().getColor(R.color.white));
		}
		// The layout is requested again because the new back icon may differ in size; the
		// invalidations schedule a redraw from any thread.
		leftButton.requestLayout();
		leftButton.postInvalidate();
		navbarLayout.postInvalidate();
		navbarLayout.postInvalidate();
	}

	public void setTitleResourceId(int resourceId) {
		titleView.setText(resourceId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftActionKey(int actionKey) {
		this.leftActionKey = actionKey;
	}

	public void setRightActionKey(int actionKey) {
		this.rightActionKey = actionKey;
	}

	public void setRightButtonResource(int drawableResourceId) {
		// A resource id of 0 hides the button, and any other id shows it with that drawable.
		if (drawableResourceId == 0) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setImageResource(drawableResourceId);
		}
	}

	public void setNavbarStyle(NavbarStyle style) {
		// An unchanged style returns early, so repeated calls do not reload the resources.
		if (this.style != style) {
			this.style = style;
			switchNavbar();
		}
	}

}
