/*
 * Presenter of the story editor, driven by the fragment's lifecycle events. On view creation it
 * registers on the bus, starts the editor and loads whatever content the host supplies; showing
 * the editor again loads what was added meanwhile. completeStory posts an AddStoryEvent over the
 * bus and keeps it as the pending request; the matching AddedStoryEvent clears it, reports the
 * result to stats and either tells the host the story was added or returns to editing. While a
 * request is pending, resume events leave the preview paused.
 */
package com.rennenor.hi25.ui.editor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.config.ImageScaleConfig;
import com.rennenor.hi25.config.StoryConfig;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.error.OperationErrorEvent;
import com.rennenor.hi25.rooms.UserRoomsModel;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.AddStoryEvent;
import com.rennenor.hi25.story.AddedStoryEvent;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.story.add.AddStoryContract;
import com.rennenor.hi25.ui.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Drives the story editor: loads the content the host hands over into the editor, and publishes
 * the finished story with AddStoryEvent.
 */
public class StoryEditorPresenter implements StoryEditorContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(StoryEditorPresenter.class);

    @Inject
    protected AppBus appBus;

    @Inject
    protected UserRoomsModel userRoomsModel;

    @Inject
    protected VideoChatConfig config;

    @Inject
    protected StatsRegistrar statsRegistrar;

    @Inject
    protected StoriesModel storiesModel;

    private final StoryEditorContract.View view;
    /**
     * Holds the content loads; cleared on DestroyView so a decode finishing later does not touch a
     * released view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The request being published; null while editing.
     */
    private AddStoryEvent addStoryEvent;

    StoryEditorPresenter(StoryEditorContract.View view) {
        this.view = view;
    }

    @Override
    public void onLifecycleEvent(Fragment fragment, LifecycleListener.Event event) {
        switch (event) {
            case CreateView:
                // Registration lets handle receive AddedStoryEvent; it is paired with unRegister
                // on DestroyView.
                appBus.register(this);
                view.startEditor();
                // A reply starts with its instrument once its content is in place.
                loadNewContent(getSupportPresenter().getStartInstrument());
                break;
            case HiddenChanged:
                // The editor is hidden while the camera or gallery is over it, and gets what they
                // produced when it is shown again.
                if (view.isHidden()) {
                    view.pausePreview();
                } else {
                    loadNewContent(null);
                    resumePreview();
                }
                break;
            case Resume:
                if (!view.isHidden()) {
                    resumePreview();
                }
                break;
            case Pause:
                view.pausePreview();
                break;
            case DestroyView:
                // Unregistering first means a publish result arriving after this is ignored;
                // pending loads are then dropped before the view frees its resources.
                appBus.unRegister(this);
                disposables.clear();
                view.releaseResources();
                break;
        }
    }

    @Override
    public StoryConfig getStoryConfig() {
        return config.getStoryConfig();
    }

    @Override
    public void addContentOverCamera() {
        getSupportPresenter().openCameraFromEditor();
    }

    @Override
    public void addContentOverGallery() {
        getSupportPresenter().openGalleryFromEditor();
    }

    @Override
    public void cancelStory() {
        getSupportPresenter().cancelEditor();
    }

    /**
     * Does not wait: the outcome comes back through handle. A second call before the answer
     * replaces the pending request, so the answer to the first one is then ignored.
     */
    @Override
    public void completeStory(byte[] content, StoryMetaData metaData, AddStoryPageHolder.CompleteProgressListener listener) {
        StoryEditorContract.CreateStoryParameters parameters = getSupportPresenter().getCreateStoryParameters();
        addStoryEvent = new AddStoryEvent(parameters.getRoomId(), parameters.getReplyOnStoryType(),
                parameters.getStartedSource(), metaData, content, listener);
        LogUtils.LOGI(TAG, "Add story: " + addStoryEvent);
        appBus.postOverBackground(addStoryEvent);
    }

    @SuppressWarnings("unused")
    @BusSubscribe(handlerUI = true)
    public void handle(AddedStoryEvent event) {
        // Only the answer to this editor's own request counts.
        if (addStoryEvent == null || event.initEvent != addStoryEvent) {
            return;
        }
        // Cleared before anything else, so later resume events restore the preview again and a
        // repeated answer is ignored.
        addStoryEvent = null;

        AddStoryEvent request = event.initEvent;
        StoryMetaData metaData = request.storyMetaData;
        // Read once and used for both the success and the error report.
        int storyItems = storiesModel.getStoriesCount(request.roomId);
        if (event.error == null) {
            statsRegistrar.addStory(request.roomId,
                    metaData.getBusinessStoryType(),
                    request.source,
                    storyItems,
                    userRoomsModel.getRoomParticipants(request.roomId),
                    userRoomsModel.getConferenceParticipants(request.roomId),
                    metaData.isDrawing(),
                    metaData.isHasZoom(),
                    metaData.isHasRotation(),
                    metaData.isHasFilter(),
                    BusinessAnalyticsTracker.StoryType.getFromStoryType(request.replyOn),
                    metaData.getTextCount(),
                    metaData.getPhotoCount(),
                    metaData.getVideoCount(),
                    System.currentTimeMillis() - request.created,
                    request.content.length,
                    metaData.getVideoDuration(),
                    metaData.getGifCount());
            getSupportPresenter().storyAdded();
        } else {
            statsRegistrar.addStoryError(metaData.getBusinessStoryType(), storyItems, request.content.length, event.error);
            // A generic error event goes out over the bus in addition to the stats report.
            appBus.postOverBackground(new OperationErrorEvent());
            // Back to editing, so the user can try again.
            view.resumePreview();
        }
    }

    private void resumePreview() {
        // While a story is being published the editor stays in its submit state.
        if (addStoryEvent == null) {
            view.resumePreview();
        }
    }

    /**
     * Asked anew on each call; the fragment resolves it through its host activity.
     */
    private StoryEditorContract.StoryEditorSupportPresenter getSupportPresenter() {
        return view.getStoryEditorSupportPresenter();
    }

    /**
     * Decodes the new content off the UI thread and adds it to the editor in the order given.
     */
    private void loadNewContent(StoryEditorContract.Instrument instrument) {
        // Taken on the calling thread before going async; since the host hands each item out once,
        // a later call only gets what was added since.
        List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> content = getSupportPresenter().takeNewContent();
        // The resolver and scale bounds are read here on the calling thread and captured by the
        // background work.
        ContentResolver contentResolver = view.getActivity().getContentResolver();
        ImageScaleConfig scaleConfig = getStoryConfig().getImageScaleConfig();
        disposables.add(Single.fromCallable(() -> {
            // Each decoded item becomes the editor call that adds it.
            List<Runnable> additions = new ArrayList<>();
            for (Pair<AddStoryContract.InviteParameters.ContentType, Uri> item : content) {
                Uri uri = item.second;
                if (uri == null) {
                    continue;
                }
                try {
                    // Videos are not decoded here; the URI itself goes to the editor as its data
                    // source.
                    if (item.first == AddStoryContract.InviteParameters.ContentType.VIDEO) {
                        additions.add(() -> view.addStoryVideo(uri));
                    } else {
                        // Every non-video item is decoded, scaled to the width and height from the
                        // image scale config, before its MIME type is checked.
                        Bitmap bitmap = BitmapUtil.getBitmap(contentResolver, uri,
                                scaleConfig.getScaleImageIntoWidth(), scaleConfig.getScaleImageIntoHeight());
                        if ("image/gif".equals(getMimeType(contentResolver, uri))) {
                            additions.add(() -> view.addStoryGif(bitmap, uri));
                        } else {
                            additions.add(() -> view.addStoryPhoto(bitmap));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "Can't load story content " + uri, e);
                    Crashlytics.logException(e);
                }
            }
            return additions;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(additions -> {
                    for (Runnable addition : additions) {
                        addition.run();
                    }
                    // Runs after the content is in place, so the instrument applies to a loaded
                    // editor; null, as when the editor is shown again, selects nothing.
                    if (instrument != null) {
                        view.selectInstrument(instrument);
                    }
                }, e -> appBus.postOverBackground(new OperationErrorEvent())));
    }

    private static String getMimeType(ContentResolver contentResolver, Uri uri) {
        String type = contentResolver.getType(uri);
        // Falls back to the extension when the resolver knows no type: a URI ending in .GIF is
        // lowered to gif and maps to image/gif, while a URI with no extension yields null and is
        // treated as a photo.
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }
        return type;
    }
}
