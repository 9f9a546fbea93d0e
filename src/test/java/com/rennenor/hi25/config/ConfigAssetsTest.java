/*
 * Reads each JSON asset from the application's assets and parses it into its config class with a
 * plain Gson. A missing asset makes open throw and a malformed one makes Gson throw, so even the
 * fromJson calls without an assert are checks. For some assets, one or two values are asserted to
 * show that the JSON fields reach their getters. RateUsConfig is built through its own create
 * factory from the raw text.
 */
package com.rennenor.hi25.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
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
 * The JSON assets VideoChatConfig reads at start exist and parse into their config classes (VideoChatConfig
 * itself does not compile yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigAssetsTest {

    /**
     * Returns an asset's whole text; the stream is closed by the try block.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // With the "\\A" delimiter, Scanner gives the entire stream as one token; an empty
            // asset makes next throw NoSuchElementException.
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    @Test
    public void everyConfigAssetParses() throws Exception {
        Gson gson = new Gson();
        gson.fromJson(asset("conference_alone_configuration.json"), ConferenceAloneConfig.class);
        gson.fromJson(asset("webrtc_configuration.json"), WebRTCConfig.class);
        gson.fromJson(asset("scores_configuration.json"), ScoreConfig.class);
        // Each asserted value must match the number written in that asset.
        assertEquals(60_000, gson.fromJson(asset("share_image_configuration.json"), ShareImageConfig.class).getSelectTimeout());
        assertEquals(20, gson.fromJson(asset("profile_configuration.json"), ProfileConfig.class).getMaxLength());
        assertEquals(3_600_000, gson.fromJson(asset("notifications_configuration.json"), NotificationsConfig.class).getAddStoryMaxDeliveryDelay());

        StoryConfig story = gson.fromJson(asset("stories_configuration.json"), StoryConfig.class);
        assertEquals(3, story.getReportActions().size());
        assertEquals(85, story.getImageScaleConfig().getJpegCompressionLevel());
        assertEquals(720, story.getVideoScaleConfig().getVideoWidth());

        Declarations declarations = gson.fromJson(asset("event_processor_configuration.json"), Declarations.class);
        assertEquals(1, declarations.getVersion());
        // The version and the first declaration's "*" input are read through the Declarations
        // classes of the analytics library.
        assertTrue(declarations.getDeclarations().get(0).getOutputStreams().getInputs().contains("*"));

        RateUsConfig rateUs = RateUsConfig.create(asset("rate_us_configuration_default.json"));
        assertEquals(3, rateUs.buttonList.size());
    }
}
