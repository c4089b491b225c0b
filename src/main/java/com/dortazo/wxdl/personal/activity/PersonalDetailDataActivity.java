/*
 * Lets a signed-in user view and edit profile fields, change the avatar and log out. On create,
 * the fields are filled from the shared Constant.userInfo, and the pickers then write the chosen
 * values into mSex, mVocationid and the text views, which submit reads later. Submitting sends the
 * nickname and the other fields in two separate background tasks. Each task stores its reply in a
 * field that its completion Runnable inspects. An avatar change goes through a popup, then the
 * gallery or camera, then a square crop, then a multipart upload.
 */
package com.dortazo.wxdl.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.common.model.BaseModel;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.personal.http.RestService;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.pickerView.StringSelect;
import com.dortazo.wxdl.ticket.pickerView.TimeSelector;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.MD5HashUtil;
import com.dortazo.wxdl.util.StaticMethod;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;

public class PersonalDetailDataActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView personla_pic;
	private EditText personla_data_username;
	private EditText personal_data_name;
	private EditText personal_data_card;
	private TextView tv_sex;
	private TextView personal_detail_data_birth;
	private TextView personal_data_spinner;

	private View rl_sex;
	private View rl_personal_detail_data_birth;
	private View rl_personal_data_spinner;
	private View rl_img;
	private View personal_detail_data_submit;

	/**
	 * The pickers are built once in initView and reused on each tap; their callbacks write the
	 * choice to a view and, for gender and occupation, to the codes sent on submit.
	 */
	private StringSelect sexSelect;
	private StringSelect jobSelect;
	private TimeSelector timeSelector;
	/**
	 * A new popup is created each time showPop runs, and the gallery, camera and crop results
	 * dismiss it; those results are only started from the popup's buttons, so showPop has always
	 * run first.
	 */
	private PopupWindow mShowDialog;
	private BitmapDrawable drawable;
	private BaseModel mModel;
	private BaseModel mUpdateNickModel;

	/**
	 * Gender code sent on submit; initViewData replaces this default with the stored gender before
	 * any picker can run.
	 */
	private String mSex = "1";
	/**
	 * Occupation code: the one-based position of the chosen entry in jobList, or the stored value
	 * until the user picks one.
	 */
	private String mVocationid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInitLayout(R.layout.personal_data);
		setTitle("个人资料");
		setRightBtnBackground(R.drawable.personal_data_logout);
		setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Of the two handlers, the first does nothing; the second logs out by resetting
				// the static login fields and overwriting the saved preference keys with empty or
				// -1/0 values, so a later start also finds no user.
				DialogHelper.showAlert(PersonalDetailDataActivity.this, "确定退出登录吗？", new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            }
		        }, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	Constant.userId = 0;
		            	com.dortazo.wxdl.mainPage.iconsetting.ChannelActivity.iconRefresh = true;
		    			Constant.loginType = -1;
		    			Constant.userName = "";
		    			Constant.MOVIE_MUID = "";
		    			Constant.userPhoneNum = "";
		    			Constant.password = "";
		    			SharedPreferences userInfo = StaticMethod.getSharedPreferences(PersonalDetailDataActivity.this);
		    			SharedPreferences.Editor editor = userInfo.edit();
		    			editor.putInt("userId", 0);
		    			editor.putString("userName", "");
		    			editor.putInt("login_type", -1);
		    			editor.putString("password", "");
		    			editor.putString("phoneNum", "");
		    			editor.putString("nickname", "");
		    			editor.putString("moviemuid", "");
		    			editor.putString("gameCenterUserName", "");
		    			editor.putString("gameCenterPassword", "");
		    			editor.putString("gameCenterToken", "");
		    			// commit writes synchronously, so the cleared values are stored before the
		    			// screen finishes.
		    			editor.commit();
		    			PersonalDetailDataActivity.this.finish();
		            }
		        } });
			}
		});
		findView();
	}

	private void findView() {
		initView();
		initViewData();
	}

	private void initView() {
		personla_pic = (ImageView) findViewById(R.id.personla_pic);
		personla_data_username = (EditText) findViewById(R.id.personla_data_username);
		personal_data_name = (EditText) findViewById(R.id.personal_data_name);
		personal_data_card = (EditText) findViewById(R.id.personal_data_card);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		personal_detail_data_birth = (TextView) findViewById(R.id.personal_detail_data_birth);
		personal_data_spinner = (TextView) findViewById(R.id.personal_data_spinner);

		rl_sex = findViewById(R.id.rl_sex);
		rl_personal_detail_data_birth = findViewById(R.id.rl_personal_detail_data_birth);
		rl_personal_data_spinner = findViewById(R.id.rl_personal_data_spinner);
		personal_detail_data_submit = findViewById(R.id.personal_detail_data_submit);
		rl_img = findViewById(R.id.rl_img);

		rl_sex.setOnClickListener(this);
		personal_detail_data_submit.setOnClickListener(this);
		rl_img.setOnClickListener(this);
		rl_personal_detail_data_birth.setOnClickListener(this);
		rl_personal_data_spinner.setOnClickListener(this);

		//性别
		ArrayList<String> sexList = new ArrayList<String>();
		sexList.add("男");
		sexList.add("女");
		sexList.add("保密");
		sexSelect = new StringSelect(this, new StringSelect.ResultHandlerStr() {

			@Override
			public void handle(String str) {
				// Maps the three labels in list order to "1", "2" and "0"; an unmatched string
				// leaves mSex unchanged but is still shown.
				if ("男".equals(str)) {
					mSex = "1";
				}
				if ("女".equals(str)) {
					mSex = "2";
				}
				if ("保密".equals(str)) {
					mSex = "0";
				}
				tv_sex.setText(str);
			}
		}, sexList);

		//职业
		final ArrayList<String> jobList = new ArrayList<String>();
		jobList.add("学生");
		jobList.add("公务员");
		jobList.add("企业白领");
		jobList.add("教师");
		jobList.add("医生");
		jobList.add("律师");
		jobList.add("自由职业");
		jobList.add("退休");
		jobSelect = new StringSelect(this, new StringSelect.ResultHandlerStr() {

			@Override
			public void handle(String str) {
				// Keeps the last match; for example, the third entry (index 2) sets mVocationid to
				// "3", and a string not in the list leaves the old code.
				for (int i = 0; i < jobList.size(); i++) {
					if (str.equals(jobList.get(i))) {
						mVocationid = "" + (i + 1);
					}
				}
				personal_data_spinner.setText(str);

			}
		}, jobList);

		//出生时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();

		// 时间选择器，通过handle回调获得所选时间
		timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
			@Override
			public void handle(String time) {
				personal_detail_data_birth.setText(time);
			}
		}
		// 可选时间范围：起始日期到今天
		, "1772-12-12", df.format(c.getTime()));
		timeSelector.setMode(TimeSelector.MODE.YMD);
	}

	private void initViewData() {
		// 昵称
		personla_data_username.setText(Constant.userName);
		personal_data_name.setText(Constant.userInfo.getRealname());
		personal_data_card.setText(Constant.userInfo.getIdcard());
		// Birth is shown as year, month and day joined by dashes, the same three-part shape that
		// submit splits back apart.
		personal_detail_data_birth.setText(Constant.userInfo.getByear() + "-"
				+ Constant.userInfo.getBmonth() + "-"
				+ Constant.userInfo.getBday());

		if (!TextUtils.isEmpty(Constant.userInfo.getVocation())) {
			personal_data_spinner.setText(Constant.userInfo.getVocation());
		}
		// Codes come from the stored profile, so an untouched form resubmits the existing gender
		// and occupation.
		mSex = Constant.userInfo.getGender();
		mVocationid = Constant.userInfo.getVocation_id();

		tv_sex.setText(Constant.userInfo.getSex());

		// 头像
		if (!TextUtils.isEmpty(Constant.userInfo.getAvatar())) {
			FinalBitmap fbitmap = FinalBitmap.create(this);
			fbitmap.display(personla_pic, Constant.userInfo.getAvatar());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sex:
			sexSelect.show();
			break;
		// The camera id calls pickGallery, which launches image capture; the gallery id calls
		// takePic, which opens the image picker.
		case R.id.persinal_data_pop_camera:
			pickGallery();
			break;
		case R.id.persinal_data_pop_gallery:
			takePic();
			break;
		case R.id.persinal_data_pop_cancel:
			mShowDialog.dismiss();
			break;
		case R.id.rl_personal_detail_data_birth:
			timeSelector.show();
			break;
		case R.id.rl_personal_data_spinner:
			jobSelect.show();
			break;
		case R.id.rl_img:
			showPop();
			break;
		case R.id.personla_pic:
			showPop();
			break;
		case R.id.personal_detail_data_submit:
			// Both requests need a network. An empty nickname makes submitNickName show its toast
			// and also skips the profile submit, so nothing is saved.
			if(HttpConnUtil.checkNetworkConnectionState(this)) {
				submitNickName();
				if (!TextUtils.isEmpty(personla_data_username.getText().toString().trim())) {
					submit();
				}
			}else {
				Toast.makeText(this, "当前网络不可用", 0).show();
			}
			
			break;
		}
	}
	
	//更新昵称
	private void submitNickName(){
		// An empty or whitespace-only nickname stops here with a toast before any task starts.
		if (TextUtils.isEmpty(personla_data_username.getText().toString()
				.trim())) {
			DialogHelper.showToast(this, "昵称不能为空");
			return;
		}
		BaseTask task = new BaseTask("昵称修改中，请稍后", this) {

			@Override
			public String getData() throws Exception {
				// getData stores the reply in a field instead of returning it; the first Runnable
				// below reads mUpdateNickModel.
				mUpdateNickModel = RestService.updateNickName(personla_data_username.getText().toString());
				return null;
			}

			@Override
			public void onStateError(String resString) {
			}
		};
		task.execute(new Runnable() {
			
			@Override
			public void run() {
				
				// Only code "0" with an empty message updates the static nickname fields; code "0"
				// with a message shows that message, and any other code shows nothing.
				if(mUpdateNickModel.getErrorCode().equals("0")) {
					if(TextUtils.isEmpty(mUpdateNickModel.getErrorMsg())) {
						Constant.userName = personla_data_username.getText().toString();
						Constant.nickname = personla_data_username.getText().toString();
						DialogHelper.showToast(PersonalDetailDataActivity.this, "修改昵称成功");
					}else {
						DialogHelper.showToast(PersonalDetailDataActivity.this, mUpdateNickModel.getErrorMsg());
					}
				}
				
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				
				
			}
		});

	}
	
	private void showPop(){
		// A full-screen popup: tapping its background dismisses it, and its three buttons go to
		// onClick.
		View view = LayoutInflater.from(this).inflate(R.layout.personal_data_show_pop, null);
		mShowDialog = new PopupWindow(view,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		mShowDialog.setOutsideTouchable(true);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShowDialog.dismiss();
			}
		});
		view.findViewById(R.id.persinal_data_pop_camera).setOnClickListener(this);
		view.findViewById(R.id.persinal_data_pop_gallery).setOnClickListener(this);
		view.findViewById(R.id.persinal_data_pop_cancel).setOnClickListener(this);
		mShowDialog.showAtLocation(personal_detail_data_submit, Gravity.BOTTOM, 0, 0);
	}
	
	//提交数据
	private void submit(){
		BaseTask task = new BaseTask("数据提交中，请稍后", this) {

			@Override
			public String getData() throws Exception {
				// The birth text is split on dashes into year, month and day; empty text sends the
				// default strings above instead.
				String birth = personal_detail_data_birth.getText().toString()
						.trim();
				String bmonth = "01";
				String bday = "01";
				String byear = "1900";
				if (!TextUtils.isEmpty(birth)) {
					String[] b = birth.split("-");
					byear = b[0];
					bmonth = b[1];
					bday = b[2];
				}
				// Name and ID card are trimmed; mSex and mVocationid carry the codes set by
				// initViewData or the pickers.
				mModel = RestService.updateUserInfo(
						personal_data_name.getText().toString().trim(), mSex,
						byear, bmonth, bday, personal_data_card.getText()
								.toString().trim(), mVocationid);
				return null;
			}

			@Override
			public void onStateError(String resString) {
			}
		};
		task.execute(new Runnable() {

			@Override
			public void run() {
				// A null model asks the user to retry. Code "0" with an empty message is success
				// and closes the screen, code "0" with a message shows that message, and any other
				// code is reported as no change.
				if (mModel != null) {
					if (mModel.getErrorCode().equals("0")) {
						if(TextUtils.isEmpty(mModel.getErrorMsg())) {
							DialogHelper.showToast(PersonalDetailDataActivity.this, "修改成功");
							PersonalDetailDataActivity.this.finish();
						}else {
							DialogHelper.showToast(PersonalDetailDataActivity.this, mModel.getErrorMsg());
						}
					} else {
						DialogHelper.showToast(PersonalDetailDataActivity.this, "您没有修改个人资料！");
					}
				} else {
					DialogHelper.showToast(PersonalDetailDataActivity.this, "修改资料失败，请重试");
				}
			}
		}, new Runnable() {

			@Override
			public void run() {

			}
		});
	}
	
	
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int GALLERY_REQUEST_CODE = 1;
	private static final int CROP_REQUEST_CODE = 3;

	private void takePic() {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
		intentFromGallery.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*"); // 设置文件类型
		startActivityForResult(intentFromGallery,
				GALLERY_REQUEST_CODE);
	}
	
	
	private void pickGallery(){
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its image to a fixed file in the external storage root, and the camera
		// result branch reads the same path back.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "canglaoshi.jpg")));
		startActivityForResult(intentFromCapture,
				CAMERA_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each path leads to setPicToView: a picked URI or the captured file goes to
		// startPhotoZoom, whose result returns under CROP_REQUEST_CODE.
		switch (requestCode) {

		case GALLERY_REQUEST_CODE:
			// The gallery branch ignores resultCode; a null data intent only closes the popup.
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
				mShowDialog.dismiss();
			} else {
				mShowDialog.dismiss();
			}
			break;
		case CAMERA_REQUEST_CODE:
			// Success is judged by RESULT_OK, and the image is read from the file named in the
			// capture request, not from data.
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/canglaoshi.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			mShowDialog.dismiss();
			break;
		case CROP_REQUEST_CODE:
			// There is no break, so this case falls into default, which only breaks.
			if (data != null) {
				setPicToView(data);
				mShowDialog.dismiss();
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void startPhotoZoom(Uri uri) {
		// The extras ask for a 1:1 crop at 200×200, and return-data puts the bitmap itself in the
		// result extras under "data", where setPicToView reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);

		// 启动裁剪，并要求返回裁剪后的图像
		startActivityForResult(intent, CROP_REQUEST_CODE);
		mShowDialog.dismiss();
	}
	
	private void setPicToView(final Intent picdata) {
		// 取得裁剪后的图片
		//发送图片到服务器，通知服务器修改头像
		final Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo != null) {

				// The bitmap is saved as a file because the upload sends a file part; a null file
				// means the save failed and shows the failure toast.
				File file = saveFile(photo, "hehe.jpg");
				if (file != null) {
					// Multipart POST to the avatar path under Constant.TICKETIP, with uid, a sign
					// from MD5HashUtil.sign of the same uid string, and the file as imgFile.
					OkHttpUtils
							.post()
							.url(Constant.TICKETIP + "ucenter/user/avatar")
							.addParams("uid", Constant.userId + "")
							.addParams("sign",
									MD5HashUtil.sign(Constant.userId + ""))
							.addFile("imgFile", file.getName(), file).build()
							.execute(new StringCallback() {

								@Override
								public void onError(Call call, Exception e) {
									StaticMethod.showToast(PersonalDetailDataActivity.this,"上传头像失败");
								}

								@Override
								public void onResponse(String response) {
									BaseBean baseBean = CheckUtil
											.strToBean(response,
													BaseBean.class);
									// The local image is swapped only when the parsed reply
									// reports ok, and it shows the cropped bitmap instead of
									// reloading it from the server.
									if (baseBean.isOk()) {
										Bitmap photo = extras.getParcelable("data");
										drawable = new BitmapDrawable(photo);
										personla_pic.setVisibility(View.VISIBLE);
										personla_pic
												.setImageDrawable(drawable);
										mShowDialog.dismiss();
										DialogHelper.showToast(PersonalDetailDataActivity.this,"头像更换成功");
									} else {
										StaticMethod.showToast(PersonalDetailDataActivity.this,"上传头像失败");
									}
								}

							});
				} else {
					StaticMethod.showToast(PersonalDetailDataActivity.this, "上传头像失败");
				}
			}
		}
	}
	
	public File saveFile(Bitmap bm, String fileName) {
        try {
            // Files go into a revoeye folder under the external storage root; mkdir creates only
            // that last folder, and each save overwrites a file of the same name.
            String path = getSDPath() + "/revoeye/";
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File myCaptureFile = new File(path + fileName);
            
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            try {
                // JPEG at quality 80; close runs in finally, so the stream is released even if
                // compress or flush throws.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            return myCaptureFile;
        } catch (Exception e) {
            // Any exception while building the path or writing returns null, which setPicToView
            // treats as a failed save.
            return null;
        }
    }
	
	public String getSDPath() {
        // Looks up the external storage root only when its state is MEDIA_MOUNTED.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir.toString();
     
    }

}
