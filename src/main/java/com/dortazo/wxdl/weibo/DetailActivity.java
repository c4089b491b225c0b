/*
 * Shows one post as a web page in a WebView, loaded from the "url" extra, and pulls the post id
 * and its URL-decoded content text out of that URL's query. Link taps never navigate the WebView
 * itself: handleUrl either opens EmceeListActivity or hands the link to an external viewer. Each
 * page start arms a delayed handler message that stops loading after 60 seconds, and page finish
 * or page error cancels it. The comment and share buttons check login state held in Constant, then
 * open WeiboRepostAcivity or a dialog that starts app login or a Sina OAuth request, whose token
 * exchange onResume completes.
 */
package com.dortazo.wxdl.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.sina.Oauth;
import com.mobclick.android.MobclickAgent;

import java.net.URLDecoder;

public class DetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the length of this prefix is used, as the offset in handleUrl where a page name is
     * expected.
     */
    private static final String URL_BASE = Constant.IP + "weibo/";
    private static final int baseUrlLength = URL_BASE.length();

    private static final String STR_TIP_NETWORK_ERROR = "网络异常，请确保其通畅";
    private static final String STR_TIP_RECEIVE_ERROR = "数据异常，无法载入";

    /**
     * Sent as the "type" extra to WeiboRepostAcivity; only TYPE_COMMENT asks for a result back.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_SHARE = 1;

    /**
     * The codes are 11, 12 and 13; REQCODE_OAUTH is never passed to startActivityForResult and
     * only marks reqType for onResume.
     */
    private static final int REQCODE_LOGIN = 11;
    private static final int REQCODE_REPOST = REQCODE_LOGIN + 1;
    private static final int REQCODE_OAUTH = REQCODE_REPOST + 1;

    private static final int MSG_TIME_OUT = 90;

    private String url;

    private Context context;

    private Button commentButton;
    private Button shareButton;
    private WebView webView;
    private LinearLayout progressLayout;

    /**
     * 60 * 1000 ms, so a page that has not finished or failed within 60 seconds is stopped by the
     * handler.
     */
    private static int TIME_OUT = 60 * 1000;

    private String weiboId;
    private String contentText;

    /**
     * -1 means no OAuth exchange is pending.
     */
    private int reqType = -1;
    private Oauth oauth;

    /**
     * Dialog ids for showDialog, resolved in onCreateDialog.
     */
    private static final int WEIBO_NOT_LOGIN = 1;
    private static final int APP_NOT_LOGIN = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        setInitSecondLayout(R.layout.activity_detail);
        setTitle("微博详情");

        handleIntent(getIntent());
        findView();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reparses the new intent so weiboId and contentText match the reloaded page.
        handleIntent(intent);
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(context);

        // The dialog's yes button sets reqType before leaving for authorization, so the exchange
        // runs on the first resume after that; resetting reqType keeps later resumes from
        // repeating it, and the initial -1 skips it on the first resume.
        if (reqType == REQCODE_OAUTH) {
            oauth.GetAccessToken(Constant.sinPin, this);
            // 重置授权码
            Constant.sinPin = "0";
            reqType = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(context);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout first keeps handleMessage from touching the WebView after
        // the activity is gone.
        finishTimeoutCheck();

        super.onDestroy();
    }

    /**
     * Expects weiboid before content, with content running to the end; e.g.
     * "...?weiboid=42&content=a%20b" gives weiboId "42" and contentText "a b".
     */
    private void handleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        weiboId = url.substring(url.indexOf("?weiboid=") + "?weiboid=".length(),
                url.indexOf("&content="));
        contentText = URLDecoder
                .decode(url.substring(url.indexOf("&content=") + "&content=".length()));
    }

    private void findView() {
        commentButton = (Button) findViewById(R.id.btn_comment);
        shareButton = (Button) findViewById(R.id.btn_share);
        webView = (WebView) findViewById(R.id.web_view);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
    }

    private void initView() {
        webView.setWebViewClient(new WebViewClient() {
            // Always returning true keeps the WebView on the current page; links that URLUtil does
            // not see as plain http are dropped with no action.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isHttpUrl(url)) {
                    handleUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each start queues a timeout; finishTimeoutCheck removes every queued
                // MSG_TIME_OUT, so repeated starts don't leave stray ones.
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

                // Cancels the timeout as well, so a failed load shows only this toast and not the
                // network toast later.
                hideProgressBar();
                finishTimeoutCheck();
                webView.stopLoading();
                webView.clearView();
                StaticMethod.showToastShort(context, STR_TIP_RECEIVE_ERROR);
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);

        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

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

    /**
     * Checks only the text right after the first baseUrlLength characters; e.g. a link of URL_BASE
     * + "pageEmcee..." opens EmceeListActivity, while any other http link goes to whatever app
     * handles ACTION_VIEW.
     */
    private void handleUrl(String url) {
        if (url.startsWith("pageEmcee", baseUrlLength)) {
            Intent intent = new Intent(context, EmceeListActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Commenting needs an app login, and sharing needs a Sina token and user id; either way a
        // failed check shows the matching login dialog.
        switch (v.getId()) {
        case R.id.btn_comment:
            if (canComment()) {
                gotoRepost(TYPE_COMMENT);
            } else {
                showDialog(APP_NOT_LOGIN);
            }
            break;

        case R.id.btn_share:
            if (canShare()) {
                gotoRepost(TYPE_SHARE);
            } else {
                showDialog(WEIBO_NOT_LOGIN);
            }
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case WEIBO_NOT_LOGIN:
            dialog = new AlertDialog.Builder(context).setTitle(R.string.tip)
                    .setMessage(R.string.wbq_comment_no_weibo_login)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before the request leaves the activity so onResume knows to
                            // fetch the access token on return.
                            reqType = REQCODE_OAUTH;
                            oauth = new Oauth("", Constant.sinaKey, Constant.sinaSecret, 2, 0);
                            oauth.isLogin(false);
                            oauth.RequestAccessToken(DetailActivity.this);
                        }

                    }).setNegativeButton(R.string.no, null).create();
            break;

        case APP_NOT_LOGIN:
            dialog = new AlertDialog.Builder(context).setTitle(R.string.tip)
                    .setMessage(R.string.wbq_comment_no_login)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // The REQCODE_LOGIN result is not handled in onActivityResult; the
                            // next tap rechecks Constant.userId.
                            startActivityForResult(intent, REQCODE_LOGIN);
                        }

                    }).setNegativeButton(R.string.no, null).create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    private boolean canComment() {
        System.out.println("sinaUserId->" + Constant.userId);

        // Any userId above zero counts as logged in.
        return Constant.userId > 0 ? true : false;
    }

    private boolean canShare() {
        // Both values must be non-null and non-empty; one missing value fails the check.
        if (Constant.sinaToken == null || "".equals(Constant.sinaToken)
                || Constant.sinaUserId == null || "".equals(Constant.sinaUserId)) {
            return false;
        } else {
            return true;
        }
    }

    private void gotoRepost(int type) {
        // Passes the decoded text and id parsed in handleIntent.
        Intent intent = new Intent(context, WeiboRepostAcivity.class);
        intent.putExtra("type", type);
        intent.putExtra("content", contentText);
        intent.putExtra("weiboId", weiboId);

        if (type == TYPE_COMMENT) {
            startActivityForResult(intent, REQCODE_REPOST);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQCODE_REPOST:
            // Only a successful comment reloads the post page; shares are started without a result
            // and leave it as is.
            if (resultCode == Activity.RESULT_OK) {
                webView.clearView();
                webView.loadUrl(url);
            }
            break;
        }
    }

    private void startTimeoutCheck() {
        // Replaced by handleMessage after TIME_OUT ms unless removed first.
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
    }

    private void finishTimeoutCheck() {
        handler.removeMessages(MSG_TIME_OUT);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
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
