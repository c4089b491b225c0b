/*
 * Runs the "更多" settings screen: it wires each settings row to a click handler, keeps a
 * push-notification on/off flag in the "push_info" preferences, checks for app updates from cached
 * config JSON, and starts a download when an update broadcast arrives. onCreate builds the layout
 * and listeners through findView. The receiver is registered in onResume and unregistered in
 * onPause. update() stores the download URL in downUrl, and DataReceiver later passes that field
 * to UpdateManager, so the update dialog has to run before the "更新" broadcast is useful.
 * onActivityResult hands login results back to the sharing library.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.MainConfigModel;
import com.dortazo.wxdl.down.DownRestService;
import com.dortazo.wxdl.down.UpdateManager;
import com.dortazo.wxdl.down.UpdateTipsDialog;
import com.dortazo.wxdl.mainPage.AppRecWebActivity;
import com.dortazo.wxdl.personInfo.PersonInfoEmailActivity;
import com.dortazo.wxdl.setting.AboutPageActivity;
import com.dortazo.wxdl.setting.PifuUesrTagCache;
import com.dortazo.wxdl.setting.SettingBoundWeiboActivity;
import com.dortazo.wxdl.setting.SettingFeedbackActivity;
import com.dortazo.wxdl.setting.SettingFlowControlActivity;
import com.dortazo.wxdl.setting.SettingHelpActivity;
import com.dortazo.wxdl.setting.SettingQuestionActivity;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.JSONUtils;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.dortazo.wxdl.util.SlipButton;
import com.dortazo.wxdl.util.StaticMethod;
import com.dortazo.wxdl.util.share.um.UMShareUtil;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**设置页
 */

