/*
 * Drives adding a story. On the first Start it parses the launch intent and opens the editor, the
 * gallery or the camera, putting a permission screen under the same tag when access is missing.
 * Camera and gallery results build up in newContent, and an editor is opened to take them. Closing
 * a capture screen with no editor behind it records a cancel and finishes the activity.
 * requestedPermission links a permission screen to the later grant, and parameters marks that the
 * flow has begun.
 */
package com.rennenor.hi25.ui.story.add;

import android.app.Activity;
import android.net.Uri;
import android.util.Pair;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.config.VideoChatConfig;
import com.rennenor.hi25.resources.StoryResourcesCache;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.story.StoriesModel;
import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.permission.Permission;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs the add-story flow of AddStoryActivity: the permission screens, camera and gallery in
 * full_content, and the editor in main_content, which publishes the story.
 */
public class AddStoryPresenter implements AddStoryContract.Presenter {

    private static final String TAG = LogUtils.makeLogTag(AddStoryPresenter.class);

    /**
     * A permission screen opens under the tag of the screen it guards, so granting replaces it and
     * closing the tag closes whichever of the two is shown.
     */
    static final String CAMERA = "camera";
    static final String GALLERY = "gallery";
    // AddStoryActivity looks the editor up by this literal.
    static final String EDITOR = "editor";

    /**
     * Assigned by the members injector after construction, so none of these fields can be used
     * from the constructor.
     */
    @Inject
    protected AppBus appBus;

    @Inject
    protected VideoChatConfig config;

    @Inject
    protected StoriesModel storiesModel;

    @Inject
    protected StatsRegistrar statsRegistrar;

    @Inject
    protected StoryResourcesCache storyResourcesCache;

    private final AddStoryContract.View view;
    /**
     * Null until the first Start; after that it marks that the flow has begun.
     */
    private AddStoryContract.InviteParameters parameters;
    /**
     * Content not yet taken by the editor.
     */
    private final List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> newContent = new ArrayList<>();
    /**
     * The permission screen shown, so a grant reported again on resume opens nothing twice.
     */
    private Permission requestedPermission;

    AddStoryPresenter(AddStoryContract.View view) {
        this.view = view;
    }

    @Override
    public void onLifecycleEvent(Activity activity, LifecycleListener.Event event) {
        switch (event) {
            case Start:
                // Only the first Start of this presenter starts the flow, so returning from the
                // background opens no screen twice.
                if (parameters == null) {
                    start(activity);
                }
                break;
            case Destroy:
                // The captured files are needed no longer once the flow is over.
                if (activity.isFinishing()) {
                    // Runs on the io scheduler with errors swallowed and nothing awaited; a
                    // destroy for a configuration change is not finishing and keeps the files.
                    storyResourcesCache.clearResourcesForNewStory().subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
                }
                break;
        }
    }

