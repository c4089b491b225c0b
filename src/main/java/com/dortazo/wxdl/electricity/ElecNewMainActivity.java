/*
 * Electricity home screen with four buttons: two open news lists, one opens the site list, and one
 * shows a short "coming soon" toast. On creation it calls update(), which starts a Umeng update
 * check unless an APK download is already running. onCreateDialog builds a quit confirmation for
 * dialog id 1; confirming calls killApp and finishes the activity.
 */
package com.dortazo.wxdl.electricity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;

@SuppressLint("ShowToast")
public class ElecNewMainActivity extends BaseActivity implements View.OnClickListener{
	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Context context;
	RelativeLayout titlerelative;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.electricity_powermain);
		setTitle("电力");
		context=this;
		
		bt1 = (Button) this.findViewById(R.id.bt1);
		bt2 = (Button) this.findViewById(R.id.bt2);
		bt3 = (Button) this.findViewById(R.id.bt3);
		bt4= (Button) this.findViewById(R.id.bt4);
		
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		// The update check runs on every onCreate, so recreating the activity starts it again.
		update();
	}
	
	@Override
	public void onClick(View v)
		{
			switch (v.getId()) 
			{
				case R.id.bt1:
				{
					Intent intent = new Intent(ElecNewMainActivity.this, DlNewNewsListAcitvity.class);
					startActivity(intent);
					break;
				}
				case R.id.bt4:
				{
					Intent intent = new Intent(ElecNewMainActivity.this, DlggNewNewsListAcitvity.class);
					startActivity(intent);
					break;
				}
				case R.id.bt2:
				{
					// The 0 passed here equals Toast.LENGTH_SHORT.
					Toast.makeText(context, "敬请期待", 0).show();
					break;
				}
				case R.id.bt3:
				{
					Intent intent = new Intent(ElecNewMainActivity.this, SitelistActivity.class);
					startActivity(intent);
					break;
				}
				default:
					break;
			}	
		}
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// Id 1 is the only dialog built here; any other id returns null.
			case 1:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.quit_title)
						.setMessage(R.string.quit_message)
						.setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// killApp comes from BaseActivity; the activity is finished and
								// dialog 1 is dismissed afterwards.
								ElecNewMainActivity.this.killApp();
								ElecNewMainActivity.this.finish();
								dismissDialog(1);
							}
						})
						.setNegativeButton(R.string.quit_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				break;
			default:
				break;
		}
		return dialog;
	}
	
	public void update() {
		// The check is skipped while an APK download is running, and a toast says the download is
		// still in progress.
		if (!MobclickAgent.isDownloadingAPK()) {
			// 检测更新时的等待对话框
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在检测，请稍候...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);

			// false lets the check run on mobile data as well as Wi-Fi.
			MobclickAgent.setUpdateOnlyWifi(false);// 非Wi-Fi网络下也检测更新
			MobclickAgent.update(this);
			// With autoPopup set, the SDK shows the update prompt itself, and the listener below
			// only reacts to the status.
			MobclickAgent.updateAutoPopup = true;// 直接弹出更新提示
			MobclickAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus) {
					// The spinner is dismissed only if it is showing, so this callback is harmless
					// when it was never shown.
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					switch (updateStatus) {
						case 2: // none wifi
							Toast.makeText(ElecNewMainActivity.this, "wifi 不可用", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
				}
			});
		} else {
			Toast.makeText(ElecNewMainActivity.this, "正在下载中，请稍候……", Toast.LENGTH_SHORT).show();
		}
	}
	
}