public class PersonalMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the current skin name. It is only overwritten when the skin cache reports an entry.
     */
    private TextView changeTextView;
    private DatabaseHelper databaseHelper;
    private DataReceiver dataReceiver;
    /**
     * Written only by update() when the server reports need_update "1". DataReceiver reads it, so
     * it stays null until such a check has run in this activity instance.
     */
    private String downUrl;
    private SlipButton sb;
    private final String[] pushItems = { "开启", "关闭" };
    /**
     * Public int values for push on (1) and off (0).
     */
    public static final int PUSH_ON = 1;
    public static final int PUSH_OFF = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_more);
        setTitle("更多");
        // Created once, so onResume and onPause register and unregister the same instance on every
        // resume/pause cycle.
        dataReceiver = new DataReceiver();
        findView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
        }
    }

    /**
     * 初始化控件
     */
    private void findView() {
        sb = (SlipButton)findViewById(R.id.sb_push_split);
        // A missing key counts as true, so on a first start the switch shows as on.
        boolean isOpen = getSharedPreferences("push_info", Context.MODE_PRIVATE).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
        sb.SetOnChangedListener(new SlipButton.OnChangedListener() {
            
            @Override
            public void OnChanged(boolean CheckState) {
                // The listener ignores CheckState. It reads the stored flag, writes its inverse
                // and sets the switch to match, so the preference stays the source of truth.
                // Example: stored true, a tap writes false and calls setCheck(false).
                SharedPreferences share = getSharedPreferences("push_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_push = share.edit();
                boolean isOpen = share.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
                editor_push.putBoolean("SETTINGS_NOTIFICATION_ENABLED", !isOpen);
                // commit() writes synchronously, so the next read in this listener sees the new
                // value.
                editor_push.commit();
                sb.setCheck(!isOpen);
            }
        });
        sb.setCheck(isOpen);
        RelativeLayout flowControlLayout = (RelativeLayout) findViewById(R.id.setting_flow_control);
        RelativeLayout helpLayout = (RelativeLayout) findViewById(R.id.setting_help);
        RelativeLayout questionLayout = (RelativeLayout) findViewById(R.id.setting_questin_and_answer);
        RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.setting_feedback);
        RelativeLayout recommend = (RelativeLayout) findViewById(R.id.setting_recommend);
        RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.setting_message);
        RelativeLayout upgradeLayout = (RelativeLayout) findViewById(R.id.setting_upgrade);
        RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.setting_about);
        RelativeLayout changeViewLayout = (RelativeLayout) findViewById(R.id.setting_change_view_rel);
        ImageView imageView = (ImageView) findViewById(R.id.personal_setting_recommend_tip);
        // The "new" badge shows while this flag is absent or true. Nothing in this class sets it
        // to false.
        if (SharedprefUtil.getBoolean(PersonalMoreActivity.this, "personal_settings_news_first_start", true)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        /**
         * 更换皮肤
         */
        changeTextView = (TextView) findViewById(R.id.setting_change_view_name);
        databaseHelper = new DatabaseHelper(this);
        PifuUesrTagCache cahce = new PifuUesrTagCache(this);
        // Only a cache status of exactly 1 replaces the label, using the entry looked up by name
        // "1". Otherwise the layout's default text stays.
        if (cahce.isCache() == 1) {
            changeTextView.setText("" + cahce.querrByName("1"));
        }
        findViewById(R.id.setting_change_view_mail).setOnClickListener(this);
        findViewById(R.id.setting_other_bind).setOnClickListener(this);

        flowControlLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        changeViewLayout.setOnClickListener(this);
        recommend.setOnClickListener(this);

    }
    /**
     * push退出
     */
    private void logoutNotifyPushServer(final int uid) {
        // The POST runs on a new thread so the network call stays off the UI thread. It sends the
        // stored push user id together with the given uid to the cancelbind endpoint.
        new Thread() {
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("user_id", Constant.baidu_userid);
                map.put("uid",uid);
                Log.e("uid  ========== ",uid+"");
                String result = HttpConnUtil.postHttpContent(Constant.IP
                        + "mcenter/push/cancelbind", map);
                if(!result.equals("")){
                    
                }
            }
        }.start();
    }
    /**
     * Dispatches by view id. Any id without a case is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_change_view_mail:
                MobileAppTracker.trackEvent("我的信箱","", "设置", 100, this);
                // Connectivity is checked before login state, so when offline only the network
                // toast shows, even for a logged-out user.
                if (HttpConnUtil.checkNetworkConnectionState(this)) {
                    // A userId of 0 means not logged in. The user gets a toast and the login
                    // screen instead of the mailbox.
                    if (Constant.userId != 0) {
                        Intent intent = new Intent(this, PersonInfoEmailActivity.class);
                        startActivity(intent);
                    } else {
                        StaticMethod.showToast(this, "登录后才能查看您的邮件");
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivity(loginIntent);
                        overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
                    }
                } else {
                    StaticMethod.showToast(this, "网络连接失败，请检查网络");
                }
                break;
            case R.id.setting_flow_control:
                startActivity(new Intent(this, SettingFlowControlActivity.class));
                break;
            case R.id.setting_help:
                Intent helpIntent = new Intent(this, SettingHelpActivity.class);
                startActivity(helpIntent);
                overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
                break;
            case R.id.setting_questin_and_answer:
                Intent questionAndAnalyzeIntent = new Intent(this, SettingQuestionActivity.class);
                startActivity(questionAndAnalyzeIntent);
                overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
                break;
            case R.id.setting_message:
                MobileAppTracker.trackEvent("推荐好友", "", "设置", 100, this);
                // Shares a fixed title, the download URL as the link, and a promotional text with
                // the same URL appended.
                UMShareUtil.getInstance().share("无限大连客户端快来下载", this, Constant.DOWNLOAD_URL,
                        "查路况、查违章、看天气、玩游戏……无限大连一网打尽，欢迎下载无限大连客户端，体验大连本地最赞的客户端，没有之一。"
                                + Constant.DOWNLOAD_URL);

                break;
            case R.id.setting_other_bind:
                Intent shareIntent = new Intent(this, SettingBoundWeiboActivity.class);
                startActivity(shareIntent);
                overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
                break;
            case R.id.setting_feedback:
                Intent feedbackIntent = new Intent(this, SettingFeedbackActivity.class);
                startActivity(feedbackIntent);
                overridePendingTransition(R.anim.enter_left_in, R.anim.enter_out);
                break;
            case R.id.setting_upgrade:
                 // Only reads the cached config and may show a dialog. The actual download waits
                 // for the UPDOWNLBROADCAST broadcast.
                 update();
                break;
            case R.id.setting_about:
                startActivity(new Intent(this, AboutPageActivity.class));
                break;
            case R.id.setting_recommend:
                startActivity(new Intent(this, AppRecWebActivity.class));
                break;
        }
    }

    /**
     * 清除Cookie
     */
    private void clearCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    private void update() {
        // Any parse failure, missing field or non-numeric platform ends in the catch below, and
        // then a failure toast appears.
        String json = DownRestService.getIntroText(this);
        try {
            MainConfigModel configModel = JSONUtils.fromJson(json,
                    new TypeToken<MainConfigModel>() {
                    });
            // Only the exact string "1" means an update is available. Any other value shows the
            // "already latest" toast.
            if(configModel.getDataList().getNeed_update().equals("1")){
                downUrl = configModel.getDataList().getVersion().getAndr_url();
                String intro = configModel.getDataList().getVersion().getDescription();
                // Platforms 0 and 1 show the dialog. Any other number does nothing, with no toast.
                int platform = Integer.parseInt(configModel.getDataList().getVersion().getPlatform());
                if (platform == 0 || platform == 1) {
                    String temp_update_level = configModel.getDataList().getVersion().getForced_update();
                    // Stays -1 when forced_update is null or empty. For example "2" becomes 2,
                    // while non-numeric text throws and falls to the catch.
                    int update_level = -1 ;
                    if(!TextUtils.isEmpty(temp_update_level)){
                        update_level = Integer.valueOf(temp_update_level);
                    }
                    // The dialog gets the description text and the update level. The URL is kept
                    // in downUrl for the receiver.
                    UpdateTipsDialog dialog = new UpdateTipsDialog(PersonalMoreActivity.this, intro,update_level);
                    dialog.show();
                }
            }else{
                StaticMethod.showToast(this, "当前版本为最新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
            StaticMethod.showToast(this, "检查更新失败");
        }
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        // Registered on every resume and paired with the unregister in onPause, so the receiver
        // only hears broadcasts while the screen is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDOWNLBROADCAST");
        // Registration happens before super.onResume(), and StatService is notified first.
        registerReceiver(dataReceiver, filter);
        super.onResume();
    }

    /**
     * 内部类
     */
    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter only admits this action, but the check keeps the handler limited to it.
            if (intent.getAction().equals("UPDOWNLBROADCAST")) {

                // Only the status text "更新" starts a download. Any other status is ignored.
                String stus = intent.getStringExtra("STUS");
                if (stus.equals("更新")) {
                    // Uses the URL captured by the last update() call and an empty second
                    // argument.
                    UpdateManager updateManager = new UpdateManager(PersonalMoreActivity.this,
                            "", downUrl);
                    updateManager.showDownloadDialog();
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Looks up the sharing library's SSO handler for this request code. It is null for results
    // unrelated to social login, and those are skipped.
    UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig().getSsoHandler(requestCode);
    if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
}
