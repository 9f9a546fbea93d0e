/*
 * Lets the app pick an image through the system gallery while the activity in front waits for the
 * result. Bus events for activity resume and pause keep currentActivity set to the activity in
 * front. selectImageFromGallery starts the picker from that activity and stores the emitter in
 * pendingRequest. The ActivityResultEvent handler matches the request code, decodes the chosen
 * image within the stored limits, records stats and completes the Single. Only one request waits
 * at a time.
 */
package com.rennenor.hi25.collaboration;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralvilin.android.activity.ActivityPauseEvent;
import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.util.BitmapUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Runs work that needs another app: picking an image in the system gallery from the activity in
 * front. The result comes back through the host activity as an ActivityResultEvent.
 */
@Singleton
public class CollaborationController {

    private static final String TAG = LogUtils.makeLogTag(CollaborationController.class);

    /**
     * Tells this controller's results apart from other activity results on the bus.
     */
    static final int SELECT_IMAGE_REQUEST_CODE = 0x6A11;

    private final Context context;
    private final AppBus appBus;
    private final StatsRegistrar statsRegistrar;

    /**
     * Set on resume and cleared on pause, both handled on the UI thread; null while no activity is
     * in front.
     */
    private Activity currentActivity;

    /** The one gallery request waiting for its result; a new request replaces it. */
    private volatile SelectImageRequest pendingRequest;

    @Inject
    public CollaborationController(Context context, AppBus appBus, StatsRegistrar statsRegistrar) {
        this.context = context;
        this.appBus = appBus;
        this.statsRegistrar = statsRegistrar;
        // Registered for its whole life, so result, resume and pause events always reach it.
        this.appBus.register(this);
    }

    /**
     * Opens the system picker and emits the chosen image decoded within maxWidth x maxHeight, on
     * the UI thread. Fails when no activity is in front or the image can't be read; a cancelled
     * pick emits nothing.
     */
    public Single<Bitmap> selectImageFromGallery(BusinessAnalyticsTracker.OpenGalleryFeature feature, int maxWidth, int maxHeight) {
        // The body runs on each subscribe, so every subscription opens the picker again.
        return Single.<Bitmap>create(emitter -> {
            Activity activity = currentActivity;
            if (activity == null) {
                statsRegistrar.galleryError(BusinessAnalyticsTracker.GalleryType.system, feature, "no activity");
                emitter.onError(new IllegalStateException("No activity to open the gallery from"));
                return;
            }
            // Stored before the picker starts, so the result cannot arrive before there is a
            // request to match it.
            pendingRequest = new SelectImageRequest(feature, maxWidth, maxHeight, emitter);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, SELECT_IMAGE_REQUEST_CODE);
            statsRegistrar.galleryOpened(BusinessAnalyticsTracker.GalleryType.system, feature);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    @BusSubscribe
    public void handle(ActivityResultEvent event) {
        SelectImageRequest request = pendingRequest;
        // Results for other request codes, or with no request waiting, are left alone.
        if (event.requestCode != SELECT_IMAGE_REQUEST_CODE || request == null) {
            return;
        }
        // Cleared before decoding, so the same result is handled only once.
        pendingRequest = null;

        BusinessAnalyticsTracker.GalleryType type = BusinessAnalyticsTracker.GalleryType.system;
        // A cancelled pick, or one with no data or URI, only records a close.
        Uri uri = event.resultCode == Activity.RESULT_OK && event.data != null ? event.data.getData() : null;
        if (uri == null) {
            statsRegistrar.galleryClosed(type, request.feature);
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Bitmap bitmap = BitmapUtil.getBitmap(resolver, uri, request.maxWidth, request.maxHeight);
            String mimeType = resolver.getType(uri);
            // E.g. "image/png" gives "png"; a type with no slash is kept whole, since indexOf
            // returns -1.
            String format = mimeType != null ? mimeType.substring(mimeType.indexOf('/') + 1) : null;
            // A square image counts as portrait.
            statsRegistrar.selectGalleryItem(type, request.feature, BusinessAnalyticsTracker.ContentType.photo, format,
                    bitmap.getWidth() > bitmap.getHeight()
                            ? BusinessAnalyticsTracker.GalleryItemOrientation.landscape
                            : BusinessAnalyticsTracker.GalleryItemOrientation.portrait,
                    null);
            request.emitter.onSuccess(bitmap);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Can not read the selected image: " + uri, e);
            statsRegistrar.galleryError(type, request.feature, e.getMessage());
            // The error goes out only while the subscriber is still attached.
            if (!request.emitter.isDisposed()) {
                request.emitter.onError(e);
            }
        }
    }

    @BusSubscribe(handlerUI = true)
    public void handle(ActivityResumeEvent event) {
        currentActivity = event.activity;
    }

    @BusSubscribe(handlerUI = true)
    public void handle(ActivityPauseEvent event) {
        currentActivity = null;
    }

    /**
     * What handle needs from the request: the feature for stats, the decode limits and the emitter
     * to complete.
     */
    private static final class SelectImageRequest {
        final BusinessAnalyticsTracker.OpenGalleryFeature feature;
        final int maxWidth;
        final int maxHeight;
        final SingleEmitter<Bitmap> emitter;

        SelectImageRequest(BusinessAnalyticsTracker.OpenGalleryFeature feature, int maxWidth, int maxHeight, SingleEmitter<Bitmap> emitter) {
            this.feature = feature;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.emitter = emitter;
        }
    }
}
