/*
 * Fetches the vote attached to a program schedule and shows its results as a pie chart followed by
 * one row per option. onCreate reads the schedule id from the launching intent, then starts
 * DataAsyncTask, which shows a loading dialog, requests the vote JSON on a background thread and
 * fills the title, count and content arrays. onPostExecute dismisses the dialog and either shows
 * an error toast or calls initVoteResult. initVoteResult turns counts into fractions, draws the
 * pie bitmap with initImage and then builds the option rows with initChoise, which uses the bitmap
 * and fractions stored in fields by the earlier steps.
 */
package com.dortazo.wxdl.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.common.BaseActivity;
import com.dortazo.wxdl.ticket.util.DialogLoading;
import com.dortazo.wxdl.util.Constant;
import com.dortazo.wxdl.util.HttpConnUtil;
import com.dortazo.wxdl.util.StaticMethod;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVoteResultActivity extends BaseActivity {
    private final String TAG = "LiveVoteResultActivity";
    /**
     * The schedule id is appended to this prefix at request time, so it has to remain the last
     * query parameter.
     */
    private final String URL = Constant.URL + "?method=GetVoteByProgramScheduleId&appVersion="
            + Constant.appVersion + "&programScheduleId=";
    private String programScheduleId;
    /**
     * Kept so onDestroy can cancel the request if the screen closes while it is still loading.
     */
    private AsyncTask<String, Integer, Long> task;
    private Dialog dialog;
    private LinearLayout voteLayout;
    private LayoutInflater inflater;
    private String voteTitle;
    private String[] voteOptionId;
    /**
     * Each option's share of the total votes, from 0 to 1, indexed like voteOptionId; filled by
     * initVoteResult and read by both initImage and initChoise.
     */
    private float[] votePercent;
    /**
     * True when every option's count is the string "0"; initImage then draws a plain gray disc
     * instead of slices.
     */
    private boolean isEmpty;
    private String[] voteCount;
    private String[] voteContent;
    private String errorCode;
    private String errorMessage;
    private TextView voteQuestion;
    private Bitmap percentBmp;
    /**
     * Slice colors, also used for the color bar in each option row, so slice i and row i share
     * colors[i].
     */
    private final int[] colors = { Color.rgb(0xFF, 0x6F, 0), Color.rgb(0xFF, 0, 81),
            Color.rgb(146, 214, 2), Color.rgb(224, 230, 8), Color.rgb(107, 7, 104),
            Color.rgb(23, 111, 168), Color.rgb(55, 5, 77), Color.rgb(237, 123, 112),
            Color.rgb(230, 0, 138), Color.rgb(0, 39, 106), Color.rgb(121, 135, 255),
            Color.rgb(13, 103, 89), Color.rgb(160, 197, 95), Color.rgb(130, 57, 50),
            Color.rgb(180, 106, 95), Color.rgb(214, 166, 128), Color.rgb(149, 121, 117),
            Color.rgb(96, 240, 192), Color.rgb(255, 54, 14), Color.rgb(25, 31, 4) };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setInitSecondLayout(R.layout.live_vote_result);
        findView();
        initView();

        // The request starts only after findView and initView, because the task reads
        // programScheduleId and its result fills the views found there.
        task = new DataAsyncTask();
        task.execute(null, null, null);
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

    @Override
    protected void onDestroy() {
        // Cancelling the task and dismissing the loading dialog keeps neither running against a
        // destroyed activity.
        if (task != null) {
            task.cancel(true);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void findView() {
        voteQuestion = (TextView) findViewById(R.id.live_vote_question);
        voteLayout = (LinearLayout) findViewById(R.id.live_vote_result_layout);
    }

    private void initView() {
        Intent it = getIntent();
        // The launching intent must carry extras containing a programScheduleId string, because
        // getExtras is used without a check.
        programScheduleId = it.getExtras().getString("programScheduleId");

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void initVoteResult() {
        voteQuestion.setText(voteTitle);

        // An empty options array shows a toast and builds no chart or rows.
        int length = voteOptionId.length;
        if (length != 0) {
            // 计算人数百分比
            isEmpty = true;
            votePercent = new float[length];
            // Stops at the first count that is not exactly "0", so isEmpty stays true only if all
            // counts are "0".
            for (int i = 0; i < length; i++) {
                if (voteCount[i].equals("0")) {
                    continue;
                } else {
                    isEmpty = false;
                    break;
                }
            }
            // With no votes at all, every fraction stays 0 and the chart is the gray disc from
            // initImage.
            if (isEmpty) {
                float p = 1.0F / length;
                float scale = (new BigDecimal(p)).floatValue();
                for (int j = 0; j < length; j++) {
                    votePercent[j] = 0;
                }
            } else {
                // Example: counts "3" and "1" give votesum 4 and fractions 0.75 and 0.25.
                int votesum = 0;
                for (int i = 0; i < length; i++) {
                    votesum += Integer.parseInt(voteCount[i]);
                }
                for (int i = 0; i < length; i++) {
                    float p = Float.parseFloat(voteCount[i]) / votesum;
                    votePercent[i] = p;
                }
            }

            // 获取饼状图
            initImage();

            // 获取投票选项
            initChoise();

        } else {
            StaticMethod.showToastShort(LiveVoteResultActivity.this, "没有相应的投票信息!");
        }
    }

    /**
     * 获取百分比饼图
     */
    private void initImage() {
        // The chart is a fixed 200x200 pixel bitmap that is not scaled by screen density, and
        // initChoise shows it at wrap_content size.
        percentBmp = Bitmap.createBitmap(200,
                200, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(percentBmp);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        RectF rectf = new RectF(0, 0, 200, 200);
        // Slices start at -90 degrees, the top of the circle, and sweep clockwise; with fractions
        // 0.75 and 0.25 the first slice runs 270 degrees to the nine o'clock point and the second
        // fills the remaining 90.
        float start_angle = -90;
        if (isEmpty) {
            paint.setColor(Color.GRAY);
            canvas.drawArc(rectf, 0, 360, true, paint);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } else {
            for (int i = 0; i < voteOptionId.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawArc(rectf, start_angle, votePercent[i] * 360, true, paint);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();

                // Each slice begins where the previous one ended, so the slices together cover the
                // sum of the fractions times 360 degrees.
                start_angle += votePercent[i] * 360;
            }
        }
    }

    private void initChoise() {
        // 设置左右边距
        int split = (int) (20 * Constant.density);
        // split is 20 density-scaled pixels, and half of it becomes the left and right margin of
        // every piece added below, so they all line up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(split / 2, 0, split / 2, 0);

        RelativeLayout.LayoutParams param_rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 添加包含饼图的布局
        ImageView voteTitle = new ImageView(this);
        // Views are appended to voteLayout in this order: top cap image, the pie inside a
        // middle-background layout, then one option row and one divider per option.
        voteTitle.setLayoutParams(params);
        voteTitle.setImageResource(R.drawable.live_bg_grayup);
        voteTitle.setScaleType(ImageView.ScaleType.FIT_XY);
        voteLayout.addView(voteTitle);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.drawable.live_bg_graymiddle);
        layout.setGravity(Gravity.CENTER);

        // 添加饼图
        ImageView percentIv = new ImageView(this);
        percentIv.setLayoutParams(param_rl);
        percentIv.setImageBitmap(percentBmp);

        layout.addView(percentIv);
        voteLayout.addView(layout);

        // Shown percentages are whole numbers: every option but the last is rounded with
        // DecimalFormat "0", and the last shows 100 minus those, so the column adds up to 100;
        // counts 1, 1, 1 give 33%, 33% and 34%.
        int lastVotePercent = 100;
        for (int i = 0; i < voteOptionId.length; i++) {
            RelativeLayout optionLayout = (RelativeLayout) inflater.inflate(
                    R.layout.live_vote_result_item, null);
            optionLayout.setLayoutParams(params);

            // 初始化文字对应的颜色条
            ImageView colorIv = (ImageView) optionLayout.findViewById(R.id.live_vote_result_color);
            colorIv.setBackgroundColor(colors[i]);

            // 初始化百分比
            TextView percentTv = (TextView) optionLayout.findViewById(R.id.live_vote_result_percent);
            if (i < voteOptionId.length - 1) {
                DecimalFormat df = new DecimalFormat("0");

                String percent = df.format(votePercent[i] * 100);
                lastVotePercent = lastVotePercent - Integer.parseInt(percent);
                percentTv.setText(percent + "%");
            } else {
                percentTv.setText(lastVotePercent + "%");
            }

            // 初始化文字
            TextView option = (TextView) optionLayout.findViewById(R.id.live_vote_result_content);
            option.setText(voteContent[i]);

            voteLayout.addView(optionLayout);

            // 添加圆角分割线
            ImageView divideImg = new ImageView(this);
            divideImg.setLayoutParams(params);
            divideImg.setScaleType(ImageView.ScaleType.FIT_XY);
            voteLayout.addView(divideImg);
            // The divider after the last row uses the bottom cap image, closing the rounded panel
            // opened by the top cap.
            if (i == voteOptionId.length - 1) {
                divideImg.setImageResource(R.drawable.live_bg_graydown);
            } else {
                divideImg.setImageResource(R.drawable.live_line_gray);
            }
        }
    }

    /**
     * Returns 0 on success, 1 when the response body is the empty string, and 2 when the server's
     * errorCode is not "0" or parsing throws.
     */
    class DataAsyncTask extends AsyncTask<String, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot close it while the request runs; onPostExecute
            // dismisses it.
            dialog = DialogLoading.showLoading(LiveVoteResultActivity.this, "正在加载，请稍候...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Long doInBackground(String... params) {
            long l = 0;

            // Runs on a background thread; the fields assigned below are read on the UI thread by
            // initVoteResult, which is called only from onPostExecute.
            String encoderUrl = URL + programScheduleId;
            String json = HttpConnUtil.getHttpContent(encoderUrl);
            Log.i(TAG, encoderUrl);
            Log.i(TAG, json);

            if ("".equals(json)) {
                l = 1;
            } else {
                try {
                    JSONObject obj = new JSONObject(json);
                    errorCode = obj.getString("errorCode");
                    // Any errorCode other than "0" counts as a server-side failure, and its
                    // errorMessage becomes the toast text.
                    if (!"0".equals(errorCode)) {
                        errorMessage = obj.getString("errorMessage");
                        l = 2;
                    } else {
                        // "list" and "options" are required on success, so a response without
                        // them falls into the catch with code 2.
                        JSONObject list = obj.getJSONObject("list");
                        JSONArray options = list.getJSONArray("options");

                        voteTitle = list.getString("title");

                        int count = options.length();
                        voteOptionId = new String[count];
                        voteCount = new String[count];
                        voteContent = new String[count];
                        for (int i = 0; i < count; i++) {
                            // Each option must have voteOptionId, counter and content, and a
                            // missing key throws into the catch.
                            JSONObject option = (JSONObject) options.opt(i);

                            voteOptionId[i] = option.getString("voteOptionId");
                            voteCount[i] = option.getString("counter");
                            voteContent[i] = option.getString("content");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    l = 2;
                }
            }

            return l;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // Branches on the code from doInBackground; only code 0 builds the result views.
            if (result == 1) {
                StaticMethod.showToastShort(LiveVoteResultActivity.this, "网络连接异常");
            } else if (result == 2) {
                StaticMethod.showToastShort(LiveVoteResultActivity.this, errorMessage);
            } else {
                initVoteResult();
            }
        }

    }
}
