/*
 * Shows the "使用帮助" page as one fixed string resource inside the shared setting_text_page layout.
 */
package com.dortazo.wxdl.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

/**
 * 使用帮助：一页说明文字。
 */
public class SettingHelpActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.setting_text_page);
        setTitle("使用帮助");
        ((TextView) findViewById(R.id.setting_text_content)).setText(R.string.setting_help_text);
    }
}
