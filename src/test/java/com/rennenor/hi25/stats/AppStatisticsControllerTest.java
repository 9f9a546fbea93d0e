/*
 * Checks that analytics events reach a local LoopbackAcceptor. The test points the statistics
 * acceptor preference at the acceptor's url and builds an AppStatisticsController. It records a
 * button tap and two screen changes, then flushes and polls until both event kinds have arrived.
 * Each uploaded batch is a JSON object: its "e" array holds events named by "n", and its "c"
 * object carries the app id under "a".
 */
package com.rennenor.hi25.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.ralvilin.android.analytics.RalvilinAnalytics;
import com.ralvilin.android.bus.otto.AppBusOttoImpl;
import com.ralvilin.android.tracker.LoopbackAcceptor;
import com.rennenor.hi25.config.VideoChatConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStatisticsControllerTest {
    /**
     * A new acceptor is made before each test and stopped after it, so none outlives a test.
     */
    private LoopbackAcceptor acceptor;

    @Before
    public void startAcceptor() throws Exception {
        acceptor = new LoopbackAcceptor();
    }

    @After
    public void stopAcceptor() {
        acceptor.stop();
    }

    @Test
    public void registrarAndScreenEventsReachTheConfiguredAcceptor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written with commit, which is synchronous, so the url is stored before the controller is
        // constructed on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("statistics.rlt_stats_acceptor_url", acceptor.url().toString()).commit();
        AppStatisticsController controller = new AppStatisticsController(app, new AppBusOttoImpl(),
                new VideoChatConfig(app), null, null, null);

        controller.getStatsRegistrar().registerButtonTap("rooms", "invite");
        // Two screens in a row; the uploads are later expected to contain an event named
        // AndroidNavigation.
        RalvilinAnalytics.setScreen("rooms");
        RalvilinAnalytics.setScreen("profile");

        // A flush may overtake the events on their way to the tracker's storage thread.
        Map<String, JSONObject> events = new HashMap<>();
        String appId = null;
        // Runs at most ten flush-and-poll rounds and stops early once both ButtonTap and
        // AndroidNavigation have been seen. Events are keyed by name, so a repeat of the same name
        // replaces the earlier one.
        for (int i = 0; i < 10 && !(events.containsKey("ButtonTap") && events.containsKey("AndroidNavigation")); i++) {
            controller.getStatsRegistrar().flush();
            JSONObject upload = acceptor.poll(2);
            // A null poll, meaning nothing arrived within the wait, or a batch with no "e" array,
            // leaves this round empty, and the loop tries again.
            JSONArray uploaded = upload == null ? null : upload.optJSONArray("e");
            for (int e = 0; uploaded != null && e < uploaded.length(); e++) {
                events.put(uploaded.getJSONObject(e).getString("n"), uploaded.getJSONObject(e));
                // Every event in a batch sets this from the same batch, so the last batch read
                // decides the value.
                appId = upload.getJSONObject("c").getString("a");
            }
        }
        // The names collected so far serve as the failure message, which shows what did arrive
        // when an event is missing.
        assertNotNull(events.keySet().toString(), events.get("AndroidNavigation"));
        JSONObject tap = events.get("ButtonTap");
        assertNotNull(events.keySet().toString(), tap);
        assertEquals(app.getPackageName(), appId);
        assertEquals("rooms", tap.getJSONObject("k").getString("contentName"));
        assertEquals("invite", tap.getJSONObject("k").getString("label"));
        assertTrue(tap.getLong("t") > 0);
    }
}
