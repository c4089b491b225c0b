package com.dortazo.wxdl.live;

import android.content.Intent;
import android.widget.TextView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Today's schedule ids as the stand-in server builds them, and the detail screen opened on one. */
final class LiveTestData {
    private LiveTestData() {
    }

    static String schedule(String programId) {
        return programId + "-" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
    }

    /** The detail screen of a channel programme, once its schedule has loaded. */
    static LiveDetailActivityT detail(String programId) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivityT.class)
                .putExtra("programScheduleId", schedule(programId))
                .putExtra("programType", LiveDetailActivityT.TYPE_CHANNEL)
                .putExtra("currTab", 0);
        LiveDetailActivityT activity = Robolectric.buildActivity(LiveDetailActivityT.class, it).setup().get();
        TextView name = activity.findViewById(R.id.live_detail_name);
        Backend.waitFor(() -> name.getText().length() > 0);
        return activity;
    }
}
