/*
 * Checks that Gson fills StoryConfig's image and video scale configs from the "imageScale" and
 * "videoScale" keys; the compression level, given as 0.8, must come back as 80.
 */
package com.rennenor.hi25.config;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;

import org.junit.Test;

public class StoryConfigJsonTest {

    @Test
    public void scaleConfigsAreReadFromTheirJsonNames() {
        String json = "{\"enabled\":true,\"imageScale\":{\"jpegCompressionLevel\":0.8,\"scaleImageIntoWidth\":720},"
                + "\"videoScale\":{\"videoWidth\":640}}";

        StoryConfig config = new GsonBuilder().create().fromJson(json, StoryConfig.class);

        assertEquals(720, config.getImageScaleConfig().getScaleImageIntoWidth());
        assertEquals(80, config.getImageScaleConfig().getJpegCompressionLevel());
        assertEquals(640, config.getVideoScaleConfig().getVideoWidth());
    }
}
