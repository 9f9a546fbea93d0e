/*
 * Checks that StoryVideo takes the display size of a rotated video. Robolectric's metadata
 * retriever shadow is given 1920x1080 with rotation 90 for one file path. The item is then
 * expected to report 1080 wide and 1920 tall, with width and height swapped.
 */
package com.rennenor.hi25.ui.editor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.media.MediaMetadataRetriever;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryVideoTest {

    @Test
    public void portraitRecordingTakesItsShownSize() {
        File file = new File("/sdcard/new_story/video.mp4");
        // The shadow keys metadata by this data source, so it must be built from the same path
        // StoryVideo is given.
        DataSource source = DataSource.toDataSource(file.getPath());
        // Stored landscape, shown turned a quarter.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // The activity is created without running its lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        StoryVideo video = new StoryVideo(activity, file, 15_000_000L);

        assertEquals(1080, video.getItemWidth());
        assertEquals(1920, video.getItemHeight());
    }
}
