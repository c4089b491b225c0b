/*
 * Hosts a storefront WebView and connects its page requests to native login and payment screens.
 * onCreate configures the WebView, builds a user agent from a hashed device id and a padded app
 * version, and loads the start URL with a code parameter. That parameter comes from getParams,
 * which wraps getCode's URL-encoded user info after encryption by Client.uc_authcode. Links
 * carrying a "?data=" JSON payload are intercepted and dispatched by their action: close, login or
 * pay. The login path clears serverTime and runs GetTimeTask, which writes the serverTime field
 * that getCode then reads; results from the login and payment screens return through
 * onActivityResult.
 */
package com.dortazo.wxdl.ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.sjfy.pay.AgentUtil;
import com.sjfy.pay.TnDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

import tool.Client;

public class BusinessActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar mProgress;
	private String muUrl; 
	private String codeHost;
	private Client mClient;
	/**
	 * Time put into the code; zero means unset, so getCode fills it from the local clock, and
	 * startLogin resets it to zero before asking the server.
	 */
	long serverTime;
	public static final int RESULT_FOR_LOGIN = 1001;
	public static final int RESULT_FOR_PAYMENT = 1002;
	String contenturl;
	private String pay_callback_url;
	private String loginReloadUrl="";
	CookieManager cookieManager = null;
	String cookieString;
	/**
	 * Page URL from a login action's "url" param; while non-empty, onResume reloads it through
	 * startLogin, and it is cleared at once when the user is already logged in.
	 */
	String afterCancelLoginUrl="";
	/**
	 * MD5 signature of the device id, computed in onCreate and reused in both the user agent and
	 * getCode.
	 */
	String hash_device="";
	private Context mContext;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mContext = this;
		setInitLayout(R.layout.violation_search_webview);
		setTitle("电商");
		hidTitleBar();
		findViewById(R.id.base_title).setVisibility(View.GONE);
		mProgress = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView) findViewById(R.id.violation_search_webview);
		
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
		mWebView.getSettings().setDatabaseEnabled(true);
		//设置 Application Caches 缓存目录
		String cacheDirPath = getFilesDir().getAbsolutePath()+"/webviewCache"; 
		mWebView.getSettings().setDatabasePath(cacheDirPath); 
		mWebView.getSettings().setAppCachePath(cacheDirPath); 
		//开个应用程序缓存启用 
		mWebView.getSettings().setAppCacheEnabled(true);
		//设置数据库缓存路径 
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
		//启用地理定位 
		mWebView.getSettings().setGeolocationEnabled(true); 
		//设置定位的数据库路径 
		mWebView.getSettings().setGeolocationDatabasePath(dir); 
		//开启JavaScript支持
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		//设置可用屏幕控制
		mWebView.getSettings().setSupportZoom(true); 
		mWebView.getSettings().setDomStorageEnabled(true);
		//参数编码格式
		mWebView.getSettings().setDefaultTextEncodingName("GB2312");
		mWebView.getSettings().setBuiltInZoomControls(true);
		
		String deviceid = AgentUtil.getDeviceId();
		hash_device = MD5HashUtil.sign(deviceid);
		String str = Constant.appVersion;
		// Length is taken before dots are replaced, e.g. "1.2.3" (5) becomes "10203" then
		// "010203", and "1.2" (3) becomes "102" then "010200"; other lengths only get their dots
		// replaced.
		int len = str.length();
		str = str.replace(".", "0");
		if(len == 5){
			str = "0"+str;
		}else if(len == 3){
			str = "0"+str+"00";
		}
		String agentString = AgentUtil.getAgentString(mWebView,21,"340100",hash_device,str);
		Log.d("agentString",agentString);
		mWebView.getSettings().setUserAgentString(agentString);
		
		
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String finishUrl) {
				super.onPageFinished(view, finishUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				contenturl=url;
				
				// The custom scheme prefix is swapped for http so the link reads like an ordinary
				// URL; replace swaps every occurrence, not only the leading one.
				if(contenturl.startsWith("cicishop")){
					contenturl = contenturl.replace("cicishop","http");
				}
				LogUtill.i("MyWebViewClient contenturl="+contenturl);
				
				String data="";
				// Everything after the first "?data=" is decoded as UTF-8, e.g.
				// "%7B%22action%22%3A%22close%22%2C%22params%22%3A%7B%7D%7D" becomes
				// {"action":"close","params":{}}; if decoding throws, data stays empty and the
				// link loads normally.
				int index = contenturl.indexOf("?data=");
				if(index !=-1) {					
					try {
						int len= "?data=".length();
						String datainfo= contenturl.substring(index + len);
						data = URLDecoder.decode(datainfo, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtill.i("MyWebViewClient data="+data);
				}

				// Any URL with a non-empty payload is consumed by returning true, even when
				// parsing or the action throws, so the WebView never navigates to it.
				boolean result=false;
				if(data!=null&&!"".equals(data)){
					try {
						JSONObject jobj=new JSONObject(data);
						String action=jobj.getString("action");
						// A "params" object is required even for close; without it the exception
						// skips every action.
						JSONObject paramsObj = jobj.getJSONObject("params");
						if("close".equals(action)){
							//关闭界面
							BusinessActivity.this.finish();
						}else if("login".equals(action)){
							//登录后加载的请求地址
							loginReloadUrl=paramsObj.getString("apiurl");
							//取消后加载的Url地址
							afterCancelLoginUrl=paramsObj.getString("url");
							String startURL= "http://";
							if(!loginReloadUrl.startsWith("http")){
								loginReloadUrl= (startURL+loginReloadUrl);
							}
							// A logged-in user (non-zero userId) reloads the target right away and
							// drops the cancel URL; otherwise LoginActivity opens and the kept
							// cancel URL is reloaded by onResume on return.
							if(Constant.userId != 0){
								startLogin(loginReloadUrl);
								afterCancelLoginUrl="";
							}else{
								Intent intent=new Intent();
								intent.setClass(BusinessActivity.this, com.dortazo.wxdl.personal.activity.LoginActivity.class);
								startActivityForResult(intent,  RESULT_FOR_LOGIN);
							}
						}else if("pay".equals(action)){
							String tn = paramsObj.optString("tn");
							Log.e("begin", "pay:"+tn);
							TnDecoder.decodeTn(tn,BusinessActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					result=true;
				}else{
					result=super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

		});

		// The start URL comes from the "newsUrl" extra, else the store page; its host is kept in
		// codeHost so acceptsCode later permits the code on that host or the store host only.
		String newsUrl = intent.getStringExtra("newsUrl");
		if (!TextUtils.isEmpty(newsUrl)) {
			muUrl = newsUrl;
		} else {
			muUrl = BusinessConstant.STORE_URL;
		}
		codeHost = Uri.parse(muUrl).getHost();
		if (muUrl.contains("?")) {
			muUrl += getParams(true);
			Log.e("login", muUrl);
		} else {			
			muUrl += getParams(false);
			Log.e("login", muUrl);
		}
		mWebView.loadUrl(muUrl);
	}

	/**
	 * Builds a query-style string of uid, city id, phone, device hash, time and nickname,
	 * URL-encodes it whole, then encrypts it with uc_authcode in ENCODE mode under UC_CODE; the
	 * Client is created once and reused.
	 */
	public String getCode() {
		String ENCODING = "utf-8";  
		if (mClient == null) {
			mClient = new Client();
		}
		if (serverTime == 0) {
			serverTime = System.currentTimeMillis();
		}
		String info = "uid=" + Constant.userId + "&cityid=340100&phone=" + Constant.userPhoneNum + "&deviceid=" + hash_device + "&time=" + serverTime
				+ "&name=" + Constant.nickname;
		try {
			// The whole string is encoded, so separators are hidden before encryption, e.g.
			// "uid=5&cityid" becomes "uid%3D5%26cityid".
			info = URLEncoder.encode(info, ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("info", info);
		String code = mClient.uc_authcode(info, "ENCODE", BusinessConstant.UC_CODE);
		return code;
	}

	/**
	 * Drives the progress bar and turns page alert and confirm calls into native dialogs.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 hides the bar; any lower value shows it again and sets the progress, so each new
			// load brings the bar back.
			if (newProgress == 100) {
				mProgress.setVisibility(View.GONE);
			} else {
				if (mProgress.getVisibility() == View.GONE) {
					mProgress.setVisibility(View.VISIBLE);			
				}
				mProgress.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,	final JsResult result) {
			Log.e("onJsAlert", "onJsAlert:"+message);
            // The dialog cannot be dismissed with back, so the page's JsResult is settled only
            // through a button; returning true marks the alert as handled here.
            new AlertDialog.Builder(BusinessActivity.this)  
            .setTitle("提示")  
            .setMessage(message)  
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                	result.confirm();
                }
            })
            .setNeutralButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					result.cancel();
        				}
        			}).create().show();      
            
            return true;
		}

		// 处理确定取消需要加上confirm()与cancel()
		@Override
			public boolean onJsConfirm(WebView view, String url, String message,	final JsResult result) {
			Log.v("onJsConfirm", "message---->" + message);
			
			// Same dialog as onJsAlert: the positive button makes the page's confirm() return
			// true, cancel makes it return false.
			new AlertDialog.Builder(BusinessActivity.this)  
            .setTitle("提示")  
            .setMessage(message)  
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                	result.confirm();
                }
            })
            .setNeutralButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					result.cancel();
        				}
        			}).create().show();      
            
            return true;
		}
		
	@Override
    		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Log.d("onJsPrompt", "onJsPrompt:" + message);
        // The message is only shown as a toast; the prompt itself is left to default handling.
        Toast.makeText(BusinessActivity.this, message, Toast.LENGTH_SHORT).show();
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

	@Override
	public boolean onJsBeforeUnload(WebView view, String url,	String message, JsResult result) {
    	Log.d("onJsBeforeUnload", "onJsBeforeUnload:" + url);
    	return super.onJsBeforeUnload(view, url, message, result);
    }

	}

	/**
	 * Appends the code as the first or a further query value, e.g. false gives "?code=..." and
	 * true gives "&code=..."; the code is URL-encoded again so it stays one query value.
	 */
	public String getParams(boolean hasParam) {
		String ENCODING = "utf-8";  
		String code = getCode();
		try {
			code = URLEncoder.encode(code, ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String params;
		if (hasParam) {
			params = "&code=" + code;
		} else {
			params = "?code=" + code;
		}

		return params;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never closes the activity here; it calls the page's client_goback() and
			// consumes the key, so leaving depends on the page, for example its close action.
			mWebView.loadUrl("javascript:client_goback()");
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if(requestCode ==RESULT_FOR_LOGIN){
				if(Constant.userId != 0){
				}
			}else if(requestCode==RESULT_FOR_PAYMENT){
				String res=data.getStringExtra("pay_result");
				pay_callback_url=data.getStringExtra("back_load_url");
				if(!TextUtils.isEmpty(res) && !TextUtils.isEmpty(pay_callback_url)){
					//如果返回URL中有"?"就加参数"&transStatus="+str；否则"?transStatus="+str
					if(pay_callback_url.contains("?")){
						pay_callback_url=pay_callback_url+"&transStatus="+res;
					}else{
						pay_callback_url=pay_callback_url+"?transStatus="+res;
					}
					Log.e("onres", "load detail:"+pay_callback_url);
					if(res.equals("success")){
						mWebView.loadUrl(pay_callback_url);
					}else if(res.equals("fail")){
						mWebView.loadUrl(pay_callback_url);
					}else if(res.equals("cancel")){
						mWebView.loadUrl(pay_callback_url);
					}
				}

			}
		}else if(resultCode==RESULT_CANCELED){ //resultCode为0：表示用户取消
			if(requestCode == RESULT_FOR_PAYMENT){
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

/*
 * startLogin():从HTML5界面中点击登录链接后拼接uid、code、time参数，然后提交拼接后的url地址
 */
	public void startLogin(final String url) {
		// Cleared so getCode uses the time GetTimeTask stores, or the local clock when none was
		// stored; the first Runnable rebuilds and loads the URL, the second does nothing.
		serverTime = 0;
		GetTimeTask getTimeTask = new GetTimeTask(mContext, BusinessConstant.GET_TIME_URL);
		getTimeTask.execute(new Runnable() {
			@Override
			public void run() {
				muUrl = url;
				// The code is added only for the start host or the store host, so other login
				// targets load without user data.
				if (acceptsCode(muUrl)) {
					if (muUrl.contains("?")) {
						muUrl += getParams(true);
						Log.e("login", muUrl);
					} else {			
						muUrl += getParams(false);
						Log.e("login", muUrl);
					}
				}
				mWebView.loadUrl(muUrl);
			}
		}, new Runnable() {			
			@Override
			public void run() {
			}
		});
	}
	
	private boolean acceptsCode(String url) {
		// A URL with no host, such as a relative one, is refused; hosts compare ignoring case.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(codeHost)
				|| host.equalsIgnoreCase(Uri.parse(BusinessConstant.STORE_URL).getHost());
	}

	/**
	 * Posts to the time URL and, on errorCode 0, stores the "data" number in the activity's
	 * serverTime; otherwise it toasts errorMsg if present. A missing "data" reads as 0 and leaves
	 * serverTime unset.
	 */
	class GetTimeTask extends BaseTask {
		String requestUrl;
		
		public GetTimeTask(Context context, String requestUrl) {
			super(context);
			this.requestUrl = requestUrl;
		}

		@Override
		public String getData() throws Exception {			
				String result = BusinessRestService.getTime(requestUrl);
				JSONObject jsonObject = new JSONObject(result);
				int errorCode = jsonObject.optInt("errorCode");
				if (errorCode==0) {
					serverTime = jsonObject.optLong("data");
				}else{
					String errorMsg = jsonObject.optString("errorMsg");
					if (!TextUtils.isEmpty(errorMsg)) {
						StaticMethod.showToast(BusinessActivity.this, errorMsg);
					}
				}
			return null;
		}

		@Override
		public void onStateError(String res) {
		}
	}
	
	@Override
	protected void onDestroy() {
		//BusinessActivity关闭时重置点击登录时高级接口中提供的[取消并回调登录页面点击后的url]
		afterCancelLoginUrl="";
		//清空缓存用户的登录信息
		CookieSyncManager.createInstance(mContext);  
	    // createInstance comes first because older platform versions need a CookieSyncManager
	    // before CookieManager is used.
	    CookieManager.getInstance().removeAllCookie(); 
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//如果有[取消并回调登录页面点击后的url]地址则重新加载该界面
		if(!afterCancelLoginUrl.equals("")){
			// Cleared before startLogin so each cancel URL is reloaded only once.
			String cancelUrl = afterCancelLoginUrl;
			afterCancelLoginUrl="";
			startLogin(cancelUrl);
		}
	}
}