    private void start(Activity activity) {
        parameters = AddStoryIntentUtil.parseInviteParameters(activity.getContentResolver(), activity.getIntent());
        LogUtils.LOGI(TAG, "Add story from " + parameters.getStartedSource() + " into room " + parameters.getRoomId());
        // Screens restored with the activity carry on as they were.
        if (view.isOpenFragment(EDITOR) || view.isOpenFragment(CAMERA) || view.isOpenFragment(GALLERY)) {
            // A restored camera tag without camera access means the permission screen is what is
            // showing, so the pending permission is set again for the grant to open the camera.
            if (view.isOpenFragment(CAMERA) && !Permission.CAMERA_FRAGMENT.isHavePermission(view.getContext())) {
                requestedPermission = Permission.CAMERA_FRAGMENT;
            } else if (view.isOpenFragment(GALLERY) && !Permission.GALLERY_FRAGMENT.isHavePermission(view.getContext())) {
                requestedPermission = Permission.GALLERY_FRAGMENT;
            }
            // Nothing new is opened on restore, even when no permission is pending.
            return;
        }
        List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> startedContent = parameters.getStartedContent();
        // The first screen is chosen here: content passed in goes straight to the editor, a
        // gallery source opens the gallery, and any other source, null included, opens the camera.
        if (startedContent != null && !startedContent.isEmpty()) {
            newContent.addAll(startedContent);
            view.openStoryEditorFragment(EDITOR);
        } else if (parameters.getStartedSource() == BusinessAnalyticsTracker.StorySource.gallery) {
            openGallery();
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        if (Permission.CAMERA_FRAGMENT.isHavePermission(view.getContext())) {
            view.openCameraFragment(CAMERA);
        } else {
            // Recorded before the screen opens so that the grant can be matched to it.
            requestedPermission = Permission.CAMERA_FRAGMENT;
            view.openPermissionFragment(CAMERA, Permission.CAMERA_FRAGMENT);
        }
    }

    private void openGallery() {
        if (Permission.GALLERY_FRAGMENT.isHavePermission(view.getContext())) {
            view.openGalleryFragment(GALLERY);
        } else {
            requestedPermission = Permission.GALLERY_FRAGMENT;
            view.openPermissionFragment(GALLERY, Permission.GALLERY_FRAGMENT);
        }
    }

    /**
     * Closes the camera or gallery. Without an editor behind it the story is abandoned.
     */
    private void close(String tag, BusinessAnalyticsTracker.CancelAddStorySource source, BusinessAnalyticsTracker.CancelAddStoryType type) {
        view.closeFragment(tag);
        // With the editor still open underneath, closing just returns to it and the story stays.
        if (!view.isOpenFragment(EDITOR)) {
            // The cancel is logged with the room's current story count.
            statsRegistrar.cancelAddStory(source, type, getStoryItems());
            view.getContext().finish();
        }
    }

    private void addContent(AddStoryContract.InviteParameters.ContentType type, Uri uri, String fromTag) {
        // Kept until the editor calls takeNewContent, so several captures in a row are all handed
        // over.
        newContent.add(new Pair<>(type, uri));
        // An editor already open is shown again and takes the content then.
        view.closeFragment(fromTag);
        if (!view.isOpenFragment(EDITOR)) {
            view.openStoryEditorFragment(EDITOR);
        }
    }

    private void confirmCancel(BusinessAnalyticsTracker.CancelAddStoryType type) {
        // The listener logs the cancel as coming from the editor and finishes the activity; other
        // dialog outcomes do nothing here.
        view.showCancelDialog((dialog, which) -> {
            statsRegistrar.cancelAddStory(BusinessAnalyticsTracker.CancelAddStorySource.editor, type, getStoryItems());
            view.getContext().finish();
        });
    }

    private int getStoryItems() {
        // Counted for the room in the parsed parameters, so it needs start to have run.
        return storiesModel.getStoriesCount(parameters.getRoomId());
    }

    @Override
    public boolean processOnBackPressed() {
        // Camera and gallery are checked before the editor because they open over it; back there
        // closes them rather than asking to cancel.
        if (view.isOpenFragment(CAMERA)) {
            close(CAMERA, BusinessAnalyticsTracker.CancelAddStorySource.camera, BusinessAnalyticsTracker.CancelAddStoryType.back);
        } else if (view.isOpenFragment(GALLERY)) {
            close(GALLERY, BusinessAnalyticsTracker.CancelAddStorySource.gallery, BusinessAnalyticsTracker.CancelAddStoryType.back);
        } else if (view.isOpenFragment(EDITOR)) {
            confirmCancel(BusinessAnalyticsTracker.CancelAddStoryType.back);
        } else {
            // False lets the activity handle back itself.
            return false;
        }
        return true;
    }

    //
    // Permission support
    //

    @Override
    public void grantedPermission(Permission permission) {
        // Ignores any grant that is not for the pending screen, such as one reported again on
        // resume after it was handled.
        if (permission != requestedPermission) {
            return;
        }
        // Cleared before opening, so a repeat of the same grant is ignored.
        requestedPermission = null;
        if (permission == Permission.CAMERA_FRAGMENT) {
            view.openCameraFragment(CAMERA);
        } else {
            view.openGalleryFragment(GALLERY);
        }
    }

    @Override
    public void deniedPermission(Permission permission) {
        // A denial is not matched against the pending one; it closes the matching tag, which ends
        // the flow unless the editor is open.
        requestedPermission = null;
        if (permission == Permission.CAMERA_FRAGMENT) {
            close(CAMERA, BusinessAnalyticsTracker.CancelAddStorySource.camera, BusinessAnalyticsTracker.CancelAddStoryType.button);
        } else {
            close(GALLERY, BusinessAnalyticsTracker.CancelAddStorySource.gallery, BusinessAnalyticsTracker.CancelAddStoryType.button);
        }
    }

    //
    // Camera support
    //

    @Override
    public void openGalleryFromCamera() {
        // The gallery replaces the camera in the same container.
        openGallery();
    }

    @Override
    public void closeCamera() {
        close(CAMERA, BusinessAnalyticsTracker.CancelAddStorySource.camera, BusinessAnalyticsTracker.CancelAddStoryType.button);
    }

    @Override
    public void capturedVideo(Uri uri) {
        addContent(AddStoryContract.InviteParameters.ContentType.VIDEO, uri, CAMERA);
    }

    @Override
    public void capturedImage(Uri uri) {
        addContent(AddStoryContract.InviteParameters.ContentType.IMAGE, uri, CAMERA);
    }

    //
    // Gallery support
    //

    @Override
    public void closeGallery() {
        close(GALLERY, BusinessAnalyticsTracker.CancelAddStorySource.gallery, BusinessAnalyticsTracker.CancelAddStoryType.button);
    }

    @Override
    public void openCameraFromGallery() {
        openCamera();
    }

    @Override
    public void selectedImage(Uri uri) {
        addContent(AddStoryContract.InviteParameters.ContentType.IMAGE, uri, GALLERY);
    }

    @Override
    public void selectedVideo(Uri uri) {
        addContent(AddStoryContract.InviteParameters.ContentType.VIDEO, uri, GALLERY);
    }

    //
    // Story editor support
    //

    @Override
    public StoryEditorContract.CreateStoryParameters getCreateStoryParameters() {
        // The parsed invite parameters double as the editor's create parameters.
        return parameters;
    }

    @Override
    public List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> takeNewContent() {
        // Copies, then clears, so each item is handed over once: after an image and a video are
        // captured, the first call returns both and a second returns an empty list.
        List<Pair<AddStoryContract.InviteParameters.ContentType, Uri>> result = new ArrayList<>(newContent);
        newContent.clear();
        return result;
    }

    @Override
    public StoryEditorContract.Instrument getStartInstrument() {
        // The tool the editor starts with comes from the parsed invite parameters.
        return parameters.getReplyInstrument();
    }

    @Override
    public void openCameraFromEditor() {
        openCamera();
    }

    @Override
    public void openGalleryFromEditor() {
        openGallery();
    }

    @Override
    public void cancelEditor() {
        confirmCancel(BusinessAnalyticsTracker.CancelAddStoryType.button);
    }

    @Override
    public void storyAdded() {
        // Finishing the activity makes its later Destroy event clear the cached story files.
        view.getContext().finish();
    }
}
