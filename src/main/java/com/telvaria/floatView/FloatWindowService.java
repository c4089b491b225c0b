/*
 * Adds a text view showing the playing label in its own window at the bottom right of the screen
 * when the service is created, and removes it when the service is destroyed. onBind returns null,
 * so the service can only be started and stopped, not bound. The window type depends on the API
 * level.
 */
package com.telvaria.floatView;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortazo.wxdl.R;

/**
 * Floating mark shown over other screens while the radio plays in the background; PlayerSingleton
 * starts it on play and stops it on pause or stop.
 */
public class FloatWindowService extends Service {
	private WindowManager windowManager;
	private TextView floatView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		floatView = new TextView(this);
		floatView.setText(R.string.players_float_playing);
		floatView.setBackgroundResource(R.drawable.live_icon_pause);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// FLAG_NOT_FOCUSABLE above keeps key input going to the window underneath.
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		windowManager.addView(floatView, params);
	}

	@Override
	public void onDestroy() {
		// Removes the view that onCreate added; the mark stays on screen until this runs.
		windowManager.removeView(floatView);
		super.onDestroy();
	}
}
