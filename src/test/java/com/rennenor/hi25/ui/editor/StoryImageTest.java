/*
 * Checks StoryImage's filter cycling with a one-filter list. The zero-saturation filter, run by
 * the native library, turns the shown pixel grey while the source bitmap keeps its colour. The
 * next step past the last filter shows the original bitmap object again.
 */
package com.rennenor.hi25.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryImageTest {

    static {
        // The app's Application class loads it the same way at start.
        System.loadLibrary("NativeImageProcessor");
    }

    @Test
    public void filterRunsNativeOnACopyAndWrapsToTheOriginal() {
        Filter grey = new Filter();
        // Saturation 0 removes all colour, so red, green and blue end up equal.
        grey.addSubFilter(new SaturationSubfilter(0f));
        StoryImage image = new StoryImage(RuntimeEnvironment.getApplication(), new Filter[]{grey});
        Bitmap original = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        original.setPixel(0, 0, Color.rgb(200, 100, 0));
        image.setStoryBitmap(original);

        image.nextFilter();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // For the pixel (200, 100, 0), the native filter's output expected here is 118 on each
        // channel.
        assertEquals(Color.rgb(118, 118, 118), shown.getPixel(0, 0));
        // The source pixel is unchanged, which shows the filter ran on a copy.
        assertEquals(Color.rgb(200, 100, 0), original.getPixel(0, 0));

        image.nextFilter();
        // With a single filter, the second step wraps around to no filter, and the very same
        // bitmap object is shown.
        assertSame(original, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
