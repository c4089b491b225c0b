/*
 * Loads the server's weibo page in a WebView with JavaScript on and catches every link the page
 * follows. An http link with one of two path prefixes opens a native screen, with the full URL
 * passed as the "url" extra. Every other link is dropped, so the WebView keeps its first page.
 * MobclickAgent is told of each resume and pause.
 */
package com.dortazo.wxdl.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;
import com.mobclick.android.MobclickAgent;

/**
 * The weibo circle: the hosts' latest posts in a WebView. A post's link opens DetailActivity, a
 * host's link opens EmceeListActivity.
 */
public class WeiboQuanActivity extends BaseActivity {
    private static final String URL_BASE = Constant.IP + "weibo/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.activity_emcee_list);
        setTitle("微博圈");
        // The layout's progress area is hidden here, and nothing in this screen shows it again.
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isHttpUrl(url)) {
                    handleUrl(url);
                }
                // Returning true for every URL, including https and non-http ones, keeps the
                // WebView from loading any of them itself.
                return true;
            }
        });
        webView.loadUrl(URL_BASE + "pageIndex?appVersion=" + Constant.appVersion);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void handleUrl(String url) {
        Class<?> screen = null;
        // The offset form of startsWith compares from just after the base. For URL_BASE +
        // "pageEmcee?id=3", the text at offset URL_BASE.length() begins with "pageEmcee", so
        // EmceeListActivity opens.
        if (url.startsWith("pageWeiboDetail", URL_BASE.length())) {
            screen = DetailActivity.class;
        } else if (url.startsWith("pageEmcee", URL_BASE.length())) {
            screen = EmceeListActivity.class;
        }
        // A link with any other path opens nothing.
        if (screen != null) {
            startActivity(new Intent(this, screen).putExtra("url", url));
        }
    }
}
