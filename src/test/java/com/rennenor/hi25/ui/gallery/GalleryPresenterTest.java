/*
 * Drives GalleryPresenter against a fake media store, a ContentProvider that returns two fixed
 * rows. The view is an inline class that keeps the last list given to showItems. The support
 * presenter and stats registrar are proxies that log each call as the method name plus its
 * arguments. The CreateView lifecycle event loads the list. Selecting an item logs a stats call
 * first, then hands the item to the support presenter.
 */
package com.rennenor.hi25.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryPresenterTest {

    /** The media store, newest first: a landscape video, then a portrait photo. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds the cursor over whatever projection the caller asks for. MatrixCursor.addRow
         * throws if that projection doesn't have exactly five columns. Selection and sort are
         * ignored, so rows come back in the order they are added.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/b.mp4", 3, "video/mp4", 1920, 1080});
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", 1, "image/jpeg", 600, 800});
            return cursor;
        }
        /**
         * Only query matters; the other provider methods are stubs.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Each recorded call as "name [args]", made with Arrays.toString; a call with no arguments
     * shows as "name null".
     */
    private final List<String> events = new ArrayList<>();
    private List<GalleryContract.GalleryItem> shown;

    @Test
    public void listsTheMediaStoreAndHandsOnTheChosenPhoto() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        GalleryContract.GallerySupportPresenter support = (GalleryContract.GallerySupportPresenter) recorder(GalleryContract.GallerySupportPresenter.class);
        GalleryPresenter presenter = new GalleryPresenter(new GalleryContract.View() {
            @Override public FragmentActivity getActivity() { return activity; }
            @Override public GalleryContract.GallerySupportPresenter getGallerySupportPresenter() { return support; }
            @Override public void showItems(List<GalleryContract.GalleryItem> items) { shown = items; }
        });
        presenter.statsRegistrar = (StatsRegistrar) recorder(StatsRegistrar.class);

        // The source is null; only the event is used here.
        presenter.onLifecycleEvent(null, LifecycleListener.Event.CreateView);

        assertEquals(2, shown.size());
        assertEquals(Uri.parse("file:///sdcard/DCIM/b.mp4"), shown.get(0).uri);
        assertTrue(shown.get(0).video);
        assertFalse(shown.get(1).video);
        // The method name followed by Arrays.toString of its two arguments.
        assertEquals("galleryOpened [internal, story]", events.get(0));

        presenter.selectItem(shown.get(1));

        // Chosen from the second row, which is 600 wide and 800 tall and is reported as portrait.
        assertEquals("selectGalleryItem [internal, story, photo, jpeg, portrait, null]", events.get(1));
        assertEquals("selectedImage [file:///sdcard/DCIM/a.jpg]", events.get(2));
    }

    /**
     * Every call returns null, so the proxy suits only methods whose results are unused or may be
     * null; a primitive return type would fail on unboxing.
     */
    private Object recorder(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName() + " " + Arrays.toString(args));
            return null;
        });
    }
}
