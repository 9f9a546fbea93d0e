package com.rennenor.hi25.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilin.android.analytics.processor.json.Declarations;
import com.rennenor.hi25.rateus.config.RateUsConfig;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The JSON assets VideoChatConfig reads at start exist and parse. VideoChatConfig and most of its
 * config classes do not compile yet; the ones that do read their asset here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigAssetsTest {

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    @Test
    public void everyConfigAssetParses() throws Exception {
        for (String name : new String[]{"conference_alone_configuration.json", "share_image_configuration.json",
                "profile_configuration.json", "notifications_configuration.json", "webrtc_configuration.json",
                "stories_configuration.json", "scores_configuration.json"}) {
            new Gson().fromJson(asset(name), JsonObject.class);
        }
        Declarations declarations = new Gson().fromJson(asset("event_processor_configuration.json"), Declarations.class);
        assertEquals(1, declarations.getVersion());
        assertTrue(declarations.getDeclarations().get(0).getOutputStreams().getInputs().contains("*"));

        RateUsConfig rateUs = RateUsConfig.create(asset("rate_us_configuration_default.json"));
        assertEquals(3, rateUs.buttonList.size());
    }
}
