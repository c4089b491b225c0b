/*
 * Opens the report detail screen with a report passed as the "TrafficModel" intent extra and
 * checks what it shows. The first test takes the report the way a list row would: the first entry
 * of road 2's list, fetched from the stub backend and parsed with Gson. The second builds a report
 * from inline JSON with cate 0 and starts no backend.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.TrafficDetailActivity;
import com.dortazo.wxdl.traffic.http.RestService;
import com.dortazo.wxdl.traffic.model.TrafficModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficDetailActivityTest {

    /**
     * The report travels as an intent extra, as a list row would hand it on, so the screen reads
     * it from its intent at setup.
     */
    private static TrafficDetailActivity open(TrafficModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficDetailActivity.class)
                .putExtra("TrafficModel", model);
        return Robolectric.buildActivity(TrafficDetailActivity.class, intent).setup().get();
    }

    private static String text(TrafficDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A road's report, as its list row hands it on, opens with type, poster, text and photo. */
    @Test
    public void reportOpensWithTypePosterTextAndPhoto() {
        Backend.start();
        // The REST helper is called directly and returns the answer as a JSON string, and the
        // report opened is data.list[0].
        JsonObject answer = JsonParser.parseString(RestService.getStreetTrafficList("2", null, "1")).getAsJsonObject();
        TrafficModel model = new Gson().fromJson(answer.getAsJsonObject("data").getAsJsonArray("list").get(0), TrafficModel.class);
        TrafficDetailActivity screen = open(model);
        assertEquals("【事故】", text(screen, R.id.traffic_detail_title));
        assertEquals("交警中山大队", text(screen, R.id.traffic_detail_name));
        // The poster's marker must be visible for this report.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.traffic_detail_vip).getVisibility());
        assertEquals("人民路近港湾街两车追尾，占用一条车道", text(screen, R.id.traffic_detail_content));
        // One child in the image layout means exactly one photo is shown.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.traffic_detail_iamgelayout)).getChildCount());
    }

    /** A report posted from this app carries type 0: it opens without a type. */
    @Test
    public void ownReportWithoutTypeOpens() {
        // No backend is started here, so the fields checked must come from the model handed in.
        TrafficModel model = new Gson().fromJson("{\"id\":\"9\",\"cate\":0,\"content\":\"堵车\",\"user_level\":1}", TrafficModel.class);
        TrafficDetailActivity screen = open(model);
        // With cate 0 the title is empty rather than a bracketed type name.
        assertEquals("", text(screen, R.id.traffic_detail_title));
        assertEquals("堵车", text(screen, R.id.traffic_detail_content));
    }
}
