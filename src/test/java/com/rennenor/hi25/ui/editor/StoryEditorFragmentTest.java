/*
 * Checks that a PNG shared into AddStoryActivity through ACTION_SEND and EXTRA_STREAM ends up as a
 * single StoryImage in the editor fragment's item container. The test writes a 40x30 bitmap to the
 * cache dir and launches the activity with the share intent. It then finds the fragment tagged
 * "editor" and waits for decoding before counting the children.
 */
package com.rennenor.hi25.ui.editor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.story.add.AddStoryActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The story editor under the app's own component, opened by a photo shared from another app.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryEditorFragmentTest {

    @Test
    public void sharedPhotoIsPutIntoTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality value 100 is ignored. The pixels don't matter; the
            // file only has to decode as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));

        AddStoryActivity activity = Robolectric.buildActivity(AddStoryActivity.class, share).setup().get();
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("editor");
        ViewGroup items = editor.getView().findViewById(R.id.itemsContainer);
        // The photo is decoded off the UI thread.
        for (int i = 0; i < 100 && items.getChildCount() == 0; i++) {
            // Polls at most 100 times at 50 ms, about 5 s in all. Each pass drains the main looper
            // so the decoded result can be attached to the container.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, items.getChildCount());
        // Compares exact classes, so a subclass of StoryImage would fail here.
        assertEquals(StoryImage.class, items.getChildAt(0).getClass());
    }
}
