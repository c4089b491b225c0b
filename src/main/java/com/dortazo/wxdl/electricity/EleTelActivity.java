/*
 * Fault-report screen with one button that opens the phone dialer with a fixed number already
 * entered. ACTION_DIAL only fills in the number, and the user still places the call.
 */
package com.dortazo.wxdl.electricity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;

public class EleTelActivity extends BaseActivity
	{
		private Button mTelBt;
		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setInitLayout(R.layout.ele_tel);
				setTitle("故障申告");
				mTelBt = (Button)findViewById(R.id.water_tel_bt);
				mTelBt.setOnClickListener(new 	View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// The int literal is concatenated onto "tel:" to form the dial URI.
						Uri uri=Uri.parse("tel:"+66666168);   

						Intent it=new Intent(Intent.ACTION_DIAL,uri);   

						startActivity(it);
					}
				});
			}
		
	}
