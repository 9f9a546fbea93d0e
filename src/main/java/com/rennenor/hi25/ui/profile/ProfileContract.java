/*
 * Declares the contract between the profile screen's view, its presenter and the GL render
 * manager. The presenter receives user actions such as name editing, avatar editing, stub
 * selection, gallery opening and surface taps. It drives the View through its setters and the
 * ProfileState and AvatarEditState values. RenderManager owns the GLSurfaceView and reports back
 * through the InitResult and GrabResult callbacks.
 */
package com.rennenor.hi25.ui.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;

import com.rennenor.hi25.config.ProfileConfig;
import com.rennenor.hi25.profile.AvatarStub;
import com.rennenor.hi25.ui.LifecycleListener;

public interface ProfileContract {

    interface View {

        /**
         * Switches the view between the four ProfileState screens.
         */
        void showState(ProfileState state);

        Context getContext();

        void setPreviewState(boolean editEn);

        void setNameEditState(boolean editEn);

        void setProfileName(String name);

        void setProfileNameEditor(String name);

        void setProfileNameSubmitEnabled(boolean submitEnabled);

        void setAvatarEditState(boolean editEn);

        void setProfileSelectAvatarStubSubmitEnabled(boolean submitEnabled);

        void setProfileSelectAvatarStubPosition(AvatarStub avatarId);

        void setProfileAvatarStub(AvatarStub avatarId, boolean refresh);

        void setProfileAvatarSelectStub(int uid);

        void showAvatarEditState(AvatarEditState state);

        /**
         * setProfileAvatar sets the avatar bitmap itself, while showGrabbedAvatar takes a bitmap
         * such as the one GrabResult delivers.
         */
        void setProfileAvatar(Bitmap bmp);

        void showGrabbedAvatar(Bitmap bmp);

        void serProfileAvatarLoading();
    }

    interface Presenter extends LifecycleListener<Fragment> {

        ProfileConfig getProfileConfig();

        boolean processOnBackPressed();

        void initSurface(GLSurfaceView glSurfaceView);

        void handleSingleTapOnSurface(float nx, float ny);

        void editName();

        void closeEditNameScreen();

        void submitEditNameScreen(String name);

        void profileNameChanged(String name);

        void editAvatar();

        void closeEditAvatarScreen();

        void submitEditAvatarScreen();

        void retakeEditAvatarScreen();

        void submitShowGallery();

        void startSelectAvatarStub();

        void closeSelectAvatarStubScreen();

        void submitSelectAvatarStub(AvatarStub stub);

        void closePreviewScreen();
    }

    /**
     * Camera preview with the GL composite of the profile screen, and the callback types for
     * render setup and frame grabbing.
     */
    interface RenderManager {

        void init(GLSurfaceView surface, InitResult callback);
        /**
         * Takes surface coordinates and tells whether they fall on the photo area.
         */
        boolean isClickOnPhoto(float x, float y);
        /**
         * The captured bitmap comes back only through GrabResult.success; this interface declares
         * no failure callback.
         */
        void grabImage(GrabResult result);
        void stopCapture();
        void startCapture();
        void pauseSurface();
        void resumeSurface();
        void destroy();

        /**
         * error and success report how init ended; firstFrameAvailable is a separate notification.
         */
        interface InitResult {
            void error(Exception e);
            void success();
            void firstFrameAvailable();
        }

        interface GrabResult {
            void success(Bitmap bitmap);
        }
    }

    enum ProfileState {
        PREVIEW, NAME_EDIT, AVATAR_EDIT, SELECT_STUB
    }

    /**
     * Values passed to showAvatarEditState; INITIALIZATION_FAILED is the only failure value.
     */
    enum AvatarEditState {
        INITIALIZATION, INITIALIZATION_FAILED,
        CAMERA_INITIALIZATION, CAPTURING, GRABBING, DETECTING, WAIT_SUBMIT, WAIT_RETAKE, UPLOADING
    }
}
