/*
 * Checks that StoryGif's preview yields the frames and per-frame delays of a GIF file. The test
 * writes a two-frame GIF to the cache dir byte by byte and builds a StoryGif over it with a 1x1
 * placeholder bitmap. It starts the preview and waits until getGifFrames is non-null. Delays are
 * compared after sorting, so frame order is not checked.
 */
package com.rennenor.hi25.ui.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryGifTest {

    /** A 1x1 GIF of two frames shown for 100 ms and 200 ms. */
    private static final int[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0, 0, 0, 0xff, 0xff, 0xff,
            0x21, 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, 0xf9, 4, 0, 20, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4c, 1, 0,
            0x3b};

    @Test
    public void previewReadsTheFramesOutOfGlidesDecoder() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // OutputStream.write writes only the low byte of its int, which lets values like 0xff
            // sit in an int array.
            for (int b : GIF) {
                out.write(b);
            }
        }
        StoryGif gif = new StoryGif(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Uri.fromFile(file));
        gif.setLayoutParams(new ViewGroup.LayoutParams(1, 1));

        gif.startPreview();
        // Polls at most 100 times at 50 ms. Each pass idles the main looper so a result posted
        // back from the decoding thread gets delivered.
        for (int i = 0; i < 100 && gif.getGifFrames() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(gif.getGifFrames());
        assertEquals(2, gif.getGifFrames().length);
        // Cloned before sorting, because Arrays.sort works in place and would otherwise reorder
        // the gif's own array.
        int[] delays = gif.getGifFrameDelays().clone();
        Arrays.sort(delays);
        assertArrayEquals(new int[]{100, 200}, delays);
    }
}
