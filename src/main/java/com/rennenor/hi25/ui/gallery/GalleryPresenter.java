package com.rennenor.hi25.ui.gallery;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.error.OperationErrorEvent;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Drives the in-app gallery: lists the media store's images and videos, newest first, and hands
 * the chosen one to the support presenter.
 */
public class GalleryPresenter implements GalleryContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(GalleryPresenter.class);

    @Inject
    protected AppBus appBus;

    @Inject
    protected VideoChatConfig config;

    @Inject
    protected StatsRegistrar statsRegistrar;

    private final GalleryContract.View view;

    GalleryPresenter(GalleryContract.View view) {
        this.view = view;
    }

    @Override
    public void onLifecycleEvent(Fragment fragment, LifecycleListener.Event event) {
        switch (event) {
            case CreateView:
                statsRegistrar.galleryOpened(BusinessAnalyticsTracker.GalleryType.internal,
                        BusinessAnalyticsTracker.OpenGalleryFeature.story);
                loadItems();
                break;
        }
    }

    @Override
    public void selectItem(GalleryContract.GalleryItem item) {
        LogUtils.LOGI(TAG, "Select " + item.uri);
        statsRegistrar.selectGalleryItem(BusinessAnalyticsTracker.GalleryType.internal,
                BusinessAnalyticsTracker.OpenGalleryFeature.story,
                item.video ? BusinessAnalyticsTracker.ContentType.video : BusinessAnalyticsTracker.ContentType.photo,
                getFormat(item.mimeType),
                item.height > item.width ? BusinessAnalyticsTracker.GalleryItemOrientation.portrait
                        : BusinessAnalyticsTracker.GalleryItemOrientation.landscape,
                item.video ? getDurationSeconds(item.uri) : null);
        if (item.video) {
            view.getGallerySupportPresenter().selectedVideo(item.uri);
        } else {
            view.getGallerySupportPresenter().selectedImage(item.uri);
        }
    }

    @Override
    public void openCamera() {
        view.getGallerySupportPresenter().openCameraFromGallery();
    }

    @Override
    public void closeGallery() {
        statsRegistrar.galleryClosed(BusinessAnalyticsTracker.GalleryType.internal,
                BusinessAnalyticsTracker.OpenGalleryFeature.story);
        view.getGallerySupportPresenter().closeGallery();
    }

    private void loadItems() {
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        // The same selection as the camera's gallery thumbnail.
        List<GalleryContract.GalleryItem> items = new ArrayList<>();
        try (Cursor cursor = view.getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new GalleryContract.GalleryItem(
                        Uri.fromFile(new File(cursor.getString(0))),
                        cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4)));
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Can't read the media store", e);
            statsRegistrar.galleryError(BusinessAnalyticsTracker.GalleryType.internal,
                    BusinessAnalyticsTracker.OpenGalleryFeature.story, e.getMessage());
            appBus.postOverBackground(new OperationErrorEvent());
        }
        view.showItems(items);
    }

    /**
     * The subtype of the mime type ("jpeg" for "image/jpeg"), or null.
     */
    private static String getFormat(String mimeType) {
        return mimeType == null ? null : mimeType.substring(mimeType.indexOf('/') + 1);
    }

    private static Long getDurationSeconds(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? null : Long.parseLong(duration) / 1000;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
