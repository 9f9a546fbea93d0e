/*
 * An editor item that plays a video on this TextureView. The constructor picks a
 * MediaDataSourceSupplier from the source's type and reads the frame size once, with rotation
 * applied. It also creates a PlayerController on the view. startPreview subscribes to the player's
 * events on the main thread: it starts at ON_PREPARED and restarts when playback reaches
 * stopRenderingMicros or the stream ends. stopPreview and releaseItem undo this in stages.
 * storyScale is shared with the editor, which sets it; a pinch sets it to MANUAL, and FILL or
 * CENTER marks the item as a background.
 */
package com.rennenor.hi25.ui.editor;

import android.app.Activity;
import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.TextureView;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.media.extractor.MediaDataSourceSupplier;
import com.ralvilin.media.extractor.MovieExtractorRxWrapper;
import com.ralvilin.media.extractor.impl.FileMediaSupplier;
import com.ralvilin.media.extractor.impl.MediaDataSourceSupplierImpl;
import com.ralvilin.media.extractor.impl.UriMediaSupplier;
import com.ralvilin.media.player.PlayerController;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Video item of the story editor, the sibling of StoryImage and StoryGif. The preview loops the
 * video, cut at the story's maximum length.
 */
public class StoryVideo extends TextureView implements StoryItem {
    private final MediaDataSourceSupplier mediaDataSourceSupplier;
    /**
     * Cut-off point in microseconds, compared with the currentPoint of each extracted event.
     */
    private final long stopRenderingMicros;
    private final int videoWidth;
    private final int videoHeight;
    private final PlayerController playerController;
    /**
     * Non-null only while a subscription is live; startPreview's guard and stopPreview both rely
     * on this.
     */
    private Disposable playback;
    /**
     * Null until the editor or a pinch sets it; null counts as not background.
     */
    private Scale storyScale;
    private OnTouchListener touchListener;

    /**
     * dataSource is a File, a Uri or a MediaDataSource.
     */
    public StoryVideo(final Activity activity, final Object dataSource, final long stopRenderingMicros) {
        super(activity);
        this.mediaDataSourceSupplier = createSupplier(activity, dataSource);
        this.stopRenderingMicros = stopRenderingMicros;

        // Stay 0 if the metadata cannot be read, and the item then reports a 0 x 0 size.
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Reads from the same supplier the player uses later.
            mediaDataSourceSupplier.prepareMediaMetadataRetriever(retriever);
            width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // A portrait recording is stored landscape with a rotation; the item takes the shown
            // size.
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: a 1920 x 1080 stream with rotation 90 becomes 1080 x 1920.
            if (rotation == 90 || rotation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
        } catch (Exception e) {
            // Any failure, including NumberFormatException from parseInt, is only logged; values
            // read before it are kept.
            Crashlytics.logException(e);
        } finally {
            try {
                // Release errors are swallowed so the constructor still finishes and assigns the
                // final fields.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        videoWidth = width;
        videoHeight = height;

        playerController = new PlayerController(this);
    }

    /**
     * A File or a MediaDataSource is wrapped as it is. Anything else is cast to Uri and throws
     * ClassCastException if it is not one. A file-scheme Uri is read as a File; other schemes go
     * through a UriMediaSupplier tied to the application context, not the activity.
     */
    private static MediaDataSourceSupplier createSupplier(final Context context, final Object dataSource) {
        if (dataSource instanceof File) {
            return new FileMediaSupplier((File) dataSource);
        }
        if (dataSource instanceof MediaDataSource) {
            return new MediaDataSourceSupplierImpl((MediaDataSource) dataSource);
        }
        Uri uri = (Uri) dataSource;
        if ("file".equals(uri.getScheme())) {
            return new FileMediaSupplier(new File(uri.getPath()));
        }
        final Context appContext = context.getApplicationContext();
        return new UriMediaSupplier(uri, null) {
            @Override
            protected Context getContext() {
                return appContext;
            }
        };
    }

    private static int parseInt(String value) {
        // A missing key gives 0; non-numeric text throws, and the constructor catches it.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public MediaDataSourceSupplier getMediaDataSourceSupplier() {
        return mediaDataSourceSupplier;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // As in StoryGif, the listener sees only ACTION_DOWN.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            // The listener's return value is ignored and super.onTouchEvent always runs.
            touchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void startPreview() {
        // The editor calls this on every return to preview; a running playback goes on.
        if (playback != null && !playback.isDisposed()) {
            return;
        }
        // Events are observed on the main thread, so start and restartPreview run there.
        playback = playerController.assignVideo(mediaDataSourceSupplier)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    switch (event.type) {
                        case ON_PREPARED:
                            event.controller.start();
                            break;
                        case ON_EXTRACTED:
                            // Past the story length the preview starts over, as the story will.
                            if (((MovieExtractorRxWrapper.ExtractedExtractorEvent) event).currentPoint >= stopRenderingMicros) {
                                restartPreview();
                            }
                            break;
                        case ON_STOPPED:
                            // Only a stop at the end of the stream loops; any other stop leaves
                            // the preview stopped.
                            if (((MovieExtractorRxWrapper.StoppedMovieExtractorEvent) event).end) {
                                restartPreview();
                            }
                            break;
                    }
                }, Crashlytics::logException);
    }

    private void restartPreview() {
        // Stopping first nulls playback, so startPreview's guard does not return early.
        stopPreview();
        startPreview();
    }

    @Override
    public void stopPreview() {
        // Tolerates repeated calls; closeVideo runs either way.
        if (playback != null) {
            playback.dispose();
            playback = null;
        }
        playerController.closeVideo();
    }

    @Override
    public void releaseItem() {
        // Stops first, so no subscription is left on the player it releases.
        stopPreview();
        playerController.releasePlayer();
    }

    @Override
    public int getItemWidth() {
        return videoWidth;
    }

    @Override
    public int getItemHeight() {
        return videoHeight;
    }

    @Override
    public boolean isBackground() {
        // Only FILL or CENTER count; MANUAL and null do not.
        return Scale.FILL.equals(storyScale) || Scale.CENTER.equals(storyScale);
    }

    @Override
    public void setItemScale(final Scale scale) {
        this.storyScale = scale;
    }

    @Override
    public void doItemScale(final float scale) {
        // A pinch leaves FILL or CENTER, so the item stops counting as background.
        this.storyScale = Scale.MANUAL;
        // Multiplies the current X scale, then copies X to Y so the aspect stays; for example, 1.2
        // times 1.5 gives 1.8 on both axes.
        setScaleX(getScaleX() * scale);
        setScaleY(getScaleX());
    }

    @Override
    public Scale getItemScale() {
        return storyScale;
    }

    @Override
    public void setItemTouchListener(final OnTouchListener listener) {
        // Read only on ACTION_DOWN; null turns it off.
        this.touchListener = listener;
    }
}
