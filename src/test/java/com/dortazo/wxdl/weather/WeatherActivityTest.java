/*
 * Stores the located city and the weather cities in shared preferences, starts the weather screen
 * against the test backend and checks the list rows in order.
 */
package com.dortazo.wxdl.weather;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dortazo.wxdl.R;
import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.util.SharedprefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /** The weather icon: today's weather in the located city, then in the stored weather cities. */
    @Test
    public void showsTheLocatedCityThenTheStoredCities() {
        Backend.start();
        SharedprefUtil.save(RuntimeEnvironment.getApplication(), "location_city", "101070201");
        // The list is comma-separated, with an empty first entry and an entry 999; the count of 2
        // below lets only 101020100 add a row after the located city.
        SharedprefUtil.save(RuntimeEnvironment.getApplication(), "weather_city", ",101020100,999");
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.weather_list);
        // The adapter is set only once the backend has answered, so the test waits for it before
        // counting rows.
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("大连  多云  8~15℃", list.getAdapter().getItem(0).toString());
        assertEquals("上海  小雨  13~18℃", list.getAdapter().getItem(1).toString());
    }
}
