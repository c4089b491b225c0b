/*
 * Drives DisclosureVideoActivity's record button: the first press starts recording and updates the
 * time and bitrate labels, and the second ends with the uploaded toast, finish and RESULT_OK. The
 * second test swaps the private ffRecorder for an HWRecorder subclass through reflection to
 * capture the output size. It checks that saved quality 2 records at 480x360.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosureVideoActivity;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.SharedprefUtil;
import com.handwin.android.plbapi.HWRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DisclosureVideoActivityTest {

    @Test
    public void recordsThenEndsWithTheUploadedNotice() {
        // The extra is read under the literal key "DisclosureVideoActivity.bundle".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisclosureVideoActivity.class)
                .putExtra("DisclosureVideoActivity.bundle", "v42");
        DisclosureVideoActivity screen = Robolectric.buildActivity(DisclosureVideoActivity.class, intent).setup().get();
        TextView time = (TextView) screen.findViewById(R.id.time);
        TextView rate = (TextView) screen.findViewById(R.id.bitrate);

        screen.findViewById(R.id.recoder_button).performClick();
        // The bitrate label's update is posted, so it is awaited; the time label still reads 0
        // when it arrives.
        Backend.waitFor(() -> "0Kb/s".equals(rate.getText().toString()));
        assertEquals("0", time.getText().toString());

        // The second press stops recording; the screen then finishes with RESULT_OK.
        screen.findViewById(R.id.recoder_button).performClick();
        assertEquals("视频资源已上传！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The video is encoded at the size picked in the settings screen (480*360 here), not at the camera's 640x480. */
    @Test
    public void recordsAtTheResolutionChosenInTheSettings() throws Exception {
        // Built with no extras; the quality is saved after creation, so it must be read when
        // recording starts.
        DisclosureVideoActivity screen = Robolectric.buildActivity(DisclosureVideoActivity.class).setup().get();
        SharedprefUtil.save(screen, "video_quality", 2);
        // An array holds the captured size, because the anonymous class can only use effectively
        // final locals.
        int[] size = new int[2];
        // The field is private, so reflection replaces it before the button is pressed.
        Field recorder = DisclosureVideoActivity.class.getDeclaredField("ffRecorder");
        recorder.setAccessible(true);
        recorder.set(screen, new HWRecorder(null, screen) {
            @Override
            public void setVideoSize(int width, int height, int outWidth, int outHeight) {
                // Only the output size is kept; the input width and height are ignored.
                size[1] = outHeight;
                size[0] = outWidth;
            }
        });
        screen.findViewById(R.id.recoder_button).performClick();
        // setVideoSize is called asynchronously, so the test waits until a width has been
        // captured.
        Backend.waitFor(() -> size[0] != 0);
        // Index 2 is 480x360, matching the "480*360" label the settings screen shows for that
        // index.
        assertEquals("480x360", size[0] + "x" + size[1]);
    }
}
