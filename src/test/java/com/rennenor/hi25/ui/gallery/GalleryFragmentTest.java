/*
 * Opens AddStoryActivity with the gallery intent for room 7. It is backed by the two-row fake
 * media store from GalleryPresenterTest, with read-storage permission granted. The test checks
 * that the gallery fragment's grid adapter holds both rows.
 */
package com.rennenor.hi25.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.story.add.AddStoryActivity;
import com.rennenor.hi25.ui.story.add.AddStoryIntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The in-app gallery under the app's own component, opened by the add-story flow.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    @Test
    public void galleryWithStorageAccessListsTheMediaStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the "media" authority, the MediaStore authority, so the app's media
        // store queries reach the fake.
        Robolectric.setupContentProvider(GalleryPresenterTest.MediaStoreProvider.class, "media");
        // Granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        AddStoryActivity activity = Robolectric.buildActivity(AddStoryActivity.class,
                AddStoryIntentUtil.createGalleryIntent(app, 7L)).setup().get();
        // Drains the main looper so work posted during setup runs before the grid is read.
        ShadowLooper.idleMainLooper();

        GalleryFragment gallery = (GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag("gallery");
        RecyclerView grid = gallery.getView().findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
