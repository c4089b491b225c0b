/*
 * Shows the logged-in account's name and login method as one text block in the shared
 * setting_text_page layout, read from the Constant fields.
 */
package com.dortazo.wxdl.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;

/**
 * 绑定账号：当前登录账号的方式（手机号或第三方账号）。
 */
public class SettingBoundWeiboActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.setting_text_page);
        setTitle("绑定账号");
        String text;
        // A userId of 0 means nobody is logged in; otherwise loginType 0 is shown as phone login
        // and any other value as a third-party account.
        if (Constant.userId == 0) {
            text = "未登录";
        } else if (Constant.loginType == 0) {
            text = "当前账号：" + Constant.userName + "\n登录方式：手机号";
        } else {
            text = "当前账号：" + Constant.userName + "\n登录方式：第三方账号（未绑定手机）";
        }
        ((TextView) findViewById(R.id.setting_text_content)).setText(text);
    }
}
