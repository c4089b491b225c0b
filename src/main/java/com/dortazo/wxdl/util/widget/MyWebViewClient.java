/*
 * Handles every link tapped in a WebView according to the shape of its URL instead of letting the
 * WebView load it, and shows a progress bar while a page loads. Links ending in mp4 open
 * PlayVideoActivity, news images are downloaded on a background thread, tel: links open the
 * dialer, and most other links go to whatever activity handles ACTION_VIEW. Download and
 * load-failure results reach the owner only as Message codes sent through the Handler given to the
 * constructor.
 */
package com.dortazo.wxdl.util.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.telvaria.PlayVideoActivity;

import java.io.File;

public class MyWebViewClient extends WebViewClient {
	private final String TAG = "WebViewClient";

	private Context mContext;
	private ProgressBar mProgressBar;
	private Handler mHandler;

	/**
	 * Values of Message.what sent to mHandler; the owner's handler should switch on these.
	 */
	public static final int DOWNLOAD_FILE_SUCCESS = 2;
	public static final int DOWNLOAD_FILE_ERROR = 3;
	public static final int FILE_EXITS = 4;
	public static final int FAIL_SHOW = 5;

	public MyWebViewClient(Context context, ProgressBar pb, Handler handler) {
		mContext = context;
		mProgressBar = pb;
		mHandler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The branches are tested in order, so a URL that ends in mp4 and also contains
		// NewsContentImage is played as video.
		if (url.endsWith("mp4")) {
			Intent intent_play = new Intent(mContext, PlayVideoActivity.class);
			intent_play.putExtra("VIDEO_URL", url);
			intent_play.putExtra("voidTitle", "");
			mContext.startActivity(intent_play);
		} else if (url.contains("NewsContentImage")) {
			StaticMethod.showToast(mContext, "正在下载……");
			new Thread() {
				@Override
				public void run() {
					// The file name comes from url.hashCode(), so the same URL always maps to the
					// same file, and a second tap reports FILE_EXITS without downloading. For
					// example, a hash of 12345 gives DOWNLOAD_DIR/12345.jpg.
					String fileNameString = Constant.DOWNLOAD_DIR + "/"
							+ url.hashCode() + ".jpg";
					Log.i(TAG, fileNameString);
					File file = new File(fileNameString);
					Message message = new Message();
					if (!file.exists()) {
						int result = HttpConnUtil.saveFileFromWeb(url,
								fileNameString);
						// A result of 0 from saveFileFromWeb counts as failure; any other value
						// counts as success.
						if (0 == result) {
							message.what = DOWNLOAD_FILE_ERROR;
						} else {
							message.what = DOWNLOAD_FILE_SUCCESS;
						}
					} else {
						message.what = FILE_EXITS;
					}
					mHandler.sendMessage(message);
				}
			}.start();
		} else if (url.startsWith("tel:")) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse(url));
			mContext.startActivity(callIntent);
		} else if (url.endsWith(".apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(intent);
		} else if (url.contains("GAMENAME")) {

		} else if (url.startsWith("http:/#")) {
			// The real target follows the "http:/#" prefix, which is stripped before the link is
			// opened externally.
			String urls = url.replace("http:/#", "");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
			mContext.startActivity(intent);
		} else if (url.equals("sztv://openImg") || url.equals("sztv://closeImg")) {
		} else {
			// Only this branch catches ActivityNotFoundException, which it logs and ignores when
			// no app can open the URL.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "No activity to handle " + url, e);
			}
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mProgressBar.setVisibility(View.GONE);
		mProgressBar.setProgress(0);
		// Sets the CSS class of the page element with id contid from the saved font size.
		// NEWS_CONTENT_FONT_SIZE must be a valid index into Constant.FONT_SIZE; the default of 1
		// picks FONT_SIZE[1].
		view.loadUrl("javascript:document.getElementById('contid').className='news"
				+ Constant.FONT_SIZE[Constant.NEWS_CONTENT_FONT_SIZE] + "'");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		mProgressBar.setVisibility(View.GONE);
		StaticMethod.showToast(mContext, "网络连接异常，请重试。");
		// FAIL_SHOW is sent in addition to the toast. The bar is hidden, but unlike in
		// onPageFinished its progress value is not reset.
		Message message = new Message();
		message.what = FAIL_SHOW;
		mHandler.sendMessage(message);
	}
}
