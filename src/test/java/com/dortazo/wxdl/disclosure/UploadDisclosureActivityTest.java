/*
 * Robolectric tests for the report editor: choosing a column and a quick tag, attaching photos and
 * a video, and submitting, all checked against what the stub DisclosureHandler received. Setup
 * signs a user in through the Constant statics and waits for the four column tabs, which the
 * screen loads from the backend. Photo uploads start as soon as a picture is picked and run in the
 * background. Taps on the image and submit buttons therefore go through tapWhenIdle, which repeats
 * a tap while the screen answers with the still-uploading toast. Uploaded files are counted in
 * server.uploads, and submitted reports land in server.reports.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.UploadDisclosureActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.ticket.util.WheelProgressDialog;
import com.dortazo.wxdl.util.Constant;
import com.jmolsmobile.landscapevideocapture.VideoCaptureActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import stub.server.DisclosureHandler;

@RunWith(RobolectricTestRunner.class)
public class UploadDisclosureActivityTest {
    /**
     * Toast text the screen shows while a picture upload is still running; tapWhenIdle compares
     * each tap's toast against it.
     */
    private static final String UPLOADING = "图片正在上传，请稍后重试...";
    private DisclosureHandler server;
    private UploadDisclosureActivity screen;

    @Before
    public void openTheEditor() {
        server = Backend.start().handler(DisclosureHandler.class);
        // The submitted report carries these values as uid and uname, so they are set before the
        // screen is built.
        Constant.userId = 1002;
        Constant.userName = "晨跑的人";
        Constant.loginType = 0;
        screen = Robolectric.buildActivity(UploadDisclosureActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.uploaddisclosure_tab_upload);
        Backend.waitFor(() -> tabs.getChildCount() == 4);
    }

    /** Taps the button until the screen no longer answers that a picture is still uploading. */
    private void tapWhenIdle(int id) {
        // Each round clears toasts, taps, and ends the wait once the tap drew no uploading toast,
        // so the last tap is the one that took effect.
        Backend.waitFor(() -> {
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            return !UPLOADING.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Picks a picture file from the gallery through the image button's sheet. */
    private void pickPhoto(int n) throws Exception {
        // Each pick gets its own file name, so four picks give four separate files copied from the
        // same test resource.
        File photo = new File(screen.getCacheDir(), "photo" + n + ".png");
        try (InputStream in = getClass().getResourceAsStream("/stubdata/files/placeholder.png");
                FileOutputStream out = new FileOutputStream(photo)) {
            out.write(in.readAllBytes());
        }
        // Counted before picking, so the wait below sees exactly one new upload.
        int before = server.uploads.size();
        tapWhenIdle(R.id.uploaddisclosure_bt_byimage);
        // The image button opens a popup sheet, and its gallery entry starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.persinal_data_pop_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the picker as if the user chose the copied file, which starts that file's
        // upload.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Backend.waitFor(() -> server.uploads.size() == before + 1);
    }

    /**
     * Pulls the trailing number from a .jpg URL stored in the field: a URL ending /12.jpg gives
     * 12. A value that does not end in digits and .jpg is left whole, and parseInt then throws.
     */
    private static int number(JsonObject report, String field) {
        String url = report.get(field).getAsString();
        return Integer.parseInt(url.replaceAll(".*/(\\d+)\\.jpg$", "$1"));
    }

    @Test
    public void submitsAReportWithColumnTagsFourPhotosAndAVideo() throws Exception {
        ((RadioGroup) screen.findViewById(R.id.uploaddisclosure_tab_upload)).check(1);
        GridView tags = (GridView) screen.findViewById(R.id.uploaddisclosure_gv_fastinput);
        assertEquals(3, tags.getAdapter().getCount());
        // Tapping the first tag writes its text into the content box, which the append below
        // extends after a comma.
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        EditText content = (EditText) screen.findViewById(R.id.uploaddisclosure_content);
        assertEquals("道路拥堵", content.getText().toString());
        content.append(",高架入口排队两公里");

        for (int n = 0; n < 4; n++) pickPhoto(n);
        // Once four photos are attached, another tap on the image button is refused with the limit
        // toast.
        tapWhenIdle(R.id.uploaddisclosure_bt_byimage);
        assertEquals("最多只可以上传4张照片哦！", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.uploaddisclosure_bt_byvideo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.persinal_data_pop_camera).performClick();
        ShadowActivity.IntentForResult record = shadowOf(screen).getNextStartedActivityForResult();
        // The camera screen is built from the request intent, and its own result code and intent
        // are handed back to the editor as if it had returned.
        ActivityController<VideoCaptureActivity> camera = Robolectric.buildActivity(VideoCaptureActivity.class, record.intent).setup();
        shadowOf(screen).receiveResult(record.intent, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        // Waits for an upload keyed by the map's size plus .mp4: after four photos and the video
        // that key is 5.mp4.
        Backend.waitFor(() -> server.uploads.containsKey(server.uploads.size() + ".mp4"));
        // Then waits for the progress dialog shown during the upload to be dismissed before
        // submitting.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WheelProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());

        // Clicks recorded under key 3 before submitting; a successful submit is expected to add
        // exactly one.
        int clicks = server.objectClicks.getOrDefault("3", 0);
        tapWhenIdle(R.id.uploaddisclosure_right_btn);
        Backend.waitFor(screen::isFinishing);
        assertEquals("爆料成功！", ShadowToast.getTextOfLatestToast());
        JsonObject report = server.reports.get(0).getAsJsonObject();
        assertEquals("1002", report.get("uid").getAsString());
        assertEquals("晨跑的人", report.get("uname").getAsString());
        assertEquals("2", report.get("cateid").getAsString());
        assertEquals("道路拥堵,高架入口排队两公里", report.get("content").getAsString());
        assertEquals("0", report.get("status").getAsString());
        assertEquals("4", report.get("imgnum").getAsString());
        // Photos are numbered in upload order, so each img field is one more than the one before
        // it, for example 7, 8, 9, 10.
        for (int i = 1; i < 4; i++) {
            assertEquals(number(report, "img" + i) + 1, number(report, "img" + (i + 1)));
        }
        assertTrue(report.get("video").getAsString().endsWith(".mp4"));
        // The count can still change after the screen finishes, hence a wait rather than a plain
        // assert.
        Backend.waitFor(() -> server.objectClicks.getOrDefault("3", 0) == clicks + 1);
    }

    @Test
    public void anEmptyReportIsRefused() {
        int reports = server.reports.size();
        ((EditText) screen.findViewById(R.id.uploaddisclosure_content)).setText("  ");
        // The empty check happens on the screen before any request, so the toast is read without
        // waiting and the report count stays the same.
        screen.findViewById(R.id.uploaddisclosure_right_btn).performClick();
        assertEquals("内容不能为空，请输入后提交", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(reports, server.reports.size());
    }
}
