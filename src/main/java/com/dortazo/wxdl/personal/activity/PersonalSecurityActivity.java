/*
 * Shows the security-center screen and wires its single row, found under the id
 * security_flow_control. A tap on that row sends the user either to login or to the password
 * screen, depending on whether Constant.userId is set. onCreate inflates the layout, looks the row
 * up and only then attaches its listener.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.util.Constant;

/**
 * PersonalSecurityActivity 安全中心
 * 
 */
public class PersonalSecurityActivity extends BaseActivity {
    private RelativeLayout mLoginPassword;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitLayout(R.layout.personal_security);

        setTitle("安全中心");
        mContext = this;
        // findView must run before initView, because initView attaches the click listener to the
        // row that this lookup stores.
        findView();
        updateView();
        initView();
    }

    protected void onResume() {
        super.onResume();
    }

    private void updateView() {
    }

    private void findView() {
        mLoginPassword = (RelativeLayout) findViewById(R.id.security_flow_control);
    }

    private void initView() {
        mLoginPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A userId of 0 is treated as signed out, so the user goes to LoginActivity
                // instead of PersonalPasswordLogin.
                if(Constant.userId==0){
                    Intent intent = new Intent();
                    intent.setClass(PersonalSecurityActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(PersonalSecurityActivity.this, PersonalPasswordLogin.class);
                    startActivity(intent);
                }
            }
        });
    }
}
