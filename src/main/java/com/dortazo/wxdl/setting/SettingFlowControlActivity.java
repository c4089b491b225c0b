/*
 * Settings screen for data use, where four rows go through one onClick that dispatches on the view
 * id. Two rows open managed dialogs through showDialog: id 0 sets the upload image quality and id
 * 1 turns automatic download on or off. The third row starts OffLineDataService. The fourth, after
 * confirmation, deletes offline news rows from the local database. Choices are saved to the
 * preferences from StaticMethod, and the auto-download choice is also mirrored in
 * Constant.offlineDate.
 */
package com.dortazo.wxdl.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.news.service.OffLineDataService;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DatabaseHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

public class SettingFlowControlActivity extends BaseActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setInitSecondLayout(R.layout.setting_flow_control_activity);
		
		initViews();
		
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initViews(){
		
		RelativeLayout wiFi = (RelativeLayout) findViewById(R.id.setting_flow_control_wifi_auto_download);
		RelativeLayout offline = (RelativeLayout) findViewById(R.id.setting_flow_control_download_offline);
		RelativeLayout picQualityLayout = (RelativeLayout) findViewById(R.id.setting_pic_quality);
		RelativeLayout history = (RelativeLayout)findViewById(R.id.setting_flow_control_clear_history_data);
		
		// The activity is the listener for all four rows, so adding a row means adding a case to
		// onClick.
		wiFi.setOnClickListener(this);
		offline.setOnClickListener(this);
		picQualityLayout.setOnClickListener(this);
		history.setOnClickListener(this);
		
		setTitle("流量控制");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			
		case R.id.setting_flow_control_wifi_auto_download:
			// With managed dialogs, onCreateDialog builds a given id only on its first show and
			// reuses that dialog afterwards.
			SettingFlowControlActivity.this.showDialog(1);
			
			break;

		case R.id.setting_flow_control_download_offline:
			// The non-Wi-Fi check only warns; the service is started on any network.
			if (!HttpConnUtil.isWifiAvailable(this)) {
				StaticMethod.showToast(this, "您当前应用非wifi网络， 建议您在wifi网络下使用该功能。");
			}
			startService(new Intent(this, OffLineDataService.class));
			break;

		case R.id.setting_pic_quality:
			SettingFlowControlActivity.this.showDialog(0);
			break;

		case R.id.setting_flow_control_clear_history_data:
			final DatabaseHelper databaseHelper = new DatabaseHelper(SettingFlowControlActivity.this);
			final SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
			// The query is used only to count rows with offline=1.
			final Cursor cursor = sqLiteDatabase.rawQuery("SELECT news_title FROM news_title_sztv WHERE offline=1", null);
			if(cursor.getCount() > 0){
				cursor.close();
				AlertDialog.Builder builderOffline = new AlertDialog.Builder(SettingFlowControlActivity.this);
				builderOffline.setTitle("提醒");
				builderOffline.setMessage("您确定要清除离线新闻内容吗?");
				builderOffline.setPositiveButton("是的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A fresh handle is opened because the one used for the count is closed
						// once the click handling returns, before the user confirms.
						final SQLiteDatabase sql = databaseHelper.getReadableDatabase();
						sql.execSQL("DELETE FROM news_title_sztv WHERE offline=1");
						// Content rows marked as favorites survive; every other content row is
						// deleted, whether or not it came from offline download.
						sql.execSQL("DELETE FROM news_context_sztv WHERE favorite=0");
						StaticMethod.showToast(SettingFlowControlActivity.this, "离线新闻数据已经删除");
						if(sql.isOpen()){
							sql.close();
						}
					}
				});
				builderOffline.setNegativeButton("暂不", null);
				builderOffline.show();
				
			}else{
				StaticMethod.showToast(SettingFlowControlActivity.this, "暂时没有离线新闻数据了");
			}
			
			cursor.close();
			// Closed right after the dialog is shown; the confirm handler works through its own
			// handle.
			sqLiteDatabase.close();
			break;
			
		default:
			break;
		}
		
	}
	//弹出对话框
	@Override
	public Dialog onCreateDialog(int id) {
		// Captured by both choice listeners so they can write the selection back.
		final SharedPreferences share = StaticMethod.getSharedPreferences(this);
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder builderPic = null;
			int index = 0;
			// Maps the stored quality to a list index: 100 gives 0, 75 gives 1, 50 gives 2; a
			// missing key defaults to 100, and any other value leaves index 0 checked.
			int quality = StaticMethod.getSharedPreferences(this).getInt("image_quality", 100);
			switch (quality) {
			case 100:
				index = 0;
				break;
			case 75:
				index = 1;
				break;
			case 50:
				index = 2;
				break;

			default:
				break;
			}
			builderPic = new AlertDialog.Builder(this);
			builderPic.setTitle("设置上传图片的质量");
			builderPic.setSingleChoiceItems(new String[]{"高清（建议3G或Wi-Fi网络使用）", "普通",
					"低画质（上传速度最快）"}, index, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The reverse mapping of the index lookup above; commit writes to storage
					// synchronously before the dialog closes.
					switch (which) {
					case 0:
						share.edit().putInt("image_quality", 100).commit();
						break;
					case 1:
						share.edit().putInt("image_quality", 75).commit();
						break;
					case 2:
						share.edit().putInt("image_quality", 50).commit();
						break;

					default:
						break;
					}
					dialog.dismiss();
				}
			});
			dialog = builderPic.create();
			break;

		case 1:
			AlertDialog.Builder builderWifi = new AlertDialog.Builder(this);
			builderWifi.setTitle("是否自动下载");
			// Constant.offlineDate is used directly as the checked index, so 0 selects "否" and 1
			// selects "是".
			builderWifi.setSingleChoiceItems(new String[]{"否","是"}, Constant.offlineDate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Constant.offlineDate = 0;
						break;
					case 1:
						Constant.offlineDate = 1;
						break;
					default:
						break;
					}
					SharedPreferences.Editor editor = share.edit();
					// The choice is kept both in Constant.offlineDate for the running app and
					// under "offlineDate" in preferences.
					editor.putInt("offlineDate", Constant.offlineDate);
					editor.commit();
					dialog.dismiss();
				}
			});
			dialog = builderWifi.create();
			break;

		default:
			// Any other id is left to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
}
