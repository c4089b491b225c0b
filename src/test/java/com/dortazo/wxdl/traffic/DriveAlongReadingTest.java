/*
 * Drives the background reading path end to end against the stub backend. A player service and a
 * polling service are created by hand and the polling service is started once. The test waits
 * until five reports have been read, then checks the static played list and the local traffic
 * database. Both must hold the same ids in the same nearest-first order.
 */
package com.dortazo.wxdl.traffic;

import static org.junit.Assert.assertEquals;

import com.dortazo.wxdl.testutil.Backend;
import com.dortazo.wxdl.traffic.activity.PlayerService;
import com.dortazo.wxdl.traffic.activity.PollingService;
import com.dortazo.wxdl.traffic.database.TrafficDataBase;
import com.dortazo.wxdl.traffic.model.TrafficModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveAlongReadingTest {

    /**
     * Reduces reports to their ids so a whole list, order included, compares in one assertion.
     */
    private static List<String> ids(List<TrafficModel> list) {
        List<String> ids = new ArrayList<>();
        for (TrafficModel m : list) ids.add(m.getId());
        return ids;
    }

    /** The services started by the voice tab read every report within 5 km aloud, nearest first, and remember them. */
    @Test
    public void pollingReadsTheNearbyReportsOneAfterAnother() {
        Backend.start();
        // The played list is static and survives between tests, so entries from an earlier test
        // would count toward the five without this.
        PollingService.playedList.clear();
        Robolectric.buildService(PlayerService.class).create();
        // startCommand(0, 1) passes no flags and start id 1, as one ordinary start of the service
        // would.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);

        Backend.waitFor(() -> PollingService.playedList.size() >= 5);
        // The device stands at Zhongshan Square; report 5 lies 6 km away, outside do-not-disturb's 5 km.
        assertEquals(List.of("6", "2", "1", "3", "4"), ids(PollingService.playedList));

        // A separate handle on the same application's database reads back what the service stored
        // while reading.
        TrafficDataBase db = new TrafficDataBase(RuntimeEnvironment.getApplication());
        db.open();
        assertEquals(List.of("6", "2", "1", "3", "4"), ids(db.getAllTraffics()));
        db.close();
    }
}
