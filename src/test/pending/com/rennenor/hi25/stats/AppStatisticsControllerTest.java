package com.rennenor.hi25.stats;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.ralvilin.android.analytics.RalvilinAnalytics;
import com.ralvilin.android.bus.otto.AppBusOttoImpl;
import com.ralvilin.android.tracker.LoopbackAcceptor;
import com.rennenor.hi25.config.VideoChatConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * Held here until VideoChatConfig compiles (it needs ui.snackbar.CustomSnackbarManager). It also
 * needs android:versionName in the manifest: UserProperties passes a null versionName on to the
 * tracker, which rejects it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStatisticsControllerTest {

    @Test
    public void registrarAndScreenEventsReachTheConfiguredAcceptor() throws Exception {
        LoopbackAcceptor acceptor = new LoopbackAcceptor();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("statistics.rlt_stats_acceptor_url", acceptor.url().toString()).commit();
            AppStatisticsController controller = new AppStatisticsController(app, new AppBusOttoImpl(),
                    new VideoChatConfig(app), null, null, null);

            controller.getStatsRegistrar().registerButtonTap("rooms", "invite");
            RalvilinAnalytics.setScreen("rooms");
            RalvilinAnalytics.setScreen("profile");

            // A flush may overtake the events on their way to the tracker's storage thread.
            Set<String> names = new HashSet<>();
            for (int i = 0; i < 10 && !(names.contains("ButtonTap") && names.contains("AndroidNavigation")); i++) {
                controller.getStatsRegistrar().flush();
                JSONObject upload = acceptor.poll(2);
                JSONArray events = upload == null ? null : upload.optJSONArray("e");
                for (int e = 0; events != null && e < events.length(); e++) {
                    names.add(events.getJSONObject(e).getString("n"));
                }
            }
            assertTrue(names.toString(), names.contains("ButtonTap") && names.contains("AndroidNavigation"));
        } finally {
            acceptor.stop();
        }
    }
}
