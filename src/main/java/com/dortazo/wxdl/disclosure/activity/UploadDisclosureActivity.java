/*
 * Lets a user compose and submit a report, or edit an existing one passed in the launching intent.
 * The user picks a channel tab, types text helped by per-channel quick phrases, and attaches up to
 * four pictures and optionally a video. onCreate reads the edit model, binds the views and fetches
 * the channels on a background task that builds the tabs. getBitmap decodes each chosen picture
 * for its slot, and uploadImage uploads it and maps its local path to a server file name in
 * mAleadyUploadUrls. postFile uploads a video and keeps its name in imgfile, and submitting sends
 * those names through baoLiao or editDisclosureTask.
 */
package com.dortazo.wxdl.disclosure.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.handwin.android.plbapi.HWConvert;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.adapter.DisclosureFastinputAdapter;
import com.dortazo.wxdl.disclosure.http.BaseTask;
import com.dortazo.wxdl.disclosure.http.RestService;
import com.dortazo.wxdl.disclosure.model.DisclosureModel;
import com.dortazo.wxdl.disclosure.model.DisclosureTypeModel;
import com.dortazo.wxdl.disclosure.model.DisclosureTypeModelResult;
import com.dortazo.wxdl.news.SyncHorizontalScrollView;
import com.dortazo.wxdl.personal.activity.LoginActivity;
import com.dortazo.wxdl.ticket.base.BaseBean;
import com.dortazo.wxdl.ticket.util.CheckUtil;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.ticket.util.GetPathFromUri4kitkat;
import com.dortazo.wxdl.ticket.util.HttpAddress;
import com.dortazo.wxdl.ticket.util.WheelProgressDialog;
import com.dortazo.wxdl.util.AppUtils;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.DialogHelper;
import com.dortazo.wxdl.util.HttpClientUtil;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.ImageThreadLoader;
import com.dortazo.wxdl.util.ImageUtil;
import com.dortazo.wxdl.util.LogUtill;
import com.dortazo.wxdl.util.StaticMethod;
import com.jmolsmobile.landscapevideocapture.VideoCaptureActivity;
import com.jmolsmobile.landscapevideocapture.configuration.CaptureConfiguration;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses itself as the click listener for its own buttons, the rows of the image-source popup and
 * the two buttons of the phone dialog, so onClick dispatches on view id across all three.
 */
