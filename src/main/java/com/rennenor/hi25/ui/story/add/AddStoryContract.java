/*
 * Declares the interfaces that connect the add-story activity and its presenter. View combines the
 * activity-side contracts of the camera, editor, gallery and permission screens with fragment
 * navigation by tag. Presenter combines those screens' support presenters with lifecycle and Back
 * handling. InviteParameters carries what the activity was started with.
 */
package com.rennenor.hi25.ui.story.add;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Pair;

import com.rennenor.hi25.ui.LifecycleListener;
import com.rennenor.hi25.ui.camera.CameraContract;
import com.rennenor.hi25.ui.editor.StoryEditorContract;
import com.rennenor.hi25.ui.gallery.GalleryContract;
import com.rennenor.hi25.ui.permission.Permission;
import com.rennenor.hi25.ui.permission.PermissionContract;

import java.util.List;

public class AddStoryContract {

    public interface InviteParameters extends StoryEditorContract.CreateStoryParameters {

        public enum ContentType {
            VIDEO,
            IMAGE
        }

        /**
         * Each pair holds a content type and its Uri. The list is null when there is no starting
         * content, and can be empty after a multiple share whose items all had unusable types.
         */
        List<Pair<ContentType, Uri>> getStartedContent();
        StoryEditorContract.Instrument getReplyInstrument();
    }

    interface View extends CameraContract.ActivityView,
            StoryEditorContract.ActivityView,
            GalleryContract.ActivityView,
            PermissionContract.ActivityView {

        void showCancelDialog(DialogInterface.OnClickListener callback);

        void openPermissionFragment(String targetFragmentTag, Permission permission);

        void openCameraFragment(String targetFragmentTag);

        void openGalleryFragment(String targetFragmentTag);

        void openStoryEditorFragment(String tag);

        boolean isOpenFragment(String tag);

        void closeFragment(String tag);

        Activity getContext();
    }

    interface Presenter extends LifecycleListener<Activity>,
            CameraContract.CameraSupportPresenter,
            StoryEditorContract.StoryEditorSupportPresenter,
            GalleryContract.GallerySupportPresenter,
            PermissionContract.PermissionSupportPresenter {

        /**
         * Returns true when the presenter consumed the Back press, which stops the activity's
         * default Back handling.
         */
        boolean processOnBackPressed();
    }

}
