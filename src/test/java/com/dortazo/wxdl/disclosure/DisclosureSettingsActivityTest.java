/*
 * Opens the settings screen with nothing saved and checks the default resolution label. It picks
 * the third resolution from the dialog and flips the sound switch by touch, checking that each
 * choice is saved to shared preferences straight away. A fresh instance must then show the saved
 * resolution.
 */
package com.dortazo.wxdl.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.disclosure.activity.DisclosureSettingsActivity;
import com.dortazo.wxdl.util.SharedprefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DisclosureSettingsActivityTest {

    @Test
    public void resolutionAndSoundAreSavedAtOnceAndShownNextTime() {
        DisclosureSettingsActivity screen = Robolectric.buildActivity(DisclosureSettingsActivity.class).setup().get();
        // With no saved value the label shows the first resolution.
        assertEquals("320*240", ((TextView) screen.findViewById(R.id.disclosure_setquality)).getText().toString());

        screen.findViewById(R.id.disclosure_setting_video).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 2 is picked with no view; the saved value is the item's index, so it reads back
        // as 2.
        dialog.getListView().performItemClick(null, 2, 2);
        // The dialog's click work is posted and must run before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("480*360", ((TextView) screen.findViewById(R.id.disclosure_setquality)).getText().toString());
        // The 0 passed in is only the fallback for a missing key.
        assertEquals(2, SharedprefUtil.getInt(screen, DisclosureSettingsActivity.VIDEO_QUALITY, 0));

        View sound = screen.findViewById(R.id.disclosure_splitbutton);
        long t = SystemClock.uptimeMillis();
        // The switch is driven by a down and up touch at (1, 1), not performClick.
        sound.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sound.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(SharedprefUtil.getBoolean(screen, DisclosureSettingsActivity.VOICE_QUALITY, false));

        // A new instance reads the saved index and shows its label.
        DisclosureSettingsActivity again = Robolectric.buildActivity(DisclosureSettingsActivity.class).setup().get();
        assertEquals("480*360", ((TextView) again.findViewById(R.id.disclosure_setquality)).getText().toString());
    }
}