public class UploadDisclosureActivity extends Activity implements
        OnClickListener {

    private static final String TAG = "UploadDisclosureActivity.tag";
    public static final String BUNLDE_CONETXT = "UploadDisclosureActivity.content";
    public static final String BUNDLE_IMAGE = "UploadDisclosureActivity.image";
    private View mBackBtn;
    private Button mRightBtn;

    /**
     * Request code for the in-app video recorder; its result carries the recorded file's path in
     * an extra, and that file is uploaded by postFile.
     */
    private static final int RESULT_CODE_BAOLIAO = 1001;

    /**
     * Request codes told apart in onActivityResult. Camera and gallery pictures share one branch;
     * GET_VEDIO is used when DisclosureVideoActivity is opened for a live video after submitting,
     * and its OK result closes this screen.
     */
    private static final int GET_IMAGE_FROM_CAMERA = 1;
    private static final int GET_IMAGE_FROM_FILE = 2;
    private static final int GET_VEDIO_FROM_FILE = 3;
    private static final int GET_VEDIO = 4;
    /**
     * Largest width or height, in pixels, that getBitmap aims for when decoding a preview; larger
     * pictures are subsampled.
     */
    private static final int IMAGE_SIZE = 720;
    /**
     * Timestamp-named path built before each camera capture; captureImage stores it only as the
     * title of the new media-store row.
     */
    private String mFilePathString;
    /**
     * Content URI the camera was told to write into. onActivityResult falls back to it when the
     * camera returns no data, and clears it once a picture is accepted.
     */
    private Uri mImageUri;
    /**
     * Id of the channel whose tab is checked, set by the tab listener and sent with every add or
     * edit request; it stays null until a tab has been checked.
     */
    private String mChannelId;
    private EditText minfo;
    private GridView gv_fastinput;
    private SyncHorizontalScrollView mhsv;
    private RelativeLayout rl_scroll;
    private ImageView iv_cursor;
    private ImageView main_iv_left, main_iv_right;
    private RadioGroup tab_upload;
    /**
     * A quarter of the screen width, used both as each tab's width and as the width of the sliding
     * cursor under the tabs.
     */
    private int cursorWidth;
    /**
     * Left edge of the last checked tab, so the next cursor animation starts where the previous
     * one ended.
     */
    private int mCurrentCheckedRadioLeft;
    /**
     * Report being edited, read from the launching intent; null when composing a new one, which
     * also decides isEdit and the back animation in finish.
     */
    private DisclosureModel mUpateModle;
    private boolean isEdit;
    private Button bt_bytext, bt_byimage, bt_byvideo;
    private LinearLayout mImageLayout;
    private Context mContext;
    /**
     * Preview slots in display order, slot i showing picture i of mUploadPictureUrl. New reports
     * use the four views from the layout, tagged 0 to 3; edit mode fills it with the four views
     * made by buildImageLayout.
     */
    private ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
    /**
     * Decoded previews keyed by picture path, so slots redrawn after a deletion reuse the bitmap
     * instead of decoding the file again.
     */
    private HashMap<String, Bitmap> mImageViewReference;
    /**
     * Dialog holding the phone number field and the cancel and send buttons, built once in
     * initBody.
     */
    private Dialog mDialog;
    /**
     * State of the text button: 1 means the next tap focuses the field and shows the keyboard, 2
     * means it hides them.
     */
    private int tip = 1;
    private LayoutInflater mInflater;
    /**
     * Pictures in slot order: local file paths for newly chosen pictures, and in edit mode first
     * the server URLs of the report's existing images. getBitmap drops an entry when its file
     * cannot be decoded.
     */
    private ArrayList<String> mUploadPictureUrl = new ArrayList<String>();
    private DisclosureFastinputAdapter mFastAdapter;
    private ArrayList<String> mFastinputstr;
    /**
     * Maps each picture path to the file name the server returned for it; existing images in edit
     * mode map to themselves. Its size counts pictures toward the limit of four, and as a
     * LinkedHashMap it yields its values for submission in the order the entries were added.
     */
    private HashMap<String, String> mAleadyUploadUrls = new LinkedHashMap<String, String>();
    /**
     * Settings for the speed probe in downloadFile: copy buffer size, connect timeout in
     * milliseconds and the name of the temporary file.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final int CONNECT_TIMEOUT = 3000;
    private static final String FILE_NAME = "text";
    /**
     * False while uploadVedioFromFile is fetching an id or converting; the submit button does
     * nothing until it is true again.
     */
    private boolean isAlreadVedioFinish = true;
    /**
     * Result of the speed probe: false when the probe took more than 650 ms, which makes the
     * handler show a toast instead of the video dialog.
     */
    private boolean isGoodNet = true;
    HWConvert convert;
    /**
     * Id returned by the video service, passed to DisclosureVideoActivity after submitting;
     * cleared by either choice of the login prompt and by cancelling the phone dialog.
     */
    private String videoId;
    /**
     * When true, a successful submit opens DisclosureVideoActivity instead of showing a toast and
     * finishing. Set by handler message 1; cleared on resume, after such a submit, on submit
     * errors and when the phone dialog is cancelled.
     */
    private boolean isAliveViedo;
    /**
     * True while an uploadImage thread runs; submitting, adding and deleting pictures show a toast
     * instead until it is reset.
     */
    private boolean isUploadImage;
    private Button sendCancel, sendOk;
    private EditText et_userphone;
    /**
     * Progress dialog of the current postFile upload, created in onStart and dismissed in
     * onFinish.
     */
    private WheelProgressDialog showLoading;

    /**
     * Channels from the server in tab order; a tab's view id equals its index here, which is how
     * the tab listener finds its channel.
     */
    private List<DisclosureTypeModel> channelList = new ArrayList<DisclosureTypeModel>();
    /**
     * Image-source popup from showPop, kept in a field so onClick can dismiss it when a row is
     * chosen.
     */
    private PopupWindow mShowDialog;
    /**
     * Path of the recorded or picked video, used for the thumbnail; an empty string after the user
     * removes the video.
     */
    private String videoFilename = "";
    private ImageView iv_pic1;
    private ImageView iv_pic2;
    private ImageView iv_pic3;
    private ImageView iv_pic4;
    private ImageView iv_video;
    private View fl_video;

    /**
     * Request code for picking an existing video file, which is resolved to a path and uploaded by
     * postFile.
     */
    private static final int GET_VEDIO_FILE = 1005;

    /**
     * Receives messages from worker threads on the thread that created the activity. Message 1
     * follows createLiveVedio getting a video id and submits with isAliveViedo set. Message 2
     * follows the speed probe and, while the network is reachable, opens the video dialog or warns
     * about the slow connection. Other codes match no case and do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (TextUtils.isEmpty(minfo.getText().toString().trim())) {
                    }
                    // Set before submitting so the success callback opens the video screen with
                    // videoId instead of finishing.
                    isAliveViedo = true;
                    addDisclosureTask();
                    break;
                case 2:
                    if (HttpConnUtil.checkNetworkConnectionState(mContext)) {
                        if (isGoodNet) {
                            // Id 2 makes onCreateDialog build the video-source dialog.
                            showDialog(2);
                        } else {
                            DialogHelper.showToast(mContext, "\u5f53\u524d\u7f51\u901f\u8f83\u6162\uff0c\u4e0d\u5efa\u8bae\u89c6\u9891\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        }
                    } else {
                        DialogHelper.showToast(UploadDisclosureActivity.this,
                                "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                    break;
            }
        }
    };

    /**
     * Creates the preview cache and the inflater before initConponent, whose channel-list callback
     * inflates the tab buttons with mInflater.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.disclosure_uploaddisclosure);
        mContext = this;
        mImageViewReference = new HashMap<String, Bitmap>();
        mInflater = LayoutInflater.from(this);
        initConponent();
    }

    /**
     * getEditIntent must run first, because findView and initBody both branch on the isEdit flag
     * it sets.
     */
    private void initConponent() {
        getEditIntent();
        findView();
        initBody();
    }

    /**
     * Binds the views; in edit mode also loads the report's existing images, otherwise registers
     * the four layout slots.
     */
    private void findView() {
        mBackBtn = findViewById(R.id.uploaddisclosure_left_btn);
        mRightBtn = (Button) findViewById(R.id.uploaddisclosure_right_btn);
        mhsv = (SyncHorizontalScrollView) findViewById(R.id.uploaddisclosure_hs);
        rl_scroll = (RelativeLayout) findViewById(R.id.uploaddisclosure_rl_scroll);
        iv_cursor = (ImageView) findViewById(R.id.uploaddisclosure_cursor);
        main_iv_left = (ImageView) findViewById(R.id.uploaddisclosure_main_iv_left);
        main_iv_right = (ImageView) findViewById(R.id.uploaddisclosure_main_iv_right);
        tab_upload = (RadioGroup) findViewById(R.id.uploaddisclosure_tab_upload);
        gv_fastinput = (GridView) findViewById(R.id.uploaddisclosure_gv_fastinput);
        minfo = (EditText) findViewById(R.id.uploaddisclosure_content);
        bt_bytext = (Button) findViewById(R.id.uploaddisclosure_bt_bytext);
        bt_byimage = (Button) findViewById(R.id.uploaddisclosure_bt_byimage);
        bt_byvideo = (Button) findViewById(R.id.uploaddisclosure_bt_byvideo);
        mImageLayout = (LinearLayout) findViewById(R.id.uploaddisclosure_ll_pic);
        iv_pic1 = (ImageView) findViewById(R.id.uploaddisclosure_pic1);
        iv_pic2 = (ImageView) findViewById(R.id.uploaddisclosure_pic2);
        iv_pic3 = (ImageView) findViewById(R.id.uploaddisclosure_pic3);
        iv_pic4 = (ImageView) findViewById(R.id.uploaddisclosure_pic4);
        iv_video = (ImageView) findViewById(R.id.uploaddisclosure_video);
        fl_video = findViewById(R.id.fl_video);
        if (isEdit) {
            ArrayList<String> urls = new ArrayList<String>();
            if (mUpateModle != null) {
                // imgnum says how many of img1 to img4 are filled; for example "2" adds img1 and
                // img2 to both picture collections, mapped to themselves, so they count toward the
                // limit of four and are sent again unchanged on submit. Integer.parseInt throws on
                // a non-numeric value.
                int imgnum = Integer.parseInt(mUpateModle.getImgnum());
                for (int i = 0; i < imgnum; i++) {
                    String url = "";
                    switch (i) {
                        case 0:
                            url = mUpateModle.getImg1();
                            break;
                        case 1:
                            url = mUpateModle.getImg2();
                            break;
                        case 2:
                            url = mUpateModle.getImg3();
                            break;
                        case 3:
                            url = mUpateModle.getImg4();
                            break;
                    }
                    urls.add(url);
                    mUploadPictureUrl.add(url);
                    mAleadyUploadUrls.put(url, url);
                }
                // The static slots are hidden and buildImageLayout adds four new slots to
                // mImageLayout in their place.
                iv_pic1.setVisibility(View.GONE);
                iv_pic2.setVisibility(View.GONE);
                iv_pic3.setVisibility(View.GONE);
                iv_pic4.setVisibility(View.GONE);
                minfo.setText(mUpateModle.getContent());
                buildImageLayout(urls);
            }
        } else {
            // Each tag is the slot index the delete handler reads to know which picture to remove.
            mImageViews.add(iv_pic1);
            iv_pic1.setTag(0);
            mImageViews.add(iv_pic2);
            iv_pic2.setTag(1);
            mImageViews.add(iv_pic3);
            iv_pic3.setTag(2);
            mImageViews.add(iv_pic4);
            iv_pic4.setTag(3);
        }
    }

    /**
     * Wires the listeners, starts the channel-list request and sets up the quick-input grid.
     */
    private void initBody() {
        mDialog = buildDialog();
        mBackBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        bt_bytext.setOnClickListener(this);
        bt_byimage.setOnClickListener(this);
        bt_byvideo.setOnClickListener(this);
        fl_video.setOnClickListener(this);
        if (!isEdit) {

            // Delete-on-tap for the four layout slots of a new report; edit-mode slots get their
            // listeners in buildImageLayout.
            for (int i = 0; i < mImageViews.size(); i++) {

                mImageViews.get(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[2];
                        listeners[0] = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The first listener only dismisses; the second performs the
                                // removal.
                                dialog.dismiss();

                            }
                        };

                        listeners[1] = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Refused while an upload runs, because the upload thread writes
                                // into mAleadyUploadUrls when its response arrives.
                                if (isUploadImage) {
                                    DialogHelper.showToast(mContext, "\u56fe\u7247\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
                                } else {
                                    // The slot tag indexes mUploadPictureUrl; the server mapping
                                    // is dropped first, while the path is still at that index.
                                    int postion = (Integer) v.getTag();
                                    mAleadyUploadUrls
                                            .remove(mUploadPictureUrl.get(postion));
                                    mUploadPictureUrl.remove(postion);
                                    // All four slots are redrawn so the remaining pictures shift
                                    // left. Example: with three pictures, deleting slot 0 leaves
                                    // two; slots 0 and 1 show the former second and third from the
                                    // preview cache, and slots 2 and 3 are hidden.
                                    for (int index = 0; index < 4; index++) {
                                        if (index > mUploadPictureUrl.size() - 1) {
                                            mImageViews.get(index).setVisibility(
                                                    View.GONE);
                                        } else {
                                            mImageViews.get(index).setVisibility(
                                                    View.VISIBLE);
                                            mImageViews.get(index).setImageBitmap(
                                                    getBitmap(index));
                                        }
                                    }
                                }
                            }
                        };
                        DialogHelper.showAlert(UploadDisclosureActivity.this, "\u5220\u9664", "\u60a8\u786e\u5b9a\u5220\u9664\u5417\uff1f",
                                listeners);
                    }
                });

            }

        }

        getDisclosureTypeList();
        tab_upload.setOnCheckedChangeListener(tab_onCheckedChangeListener);
        // The adapter keeps this list, so the tab listener refills it in place and calls
        // notifyDataSetChanged instead of making a new adapter.
        mFastinputstr = new ArrayList<String>();
        mFastAdapter = new DisclosureFastinputAdapter(this, mFastinputstr);
        gv_fastinput.setAdapter(mFastAdapter);
        gv_fastinput.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_fastinput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Appends the tapped phrase after a comma and drops the leading comma when the
                // field was empty: "" becomes ",X" then "X", while "abc" becomes "abc,X". The
                // cursor is then moved to the end.
                TextView text = (TextView) view.findViewById(R.id.tv_item);
                String str = minfo.getText().toString() + ","
                        + text.getText().toString();
                if (str.startsWith(",")) {
                    str = str.substring(1, str.length());
                }
                minfo.setText(str);
                minfo.setSelection(str.length());

            }
        });

    }

    /**
     * Clears channelList and fetches the channels on a background task whose getData appends to
     * it; the first callback then builds one radio tab per channel and checks one.
     */
    private void getDisclosureTypeList() {
        if (null == channelList) {
            channelList = new ArrayList<DisclosureTypeModel>();
        }
        channelList.clear();
        GetDisclosureChannelListTask task = new GetDisclosureChannelListTask(mContext,
                "\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e\u3002");

        task.execute(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                cursorWidth = dm.widthPixels / 4; // 设置滚动条宽度为屏幕的1/4
                ViewGroup.LayoutParams cursor_Params = iv_cursor.getLayoutParams();
                cursor_Params.width = cursorWidth;// 初始化滑动条宽度
                iv_cursor.setLayoutParams(cursor_Params);// 将标签栏的宽度设置为初始化宽度
                mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right,
                        UploadDisclosureActivity.this);

                if (null != channelList) {
                    for (int i = 0; i < channelList.size(); i++) {
                        RadioButton tempButton = (RadioButton) mInflater.inflate(
                                R.layout.homepage_tabgroup_item, null);
                        // The view id is the channel's index, so checkedId in
                        // tab_onCheckedChangeListener indexes channelList directly.
                        tempButton.setId(i);

                        tempButton.setText(channelList.get(i).getName());

                        tempButton.setLayoutParams(new LinearLayout.LayoutParams(cursorWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT));

                        tab_upload.addView(tempButton);
                    }
                    // Checking a tab fires the change listener, which sets mChannelId and fills
                    // the quick inputs: the first channel, or in edit mode the report's own.
                    int checked = 0;
                    // The last channel whose id equals the report's category wins; if none
                    // matches, tab 0 stays checked.
                    for (int i = 0; isEdit && i < channelList.size(); i++) if (channelList.get(i).getId().equals(mUpateModle.getCateid())) checked = i;
                    tab_upload.check(checked);
                }

            }
        }, new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    /**
     * Edit mode is on exactly when the launching intent carries a DisclosureModel under this key.
     */
    private void getEditIntent() {
        mUpateModle = (DisclosureModel) getIntent().getSerializableExtra(
                "DisclosureMydiscloseDetailActivity.BUNDLE_DISCLOSURE_MODEL");
        if (mUpateModle != null) {
            isEdit = true;
        } else {
            isEdit = false;
        }
    }

    /**
     * Dispatches by view id for the screen's buttons, the video thumbnail, the phone dialog's
     * buttons and the image-popup rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uploaddisclosure_left_btn:
                finish();
                break;
            case R.id.uploaddisclosure_right_btn:
                // While a video is being converted the tap is ignored with no message, and while a
                // picture uploads a toast is shown instead of submitting. The tracking event is
                // sent whenever conversion is not running, whether or not the submit went ahead.
                if (isAlreadVedioFinish) {
                    if (isUploadImage) {
                        DialogHelper.showToast(mContext, "\u56fe\u7247\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Edit mode updates the existing report; otherwise a new one is submitted
                        // after the blank and login checks in addDisclosureTask.
                        if (isEdit) {
                            editDisclosureTask();
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        } else {
                            addDisclosureTask();
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }

                    MobileAppTracker.trackEvent("\u624b\u673a\u7206\u6599", "\u5217\u8868", "\u624b\u673a\u7206\u6599", 100, UploadDisclosureActivity.this);
                }

                break;

            case R.id.fl_video:

                DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[2];
                listeners[0] = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                listeners[1] = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing imgfile keeps the uploaded video's file name out of the next
                        // add request, and clearing videoFilename forgets the local path.
                        videoFilename = "";
                        imgfile = "";
                        fl_video.setVisibility(View.GONE);
                    }
                };
                DialogHelper.showAlert(UploadDisclosureActivity.this, "\u5220\u9664", "\u60a8\u786e\u5b9a\u5220\u9664\u5417\uff1f",
                        listeners);
                break;

            // Toggles focus and keyboard for the text field using tip, swapping the button's
            // background to match.
            case R.id.uploaddisclosure_bt_bytext:
                if (tip == 1) {
                    tip = 2;
                    minfo.requestFocus();
                    bt_bytext.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.disclosure_fastinputsel));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(minfo, 0);
                } else if (tip == 2) {
                    tip = 1;
                    // Moves the cursor to the end before focus is cleared.
                    minfo.setSelection(minfo.getText().toString().length());
                    minfo.clearFocus();
                    bt_bytext.setBackgroundDrawable(getResources()
                            .getDrawable(
                                    R.drawable.disclosure_keypadinputsel));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.uploaddisclosure_bt_byimage:

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (isUploadImage) {
                    DialogHelper.showToast(mContext, "\u56fe\u7247\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
                } else {
                    // The limit counts entries in mAleadyUploadUrls, so a picture counts once its
                    // upload has succeeded, or from the start for existing images in edit mode.
                    // Network reachability is checked before the picker is offered.
                    if (mAleadyUploadUrls.size() < 4) {
                        if (HttpConnUtil
                                .checkNetworkConnectionState(mContext)) {
                            showPop();
                        } else {
                            DialogHelper.showToast(UploadDisclosureActivity.this,
                                    "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
                        }
                    } else {
                        DialogHelper.showToast(UploadDisclosureActivity.this,
                                "\u6700\u591a\u53ea\u53ef\u4ee5\u4e0a\u4f204\u5f20\u7167\u7247\u54e6\uff01");
                    }
                }
                break;
            case R.id.uploaddisclosure_bt_byvideo:
                showPopVideo();
                break;

            // Cancelling the phone dialog drops a pending live-video id so the next submit
            // finishes normally.
            case R.id.uploaddisclosure_bt_canclesend:

                if (isAliveViedo) {
                    videoId = null;
                    isAliveViedo = false;
                }
                mDialog.dismiss();
                break;
            // The number must pass checkCellPhone; the background step then stores the phone for
            // the user and submits the report with the uploaded picture names and imgfile.
            case R.id.uploaddisclosure_bt_oksend:
                RestService.statisticsBtn(3);

                if (checkCellPhone(et_userphone.getText().toString().trim())) {
                    BaseTask task = new BaseTask(UploadDisclosureActivity.this) {
                        @Override
                        public void onStateError(String resString) {
                            DialogHelper.showToast(mContext, resString);
                            isAliveViedo = false;
                        }

                        // Runs off the UI thread. Returns "" when errorCode is 0, and a failure
                        // message when errorCode is non-zero or the response is empty. It returns
                        // null when the JSON has no errorCode or a non-empty response fails to
                        // parse.
                        public String getData() throws Exception {
                            RestService.updatePhone(et_userphone.getText()
                                    .toString(), Constant.userId + "");
                            // The values are server file names in insertion order; in edit mode
                            // existing images contribute their own URLs.
                            Iterator<Map.Entry<String, String>> it = mAleadyUploadUrls
                                    .entrySet().iterator();
                            ArrayList<String> urls = new ArrayList<String>();
                            while (it.hasNext()) {
                                Map.Entry<String, String> entry = it.next();
                                urls.add(entry.getValue());
                            }
                            String respString = RestService.addDiclosure(
                                    mChannelId, Constant.userId + "",
                                    Constant.userName,
                                    minfo.getText().toString().trim(), urls,imgfile);
                            try {
                                JSONObject json = new JSONObject(respString);
                                if (json.has("errorCode")) {
                                    int error = json.getInt("errorCode");
                                    if (error == 0) {
                                        return "";
                                    } else {
                                        return "\u6dfb\u52a0\u5185\u5bb9\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                                    }
                                }
                            } catch (JSONException e) {
                                if (TextUtils.isEmpty(respString)) {
                                    return "\u6dfb\u52a0\u5185\u5bb9\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                                }
                            }
                            return null;
                        }
                    };
                    task.execute(new Runnable() {

                        @Override
                        public void run() {
                            // With a live-video id the video screen is opened for a result, and
                            // its OK result finishes this screen in onActivityResult; otherwise a
                            // success toast is shown and the screen closes.
                            if (isAliveViedo) {
                                Intent intent = new Intent(
                                        UploadDisclosureActivity.this,
                                        DisclosureVideoActivity.class);
                                intent.putExtra(
                                        "DisclosureVideoActivity.bundle",
                                        videoId);
                                startActivityForResult(intent, GET_VEDIO);
                                isAliveViedo = false;
                            } else {
                                DialogHelper.showToast(mContext,
                                        "\u7206\u6599\u6210\u529f\uff01");
                                finish();
                            }
                        }
                    }, new Runnable() {

                        @Override
                        public void run() {

                        }
                    });

                } else {
                    // An empty field and a malformed number get different toasts; both clear
                    // isAliveViedo.
                    if ("".equals(et_userphone.getText().toString())) {
                        DialogHelper.showToast(UploadDisclosureActivity.this,
                                "\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801\uff01");
                        isAliveViedo = false;
                    } else {
                        DialogHelper.showToast(UploadDisclosureActivity.this,
                                "\u5bf9\u4e0d\u8d77,\u60a8\u7684\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e\uff01");
                        isAliveViedo = false;
                    }
                }
                break;
            // Camera row of the image popup; the timestamp path only names the media-store entry
            // that captureImage creates.
            case R.id.persinal_data_pop_camera:
                mShowDialog.dismiss();
                mFilePathString = null;
                mFilePathString = Constant.DOWNLOAD_DIR + "/"
                        + System.currentTimeMillis() + ".jpg";
                try {
                    Uri takePhotoUri = captureImage(this,
                            GET_IMAGE_FROM_CAMERA, mFilePathString,
                            "Image capture by camera for "
                                    + getString(R.string.app_name));
                    // The URI is kept because the camera may return without data, in which case
                    // onActivityResult reads the picture through it.
                    if (null != takePhotoUri)
                        mImageUri = takePhotoUri;
                } catch (Exception e) {
                    // Any exception from the insert or the camera launch ends here as a storage
                    // toast.
                    DialogHelper.showToast(UploadDisclosureActivity.this, "\u5b58\u50a8\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4SD\u5361\u662f\u5426\u5b89\u88c5\u6b63\u786e");
                }
                break;

            // Gallery row: picks any openable image, and the result arrives as
            // GET_IMAGE_FROM_FILE.
            case R.id.persinal_data_pop_gallery:
                mShowDialog.dismiss();
                Intent intentToFile = new Intent(Intent.ACTION_GET_CONTENT);
                intentToFile.addCategory(Intent.CATEGORY_OPENABLE);
                intentToFile.setType("image/*");
                startActivityForResult(intentToFile, GET_IMAGE_FROM_FILE);
                break;
            case R.id.persinal_data_pop_cancel:
                mShowDialog.dismiss();
                break;
        }
    }

    /**
     * Updates an existing report with the edited text, the checked channel and every picture name
     * in mAleadyUploadUrls; unlike baoLiao it sends no video name and no phone. Blank text is
     * rejected before any request.
     */
    private void editDisclosureTask() {
        final String info = minfo.getText().toString().trim();
        RestService.statisticsBtn(3);
        if (AppUtils.isBlank(info)) {
            DialogHelper.showToast(this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165\u540e\u63d0\u4ea4");
            isAliveViedo = false;
        } else {
            BaseTask task = new BaseTask(UploadDisclosureActivity.this) {
                @Override
                public void onStateError(String resString) {
                    DialogHelper.showToast(mContext, resString);
                    isAliveViedo = false;
                }

                public String getData() throws Exception {
                    Iterator<Map.Entry<String, String>> it = mAleadyUploadUrls
                            .entrySet().iterator();
                    ArrayList<String> urls = new ArrayList<String>();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        urls.add(entry.getValue());
                    }
                    String respString = RestService.editDisclosue(
                            mChannelId, mUpateModle.getDisclose_id(),
                            info, urls);
                    try {
                        JSONObject json = new JSONObject(respString);
                        if (json.has("errorCode")) {
                            int error = json.getInt("errorCode");
                            if (error == 0) {
                                return "";
                            } else {
                                return "\u4fee\u6539\u5185\u5bb9\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                            }
                        }
                    } catch (JSONException e) {
                        if (TextUtils.isEmpty(respString)) {
                            return "\u4fee\u6539\u5185\u5bb9\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                        }
                    }

                    return null;
                }
            };
            task.execute(new Runnable() {

                @Override
                public void run() {
                    // For a live video the video screen is started without a result, so this
                    // screen stays open; otherwise a success toast is shown and the screen closes.
                    if (isAliveViedo) {
                        Intent intent = new Intent(UploadDisclosureActivity.this,
                                DisclosureVideoActivity.class);
                        intent.putExtra("DisclosureVideoActivity.bundle",
                                videoId);
                        startActivity(intent);
                        isAliveViedo = false;

                    } else {
                        DialogHelper.showToast(mContext, "\u4fee\u6539\u7206\u6599\u6210\u529f");
                        finish();
                    }
                }
            }, new Runnable() {

                @Override
                public void run() {

                }
            });

        }
    }

    /**
     * Entry point for a new report: rejects blank text, then stops after showing the login prompt
     * when nobody is logged in, and otherwise calls baoLiao. After logging in the user has to tap
     * submit again.
     */
    private void addDisclosureTask() {
        final String info = minfo.getText().toString().trim();
        if (AppUtils.isBlank(info)) {
            DialogHelper.showToast(this, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165\u540e\u63d0\u4ea4");
            isAliveViedo = false;
        } else {
            if (isLogin()) {
                baoLiao(info);
            }
        }
    }

    /**
     * The reverse transition is applied only for a new report; finishing from edit mode keeps the
     * default animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (mUpateModle == null)
            overridePendingTransition(R.anim.back_in, R.anim.back_out);
    }

    /**
     * The dialog ignores back presses and outside taps, so its cancel button is the way out; its
     * phone field and both buttons are kept in fields for onClick.
     */
    private Dialog buildDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.disclosure_send_pop);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);

        et_userphone = (EditText) dialog.findViewById(R.id.disclosure_userphone);

        sendCancel = (Button) dialog
                .findViewById(R.id.uploaddisclosure_bt_canclesend);
        sendOk = (Button) dialog.findViewById(R.id.uploaddisclosure_bt_oksend);
        sendOk.setOnClickListener(this);
        sendCancel.setOnClickListener(this);
        return dialog;
    }

    /**
     * Accepts exactly 11 digits starting with 1, since matches() tests the whole string:
     * "13800000000" passes, while a 10-digit number or one starting with 2 fails.
     */
    private boolean checkCellPhone(String cellPhoneNr) {

        String reg = "^[1][\\d]{10}";
        return startCheck(reg, cellPhoneNr);
    }

    /**
     * Compiles the pattern on each call and reports whether the whole string matches.
     */
    private boolean startCheck(String reg, String string) {

        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * Builds the four edit-mode slots. Slots holding existing images load them from their URLs and
     * refuse deletion with a toast, and the others start empty with a delete handler like the
     * new-report slots. Each view's tag is its slot index, and each view is added to mImageViews
     * and to mImageLayout at 80 px wide.
     */
    private void buildImageLayout(ArrayList<String> url) {
        for (int i = 0; i < 4; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setTag(i);
            if (i < url.size()) {
                ImageThreadLoader iamgeLoader = ImageThreadLoader
                        .getOnDiskInstance(mContext);
                // A cached drawable is set at once; otherwise ImageLoadStartListener sets it when
                // loading finishes.
                Drawable cachedImage = iamgeLoader.loadImage(url.get(i),
                        new ImageLoadStartListener(imageView));
                if (cachedImage != null) {
                    imageView.setImageDrawable(cachedImage);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showToast(UploadDisclosureActivity.this,
                                "\u5bf9\u4e0d\u8d77\uff0c\u5df2\u4e0a\u4f20\u7684\u8d44\u6e90\u4e0d\u53ef\u5220\u9664\u54e6\uff01");
                    }
                });
            } else {
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[2];
                        listeners[0] = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        };

                        listeners[1] = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (isUploadImage) {
                                    DialogHelper.showToast(mContext, "\u56fe\u7247\u6b63\u5728\u4e0a\u4f20\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
                                } else {
                                    int postion = (Integer) v.getTag();
                                    mAleadyUploadUrls
                                            .remove(mUploadPictureUrl.get(postion));
                                    mUploadPictureUrl.remove(postion);
                                    // Only slots from the deleted one onward are redrawn, since
                                    // earlier slots keep their pictures.
                                    for (int index = postion; index < 4; index++) {
                                        if (index > mUploadPictureUrl.size() - 1) {
                                            mImageViews.get(index).setVisibility(
                                                    View.GONE);
                                        } else {
                                            mImageViews.get(index).setVisibility(
                                                    View.VISIBLE);
                                            mImageViews.get(index).setImageBitmap(
                                                    getBitmap(index));
                                        }
                                    }
                                }
                            }
                        };
                        DialogHelper.showAlert(UploadDisclosureActivity.this, "\u5220\u9664", "\u60a8\u786e\u5b9a\u5220\u9664\u5417\uff1f",
                                listeners);
                    }
                });
            }
            mImageViews.add(imageView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            mImageLayout.addView(imageView, params);
        }
    }

    /**
     * Callback that puts a loaded drawable into the slot it was created for.
     */
    private class ImageLoadStartListener implements
            ImageThreadLoader.ImageLoadedListener {
        private ImageView imageView;

        ImageLoadStartListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void imageLoaded(Drawable imageBitmap) {
            this.imageView.setImageDrawable(imageBitmap);
        }

    }

    @Override
    protected void onResume() {
        // Clears a live-video flag left from an earlier round, so coming back to this screen,
        // after login for example, does not reroute the next submit unless a new id arrives.
        isAliveViedo = false;
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    /**
     * A userId of 0 means nobody is logged in. In that case a prompt is shown whose two choices
     * both clear videoId, and the second opens LoginActivity. False is returned at once, without
     * waiting for the user.
     */
    public boolean isLogin() {
        if (Constant.userId == 0) {
            DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[2];
            listeners[0] = new DialogInterface.OnClickListener() {
                // 取消登录
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    videoId = null;
                }
            };
            listeners[1] = new DialogInterface.OnClickListener() {
                // 登录
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    videoId = null;
                    Intent intent = new Intent(UploadDisclosureActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            };
            DialogHelper.showAlert(UploadDisclosureActivity.this,
                    "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u767b\u5f55\u540e\u7ee7\u7eed", listeners);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the managed dialogs: id 1 chooses a picture source and id 2 a video source, the
     * latter requested by the handler after the speed probe. The third item in both lists has no
     * case, so choosing it only closes the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Dialog dialog;
        switch (id) {
            case 1:
                builder.setTitle("\u9009\u53d6\u4e0a\u4f20\u56fe\u7247");
                builder.setItems(new String[]{"\u62cd\u7167", "\u4ece\u5a92\u4f53\u5e93\u4e2d\u9009\u53d6", "\u53d6\u6d88"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cleared first so a choice that captures nothing leaves no stale
                                // path.
                                mFilePathString = null;
                                switch (which) {
                                    case 0:
                                        mFilePathString = Constant.DOWNLOAD_DIR + "/"
                                                + System.currentTimeMillis() + ".jpg";
                                        try {
                                            Uri takePhotoUri = captureImage(
                                                    UploadDisclosureActivity.this,
                                                    GET_IMAGE_FROM_CAMERA,
                                                    mFilePathString,
                                                    "Image capture by camera for "
                                                            + getString(R.string.app_name));
                                            if (null != takePhotoUri)
                                                mImageUri = takePhotoUri;
                                        } catch (Exception e) {
                                            DialogHelper.showToast(
                                                    UploadDisclosureActivity.this,
                                                    "\u5b58\u50a8\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4SD\u5361\u662f\u5426\u5b89\u88c5\u6b63\u786e");
                                        }
                                        break;
                                    case 1:
                                        Intent intentToFile = new Intent(
                                                Intent.ACTION_GET_CONTENT);
                                        intentToFile.addCategory(Intent.CATEGORY_OPENABLE);
                                        intentToFile.setType("image/*");
                                        startActivityForResult(intentToFile,
                                                GET_IMAGE_FROM_FILE);
                                        break;
                                }
                            }
                        });
                dialog = builder.create();
                break;
            case 2:
                builder.setTitle("\u9009\u53d6\u4e0a\u4f20\u89c6\u9891");
                builder.setItems(new String[]{"\u62cd\u89c6\u9891", "\u4ece\u5a92\u4f53\u5e93\u4e2d\u9009\u53d6", "\u53d6\u6d88"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        createLiveVedio();
                                        break;
                                    case 1:
                                        // A chosen video arrives as GET_VEDIO_FROM_FILE and goes
                                        // to uploadVedioFromFile for conversion.
                                        Intent intent = new Intent(Intent.ACTION_PICK);
                                        intent.setType("video/*");
                                        Intent destIntent = Intent.createChooser(intent,
                                                " \u9009\u62e9\u6863\u6848 ");
                                        startActivityForResult(destIntent,
                                                GET_VEDIO_FROM_FILE);
                                        break;
                                }
                            }
                        });
                dialog = builder.create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * On a tab change it records the channel id, refills the quick-input phrases, slides the
     * cursor to the tab and scrolls the strip. Any exception, such as an index past channelList,
     * is printed and the remaining steps are skipped.
     */
    private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) { // 动画部分
            try {
                // 点击切换
                mChannelId = channelList.get(checkedId).getId();

                mFastinputstr.clear();
                mFastinputstr.addAll(channelList.get(checkedId).getTag());
                mFastAdapter.notifyDataSetChanged();
                if (tab_upload != null && tab_upload.getChildCount() > 0 && null != tab_upload.getChildAt(checkedId)) {
                    // Animates from the previous tab's left edge to this one's; setFillAfter keeps
                    // the cursor at the end position.
                    TranslateAnimation animation = new TranslateAnimation(
                            mCurrentCheckedRadioLeft, tab_upload
                            .getChildAt(checkedId).getLeft(), 0, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_cursor.startAnimation(animation);// 开始动画

                    mCurrentCheckedRadioLeft = tab_upload.getChildAt(checkedId)
                            .getLeft();
                    // Keeps the checked tab in third place once past the second tab. With 270 px
                    // tabs, checking tab 4 scrolls to 1080 - 540 = 540. Tabs 0 and 1 ask for 0 -
                    // 540, which scrolls the strip to its start. With fewer than three tabs
                    // getChildAt(2) is null and the exception goes to the catch.
                    mhsv.smoothScrollTo(
                            (checkedId > 1 ? tab_upload.getChildAt(checkedId)
                                    .getLeft() : 0)
                                    - tab_upload.getChildAt(2).getLeft(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Shows the image-source popup over the whole window; tapping outside the rows dismisses it,
     * and the camera, gallery and cancel rows go to onClick.
     */
    private void showPop() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.disclosure_uploaddisclosure_pop, null);
        mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });

        view.findViewById(R.id.persinal_data_pop_camera).setOnClickListener(
                this);
        view.findViewById(R.id.persinal_data_pop_gallery).setOnClickListener(
                this);
        view.findViewById(R.id.persinal_data_pop_cancel).setOnClickListener(this);
        mShowDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reuses the image popup layout for video and relabels its first two rows. The popup here is a
     * local that shadows the mShowDialog field, so each row dismisses it itself instead of going
     * through onClick.
     */
    private void showPopVideo() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.disclosure_uploaddisclosure_pop, null);
        final PopupWindow mShowDialog = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
        tv_one.setText("\u62cd\u6444");
        tv_two.setText("\u9009\u62e9\u89c6\u9891");

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });

        // Records with VideoCaptureActivity using the given capture configuration and output file
        // name; the result returns as RESULT_CODE_BAOLIAO.
        view.findViewById(R.id.persinal_data_pop_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureConfiguration captureConfiguration = new CaptureConfiguration(
                        1920, 1080, 30);
                Intent intent = new Intent(UploadDisclosureActivity.this, VideoCaptureActivity.class);
                intent.putExtra("com.jmolsmobile.extracaptureconfiguration", captureConfiguration);
                intent.putExtra("com.jmolsmobile.extraoutputfilename", "baoliaoVideo.mp4");
                startActivityForResult(intent, RESULT_CODE_BAOLIAO);

                mShowDialog.dismiss();
            }
        });


        // Picks any existing video; the result returns as GET_VEDIO_FILE.
        view.findViewById(R.id.persinal_data_pop_gallery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, GET_VEDIO_FILE);
                mShowDialog.dismiss();
            }
        });

        view.findViewById(R.id.persinal_data_pop_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        mShowDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }


    /**
     * Asks the video service for a new video id on a worker thread, with an empty POST body. A 200
     * response with a non-empty video_id sends message 1, which submits the report and then opens
     * the video screen. Without an id, a failure toast is requested in finally.
     */
    private void createLiveVedio() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(
                            "http://video.example/api/video/add");
                    conn = (HttpURLConnection) url.openConnection();
                    Log.i("Json", "To add video");
                    conn.setReadTimeout(60 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    DataOutputStream outStream = new DataOutputStream(
                            conn.getOutputStream());

                    outStream.flush();
                    outStream.close();
                    conn.connect();
                    int res = conn.getResponseCode();
                    if (res == 200) {
                        Log.i("Json", " POST success to add video");
                        try {
                            InputStream inStream = conn.getInputStream();
                            byte[] data = DisclosureVideoActivity.StreamTool.readInputStream(inStream);
                            String str = new String(data);
                            JSONObject dataJson = new JSONObject(str);
                            videoId = dataJson.getString("video_id");
                            Log.i("Json", "video_id:" + videoId);
                            if (!TextUtils.isEmpty(videoId)) {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            Log.e("Json",
                                    "receiveJsonString exception:" + e.getMessage());
                        }
                    } else {
                        Log.i("Json", " POST failed " + res);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (TextUtils.isEmpty(videoId)) {
                        DialogHelper.showToast(mContext, "\u672a\u77e5\u6545\u969c\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    }
                }
            }
        }).start();

    }

    /**
     * Inserts an empty row into the external image media store to get a content URI, then starts
     * the camera with that URI as EXTRA_OUTPUT so the photo is written there. Exceptions from the
     * insert or the launch propagate to the caller, which shows a toast.
     */
    private Uri captureImage(Activity activity, int requestCode,
                             String fileName, String desc) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, desc);
        Uri imageUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 参数1代表輸出畫面質素較高
        activity.startActivityForResult(intent, requestCode);
        return imageUri;
    }

    /**
     * Resolves a content URI to a file path through ImageUtil; a null URI gives null.
     */
    private String parseImgPath(Uri uri) {
        String path = null;
        if (null != uri) {
            path = ImageUtil.getPath(this, uri);
        }
        return path;
    }

    /**
     * Handles every picker and recorder result, doing nothing unless the result code is RESULT_OK.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String url = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_IMAGE_FROM_CAMERA
                    || requestCode == GET_IMAGE_FROM_FILE) {
                boolean isValid = false;
                // A gallery result, or a camera app that returns data, carries the picture URI;
                // otherwise the picture is read through the URI given to the camera.
                if (null != intent && null != intent.getData()) {
                    mImageUri = intent.getData();
                    url = parseImgPath(intent.getData());
                    isValid = true;
                } else {
                    try {
                        String temp = parseImgPath(mImageUri);
                        if (!TextUtils.isEmpty(temp)) {
                            File f = new File(temp);
                            if (null != f && f.exists()) {// 直接相机拍摄的图片文件是自动写入本地文件目录的
                                // A zero-length file means the camera wrote nothing, so the empty
                                // media-store row made by captureImage is deleted and nothing is
                                // added.
                                if (0 == f.length()) {
                                    getContentResolver().delete(mImageUri, null,
                                            null);
                                } else {
                                    url = temp;
                                    isValid = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isValid && null != url) {
                    // The same path cannot be attached twice; the check compares paths, not file
                    // contents.
                    if (mUploadPictureUrl.contains(url)) {
                        DialogHelper.showToast(mContext, "\u4e0d\u80fd\u9009\u62e9\u540c\u6837\u7684\u7167\u7247");
                    } else {
                        mUploadPictureUrl.add(url);
                        if (isEdit) {
                            // Slots before mAleadyUploadUrls.size() already show uploaded pictures
                            // and are skipped. For a new report with two uploaded, the list now
                            // has three, so slot 2 is shown, decoded and uploaded and slot 3 is
                            // hidden. The containsKey test keeps a path that already has a server
                            // name from being uploaded again.
                            for (int index = mAleadyUploadUrls.size(); index < 4;
                                 index++) {
                                if (index > mUploadPictureUrl.size() - 1) {
                                    mImageViews.get(index).setVisibility(View.GONE);
                                } else {
                                    if (!mAleadyUploadUrls.containsKey(url)) {
                                        mImageViews.get(index).setVisibility(
                                                View.VISIBLE);
                                        mImageViews.get(index).setImageBitmap(
                                                getBitmap(index));
                                        uploadImage(url);
                                    }
                                }
                            }
                        } else {
                            // Same loop as the edit branch; the two differ only in which views
                            // mImageViews holds.
                            for (int index = mAleadyUploadUrls.size(); index < 4;
                                 index++) {
                                if (index > mUploadPictureUrl.size() - 1) {
                                    mImageViews.get(index).setVisibility(View.GONE);
                                } else {
                                    if (!mAleadyUploadUrls.containsKey(url)) {
                                        mImageViews.get(index).setVisibility(
                                                View.VISIBLE);
                                        mImageViews.get(index).setImageBitmap(
                                                getBitmap(index));
                                        uploadImage(url);
                                    }
                                }
                            }
                        }
                        // Cleared so the next camera result without data does not reuse this
                        // picture's URI.
                        mImageUri = null;
                    }
                }
            } else if (requestCode == GET_VEDIO_FROM_FILE) {
                if (intent != null && intent.getData() != null) {
                    Uri uri = intent.getData();
                    uploadVedioFromFile(uri);
                }
            } else if (requestCode == GET_VEDIO) {
                // An OK result from DisclosureVideoActivity ends the flow: this screen closes with
                // a success toast.
                finish();
                DialogHelper.showToast(this, "\u7206\u6599\u6210\u529f\uff01");
            } else if (requestCode == RESULT_CODE_BAOLIAO) {
                // The recorder returns its output path in the same extra that named the file; the
                // file is uploaded if it exists, and the thumbnail is refreshed either way.
                videoFilename = intent.getStringExtra("com.jmolsmobile.extraoutputfilename");
                File file = new File(videoFilename);

                if (file.exists()) {
                    postFile(file);
                } else {
                    StaticMethod.showToast(mContext, "\u89c6\u9891\u4e0a\u4f20\u5931\u8d25");
                }
                updateStatusAndThumbnail();
            } else if (resultCode == RESULT_CANCELED) {
                videoFilename = null;
            } else if (resultCode == 753245) {
                videoFilename = null;
            } else if (requestCode == GET_VEDIO_FILE) {
                if (intent != null && intent.getData() != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {

                        videoFilename = GetPathFromUri4kitkat.getPath(this, uri);
                        // Prefixing "" turns a null path into the string "null", so a path that
                        // cannot be resolved fails the existence check instead of making new File
                        // throw.
                        File file = new File("" + videoFilename);
                        if (file.exists()) {
                            postFile(file);
                        } else {
                            StaticMethod.showToast(mContext, "\u65e0\u6cd5\u83b7\u53d6\u8be5\u89c6\u9891\u4fe1\u606f\uff0c\u89c6\u9891\u4e0a\u4f20\u5931\u8d25");
                        }
                        updateStatusAndThumbnail();
                    }

                }
            }
        }
    }

    /**
     * Shows the video frame with a thumbnail when one can be made from videoFilename; when none
     * can, the frame is left as it was.
     */
    private void updateStatusAndThumbnail() {
        Bitmap thumbnail = getThumbnail();
        if (thumbnail != null) {
            fl_video.setVisibility(View.VISIBLE);
            iv_video.setImageBitmap(thumbnail);
        }
    }

    /**
     * A null path gives null without calling ThumbnailUtils, and an unreadable file can also give
     * null; FULL_SCREEN_KIND asks for a full-size frame.
     */
    private Bitmap getThumbnail() {
        return videoFilename == null ? null :
                ThumbnailUtils.createVideoThumbnail(videoFilename, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

    }

    /**
     * 上传视频部分
     */
    private void getFileInfo(File file) {

        RequestParams params = new RequestParams();
        params.put("filename", file.getName());
        params.put("filesize", file.getTotalSpace());
        params.put("filetype", "");
        params.put("modified", "");
        params.put("trunksize", "");

    }

    /**
     * Uploads a video as the multipart part "imgfile" with type=video to HttpAddress.UPLOADIMAGE,
     * using the system HTTP proxy when one is set. Its callbacks drive a progress dialog, and on
     * success the server's file name is stored in imgfile for the next add request.
     */
    private void postFile(File file) {
        AsyncHttpClient client = new AsyncHttpClient();
        if (System.getProperty("http.proxyHost") != null) client.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort"));
        RequestParams params = new RequestParams();

        try {
            // A missing file leaves the part out and only prints the trace; the request is still
            // sent.
            params.put("imgfile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //最后一个参数为视频类型video
        params.put("type", "video");
        client.post(HttpAddress.UPLOADIMAGE, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading = DialogLoading.showLoading(mContext);
                        showLoading.setCancelable(false);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);

                        // Percentage of bytes sent: 512000 of 2048000 gives 25, and from 100 on
                        // the message switches to the finished text.
                        int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                        showLoading.progress(count).message(count >= 100 ? "\u6587\u4ef6\u4e0a\u4f20\u6210\u529f" : "\u6587\u4ef6\u4e0a\u4f20\u4e2d...");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String responseString = "";
                        try {
                            responseString = new String(responseBody, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // An empty body is reported as a failure. Otherwise the body is parsed as
                        // a BaseBean: when isOk, its data JSON supplies imgfile, and when not, its
                        // error message is shown.
                        if (!TextUtils.isEmpty(responseString)) {
                            BaseBean strToBean = CheckUtil.strToBean(responseString, BaseBean.class);
                            if (strToBean.isOk()) {
                                com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(strToBean.getData());
                                imgfile = parseObject.getString("imgfile");
                            } else {
                                StaticMethod.showToast(mContext, strToBean.getErrorMsg());
                            }
                        } else {
                            StaticMethod.showToast(mContext, "\u4e0a\u4f20\u5931\u8d25");
                        }

                    }

                    // 上传失败时调用，onFinish代表成功和失败都调用
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        StaticMethod.showToast(mContext, "\u4e0a\u4f20\u5931\u8d25");
                    }

                    // 上传结束时调用
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Null-checked because showLoading is assigned only in onStart.
                        if (showLoading != null) {
                            showLoading.dismiss();
                        }
                    }
                });

    }

    /**
     * Source path of the picked video, read by the conversion thread in uploadVedioFromFile;
     * static, so every instance of this activity shares it.
     */
    static String fromUrl;

    /**
     * Resolves the picked video's file path from the DATA column. A worker thread then gets a
     * video id from the service and converts the file with HWConvert, passing the id as its second
     * argument. isAlreadVedioFinish stays false the whole time, which blocks submit.
     */
    private void uploadVedioFromFile(Uri url) {
        if (url != null) {
            ContentResolver mContentResolver = getContentResolver();
            Cursor cursor = mContentResolver.query(url, null, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                // Only the first row is read; getColumnIndexOrThrow throws if the provider has no
                // DATA column, and the cursor is closed either way.
                cursor.moveToFirst();
                fromUrl = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            } finally {
                cursor.close();
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Message msg = new Message();

                    // Set on the worker thread before any network call, so submit taps are ignored
                    // from here on.
                    isAlreadVedioFinish = false;
                    videoId = null;

                    HttpURLConnection conn = null;
                    try {
                        URL postUrl = new URL(
                                "http://video.example/api/video/add");
                        conn = (HttpURLConnection) postUrl.openConnection();
                        Log.i("Json", "To upload video");
                        conn.setReadTimeout(60 * 1000);
                        conn.setRequestMethod("POST");
                        conn.setInstanceFollowRedirects(true);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        DataOutputStream outStream = new DataOutputStream(
                                conn.getOutputStream());

                        outStream.flush();
                        outStream.close();
                        conn.connect();
                        int res = conn.getResponseCode();

                        if (res == 200) {
                            Log.i("Json", " POST success to add video");
                            try {
                                InputStream inStream = conn.getInputStream();
                                byte[] data = DisclosureVideoActivity.StreamTool.readInputStream(inStream);

                                String str = new String(data);
                                JSONObject dataJson = new JSONObject(str);
                                videoId = dataJson.getString("video_id");
                                Log.i("Json", "video_id:" + videoId);
                            } catch (Exception e) {
                                Log.e("Json", "receiveJsonString exception:"
                                        + e.getMessage());
                            }
                            // Message 4 is sent after any 200 response, even when parsing failed,
                            // and the handler's switch has no case for it.
                            handler.sendEmptyMessage(4);
                        } else {
                            Log.i("Json", " POST failed " + res);
                        }

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // Without an id nothing is converted and submit is unblocked at once.
                    if (TextUtils.isEmpty(videoId)) {
                        DialogHelper.showToast(mContext, "\u672a\u77e5\u6545\u969c\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        isAlreadVedioFinish = true;
                    } else {

                        Log.d(TAG, "create convert");

                        // Fixed conversion settings, passed to HWConvert as they stand.
                        int audioCodec = 5;
                        int audioDestSamples = 8000;
                        int audioDestBitRate = 64000;
                        int audioDestChannels = 1;
                        int videoCodec = 7;
                        int videoDestWidth = -1;
                        int videoDestHeight = -1;
                        int videoQmin = 24;
                        int videoQmax = 48;
                        int videoGopSize = 12;
                        int videoBitRate = 524288;
                        int videoFps = 2;

                        convert = new HWConvert(fromUrl, videoId, audioCodec,
                                audioDestSamples, audioDestBitRate,
                                audioDestChannels, videoCodec, videoDestWidth,
                                videoDestHeight, videoQmin, videoQmax,
                                videoGopSize, videoBitRate, videoFps);
                        msg.what = 3;
                        // While running, the percentage is polled once a second and put in arg1 of
                        // message 3. The message goes through a direct handleMessage call on this
                        // thread, and the handler's switch ignores it. Submit is unblocked whether
                        // the conversion ends or fails to start, and stop is called in both cases.
                        if (convert.start()) {
                            Log.d(TAG, "start success");

                            while (convert.isRunning()) {
                                // 当前编码帧百分比
                                int p = convert.getPercentage();

                                msg.arg1 = p;
                                handler.handleMessage(msg);

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            isAlreadVedioFinish = true;
                        } else {
                            Log.d(TAG, "start fail");
                            isAlreadVedioFinish = true;
                        }

                        convert.stop();
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the preview for picture index, from the cache or by decoding the file near
     * IMAGE_SIZE. On any failure it shows a toast, removes the entry from mUploadPictureUrl and
     * returns null, so the indexes of later pictures shift down by one.
     */
    private Bitmap getBitmap(int index) {
        LogUtill.i("addDiclosure mUploadPictureUrl.size:"
                + mUploadPictureUrl.size() + ",index:" + index);
        String url = mUploadPictureUrl.get(index);
        Bitmap bitmap = null;
        if (mImageViewReference.containsKey(url)) {
            bitmap = mImageViewReference.get(url);

        } else {
            FileInputStream picStream = null;
            if (url != null && !url.equals("")) {
                try {
                    picStream = new FileInputStream(url);

                    // available() of 0 on a freshly opened stream marks an empty file.
                    if (picStream.available() == 0) {
                        DialogHelper.showToast(this, "\u56fe\u7247\u6570\u636e\u65e0\u6548");
                        mUploadPictureUrl.remove(index);
                        return bitmap;
                    }
                    BitmapFactory.Options bfOptions = new BitmapFactory.Options();
                    // 这个isjustdecodingbounds很重要
                    bfOptions.inJustDecodeBounds = true;

                    // The first pass reads only the dimensions into bfOptions, without allocating
                    // pixels.
                    BitmapFactory.decodeStream(picStream, null, bfOptions);

                    // A file the decoder cannot read leaves outWidth or outHeight negative, which
                    // the next check rejects.
                    bfOptions.inJustDecodeBounds = false;

                    // 获取这个图片的宽和高
                    if (bfOptions.outWidth < 0 || bfOptions.outHeight < 0) {
                        DialogHelper.showToast(getBaseContext(),
                                "\u4e0a\u4f20\u56fe\u7247\u7684\u7c7b\u578b\u5fc5\u987b\u662fGIF,PNG,JPG\u683c\u5f0f");
                        mUploadPictureUrl.remove(index);
                        return bitmap;
                    }
                    Integer desiredSize = IMAGE_SIZE;

                    // Subsamples by the longer side: 4000x3000 gives ceil(4000/720) = 6, 1000x1500
                    // gives ceil(1500/720) = 3, and anything within 720x720 stays at 1. The
                    // decoder may round inSampleSize down to a power of two, so the result can be
                    // larger than 720 px.
                    int scale = 1;
                    if (bfOptions.outWidth > desiredSize
                            || bfOptions.outHeight > desiredSize) {
                        if (bfOptions.outWidth >= bfOptions.outHeight) {
                            scale = (int) Math
                                    .ceil((float) bfOptions.outWidth
                                            / (float) desiredSize);
                        } else {
                            scale = (int) Math
                                    .ceil((float) bfOptions.outHeight
                                            / (float) desiredSize);
                        }
                    }
                    bfOptions.inSampleSize = scale;

                    // The bounds pass consumed the stream, so it is reopened for the real decode.
                    picStream.close();
                    picStream = new FileInputStream(url);

                    bitmap = BitmapFactory.decodeStream(picStream, null,
                            bfOptions);
                    // Only successful decodes are cached, keyed by path.
                    if (bitmap != null) {
                        mImageViewReference.put(url, bitmap);
                    }

                } catch (Exception e) {
                    DialogHelper.showToast(this, "\u56fe\u7247\u9519\u8bef");
                    Log.e("\u8f7d\u5165\u56fe\u7247\u51fa\u9519", "" + e.getMessage(), e);
                    mUploadPictureUrl.remove(index);
                    if (null != bitmap) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                } finally {
                    if (null != picStream) {
                        try {
                            picStream.close();
                        } catch (Exception e) {

                            DialogHelper.showToast(this, e.getMessage());
                        }
                    }
                }
            } else {
                DialogHelper.showToast(this, "\u6ca1\u6709\u9009\u62e9\u4efb\u4f55\u56fe\u7247");
                mUploadPictureUrl.remove(index);
            }
        }
        return bitmap;
    }

    /**
     * Server file name of the uploaded video, set by postFile on success and sent by the add
     * requests; null until then and empty after the video is removed.
     */
    private String imgfile;

    /**
     * Uploads the picture at a local path on a worker thread, posting the path through
     * HttpClientUtil to the image endpoint. On errorCode 0 with a non-empty data.imgfile, the path
     * is mapped to that name in mAleadyUploadUrls. A non-zero code shows the server's errorMsg,
     * and unparsable JSON is only logged. isUploadImage is set before the thread starts and reset
     * once the response is handled.
     */
    private void uploadImage(final String url) {
        isUploadImage = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtill.i("uploadImage path url:" + url);
                String temp = HttpClientUtil.sendPost(
                        UploadDisclosureActivity.this,
                        RestService.OTHER_SERVER_URL
                                + "disclosure/main/uploadimage", url);
                LogUtill.i("uploadImage response:" + temp + ":end");
                try {
                    JSONObject json = new JSONObject(temp);
                    if (json.has("errorCode")) {
                        int error = json.getInt("errorCode");
                        if (error == 0) {
                            JSONObject data = json.getJSONObject("data");
                            if (data.has("imgfile")) {
                                String imgurl = data.getString("imgfile");
                                LogUtill.i("uploadImage imgurl:" + imgurl);
                                if (!TextUtils.isEmpty(imgurl)) {
                                    mAleadyUploadUrls.put(url, imgurl);
                                }
                            }
                        } else {
                            String errorMsg = json.getString("errorMsg");
                            DialogHelper.showToast(UploadDisclosureActivity.this,
                                    errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    LogUtill.i("uploadImage e:" + e);
                }
                isUploadImage = false;
            }
        }).start();
    }

    /**
     * Submits a new report on a background task with the checked channel, the logged-in user, the
     * text, the uploaded picture names in insertion order and the video name in imgfile. getData
     * returns "" for errorCode 0, a failure message for a non-zero code or an empty response, and
     * null otherwise.
     */
    private void baoLiao(final String info) {

        RestService.statisticsBtn(3);
        BaseTask task = new BaseTask(UploadDisclosureActivity.this) {
            @Override
            public void onStateError(String resString) {
                DialogHelper.showToast(mContext, resString);
                isAliveViedo = false;
            }

            public String getData() throws Exception {
                Iterator<Map.Entry<String, String>> it = mAleadyUploadUrls
                        .entrySet().iterator();
                ArrayList<String> urls = new ArrayList<String>();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    urls.add(entry.getValue());
                }
                String respString = RestService.addDiclosure(mChannelId,
                        Constant.userId + "", Constant.userName, info,
                        urls,imgfile);
                try {
                    JSONObject json = new JSONObject(respString);
                    if (json.has("errorCode")) {
                        int error = json.getInt("errorCode");
                        if (error == 0) {
                            return "";
                        } else {
                            return "\u6dfb\u52a0\u5185\u5bb9\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                        }
                    }
                } catch (JSONException e) {
                    if (TextUtils.isEmpty(respString)) {
                        return "\u6dfb\u52a0\u5185\u5bb9\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                    }
                }

                return null;
            }
        };
        task.execute(new Runnable() {

            @Override
            public void run() {
                // Same ending as the phone dialog's send: the video screen for a live video,
                // otherwise a toast and finish.
                if (isAliveViedo) {
                    Intent intent = new Intent(UploadDisclosureActivity.this,
                            DisclosureVideoActivity.class);
                    intent.putExtra("DisclosureVideoActivity.bundle", videoId);
                    startActivityForResult(intent, GET_VEDIO);
                    isAliveViedo = false;
                } else {
                    DialogHelper.showToast(mContext, "\u7206\u6599\u6210\u529f\uff01");
                    finish();
                }
            }
        }, new Runnable() {

            @Override
            public void run() {

            }
        });

    }


    /**
     * @param file 要写入的文件
     * @param is   输入流
     * @return 写入是否成功
     */
    private boolean writeToFile(File file, InputStream is) {
        // Copies the stream into the file in BUFFER_SIZE chunks, flushing after each. It returns
        // true only when the copy reaches the end of the stream; any exception is swallowed and
        // gives false. The input stream is left open for the caller.
        FileOutputStream fos = null;
        boolean flag = false;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int actualReadCount = 0;
            while ((actualReadCount = is.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, actualReadCount);
                fos.flush();
            }
            flag = true;
        } catch (Exception ex) {
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return flag;
    }

    /**
     * Background task for the channel list; its getData appends to the activity's channelList, so
     * the list has to be cleared before execute, as getDisclosureTypeList does.
     */
    private class GetDisclosureChannelListTask extends BaseTask {

        public GetDisclosureChannelListTask(Context context) {
            super(context);
        }

        /**
         * Constructor used by getDisclosureTypeList, which passes a loading message along with the
         * context.
         */
        public GetDisclosureChannelListTask(Context context, String loadingText) {
            super(loadingText, context);
        }

        @Override
        public String getData() throws Exception {

            // Channels are added only when the result's errorCode is 0. Null is returned whenever
            // a result came back, even with a non-zero code, which leaves channelList empty; a
            // missing result returns the failure message.
            DisclosureTypeModelResult disclosureTypeModelResult = RestService.getDisclosureTypeList();
            if (disclosureTypeModelResult != null
                    && disclosureTypeModelResult.getErrorCode() == 0) {
                channelList.addAll(disclosureTypeModelResult.getData());
            }

            return (disclosureTypeModelResult != null && channelList != null) ? null
                    : "\u8bf7\u6c42\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
        }

        @Override
        public void onStateError(String resString) {
            DialogHelper.showToast(mContext, resString);

        }
    }

    /**
     * Measures the network speed by downloading a file to external storage on a worker thread. In
     * finally, whether or not the download worked, a run over 650 ms clears isGoodNet and a 400 ms
     * run sets it. Message 2 is then sent so the handler can show the video dialog, and the file
     * is deleted.
     */
    private void downloadFile() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                URL myURL;
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    myURL = new URL(RestService.OUR_SERVER_URL
                            + "/baoliao/baoliao/download");
                    conn = (HttpURLConnection) myURL.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.connect();
                    is = conn.getInputStream();
                    // /mnt/sdcard/LZTV/text
                    File file = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/LZTV", FILE_NAME);
                    // The write result is ignored; only the elapsed time is used.
                    writeToFile(file, is);
                } catch (Exception e) {

                } finally {
                    try {
                        if (null != conn) {
                            conn.disconnect();
                        }

                        if (null != is) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    if (System.currentTimeMillis() - startTime > 650) {
                        isGoodNet = false;
                    } else {
                        isGoodNet = true;
                    }
                    handler.sendEmptyMessage(2);
                    deleteFile();
                }
            }
        }).start();
    }

    /**
     * Removes the probe file written by downloadFile; the result of delete is ignored.
     */
    private void deleteFile() {
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/LZTV", FILE_NAME);
        file.delete();
    }
}
