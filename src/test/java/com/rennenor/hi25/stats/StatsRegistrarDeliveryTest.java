package com.rennenor.hi25.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.ralvilin.android.analytics.processor.EventProcessor;
import com.ralvilin.android.analytics.processor.json.JsonUtil;
import com.ralvilin.android.tracker.LoopbackAcceptor;
import com.ralvilin.android.tracker.Tracker;
import com.ralvilin.android.tracker.TrackerFactory;
import com.rennenor.hi25.stats.consumers.RltConsumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsRegistrarDeliveryTest {

    @Test
    public void registrarEventIsPostedToTheAcceptor() throws Exception {
        LoopbackAcceptor acceptor = new LoopbackAcceptor();
        try {
            Tracker tracker = TrackerFactory.create(RuntimeEnvironment.getApplication(), "registrar", acceptor.url(),
                    false, Log.INFO, 1000, 1, 100, null);
            EventProcessor processor = new EventProcessor(Collections.singletonMap("rlt", new RltConsumer(tracker)));
            JsonUtil.configureEventProcessor(processor.getConfigurator(),
                    new String(Files.readAllBytes(Paths.get("src/main/assets/event_processor_configuration.json")), "UTF-8"));

            new StatsRegistrarImpl(null, processor, null).registerButtonTap("rooms", "invite");

            JSONObject upload = acceptor.next();
            assertEquals("registrar", upload.getJSONObject("c").getString("a"));
            JSONObject event = upload.getJSONArray("e").getJSONObject(0);
            assertEquals("ButtonTap", event.getString("n"));
            assertEquals("rooms", event.getJSONObject("k").getString("contentName"));
            assertEquals("invite", event.getJSONObject("k").getString("label"));
            assertTrue(event.getLong("t") > 0);
        } finally {
            acceptor.stop();
        }
    }
}
