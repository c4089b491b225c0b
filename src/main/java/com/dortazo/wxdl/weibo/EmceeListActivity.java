/*
 * Shows the post list of one emcee in a WebView, loaded from the "url" extra, with a title built
 * from the decoded "emceename" value in that URL. Link taps never navigate the WebView itself;
 * only links to the post detail page under the server's weibo path open DetailActivity. Page loads
 * use the same 60-second handler timeout as DetailActivity, cancelled on finish or error. A
 * redelivered intent reparses the URL and refreshes both the title and the page.
 */
package com.dortazo.wxdl.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.TextViewUtil;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;

public class EmceeListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the length is used, as the offset where handleUrl expects a page name.
     */
    private static final String URL_BASE = Constant.IP + "weibo/";
    private static final int baseUrlLength = URL_BASE.length();

    private static final String STR_PAGE_WEIBO_DETAIL = "pageWeiboDetail";
    /**
     * The query key whose value, past one separator character, becomes the title.
     */
    private static final String STR_EMCEE_NAME = "emceename";

    private static final String STR_TIP_NETWORK_ERROR = "网络异常，请确保其通畅";
    private static final String STR_TIP_RECEIVE_ERROR = "数据异常，无法载入";

    private static final int MSG_TIME_OUT = 90;

    private Context context;

    private WebView webView;
    private LinearLayout progressLayout;

    private String url;

    private String emceeName;

    private static int TIME_OUT = 60 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        setInitSecondLayout(R.layout.activity_emcee_list);

        handleIntent(getIntent());
        findView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(context);
    }

    private void handleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        // Takes everything after "emceename" plus one character to the end; e.g.
        // "...emceename=ab%20c" gives "ab c的微博".
        emceeName = URLDecoder.decode(url.substring(url.indexOf(STR_EMCEE_NAME)
                + STR_EMCEE_NAME.length() + 1))
                + "的微博";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Title and page are both refreshed, since each depends on the new URL.
        handleIntent(intent);
        initTitleText();
        webView.loadUrl(url);
    }

    private void findView() {
        webView = (WebView) findViewById(R.id.web_view);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    private void initView() {
        initTitleText();

        webView.setWebViewClient(new WebViewClient() {
            // Returning true always keeps the WebView on this page; http links other than the
            // detail page are dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isHttpUrl(url)) {
                    handleUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each start queues a timeout that finishTimeoutCheck later removes.
                showProgressBar();
                startTimeoutCheck();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                hideProgressBar();
                finishTimeoutCheck();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Cancelling the timeout here avoids a second, network toast after the error one.
                hideProgressBar();
                finishTimeoutCheck();
                webView.stopLoading();
                webView.clearView();
                StaticMethod.showToastShort(context, STR_TIP_RECEIVE_ERROR);
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);

        load(url);
    }

    private void load(String url) {
        webView.loadUrl(url);
    }

    private void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }

    private void handleUrl(String url) {
        // Compares only the text right after the first baseUrlLength characters with
        // "pageWeiboDetail".
        if (url.startsWith(STR_PAGE_WEIBO_DETAIL, baseUrlLength)) {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private void initTitleText() {
        // Converts a 186 dp width to pixels and fits the title text to it through TextViewUtil.
        float width = 186.0F * Constant.density;
        TextViewUtil.autoChangeTextSize(getmTitle(), width, emceeName, 19, 17, null);
        // If the text still overflows, the title's max width grows to 320 dp; setting the same
        // layout params again makes the view request a new layout.
        if (TextViewUtil.isTextOverLong(getmTitle().getPaint(), width, emceeName)) {
            getmTitle().setMaxWidth((int) (Constant.density * 320));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getmTitle()
                    .getLayoutParams();
            getmTitle().setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back button closes this activity.
        case R.id.btn_back:
            finish();
            break;
        }
    }

    private void startTimeoutCheck() {
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
    }

    private void finishTimeoutCheck() {
        handler.removeMessages(MSG_TIME_OUT);
    }

    /**
     * Built on the main thread with the activity, so handleMessage runs there and may touch the
     * WebView.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_TIME_OUT:
                webView.stopLoading();
                StaticMethod.showToastShort(context, STR_TIP_NETWORK_ERROR);
                break;
            }

            super.handleMessage(msg);
        }
    };
}
