/*
 * Groups the interfaces that connect the camera screen. View is what the presenter drives, and
 * Presenter takes user actions and Fragment lifecycle events from the view. CameraSupportPresenter
 * is reached through the hosting activity's ActivityView and receives captured media URIs and
 * close or gallery requests that leave the camera screen.
 */
package com.rennenor.hi25.ui.camera;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;

import com.rennenor.hi25.ui.LifecycleListener;

public class CameraContract {
    public interface CameraSupportPresenter {
        void openGalleryFromCamera();

        void closeCamera();

        void capturedVideo(Uri uri);

        void capturedImage(Uri uri);
    }


    public static interface View {
        boolean isHidden();

        TextureView getTextureView();

        FragmentActivity getActivity();

        CameraSupportPresenter getCameraSupportPresenter();

        void setGalleryButtonWithImage(Uri uri);

        void setGalleryButtonWithoutImage();

        void setFlashButtonState(FlashState flashState);

        void onCameraFocusStarted();

        void onCameraFocusFinished();

        void onStartVideoRecord();

        /**
         * The presenter only moves between OFF and AUTO, and the fragment shows the auto icon for
         * any value other than OFF and ON.
         */
        enum FlashState {
            OFF,
            AUTO,
            ON
        }
    }

    public static interface Presenter extends LifecycleListener<Fragment> {
        void openGallery();

        void switchCamera();

        void switchFlash();

        void tapePhoto();

        void startRecordVideo();

        void stopRecordVideo();

        void closeCamera();

        /**
         * Maximum story video length in milliseconds, handed to the capture button when its
         * listener is set.
         */
        long getStoryDuration();
    }

    public interface ActivityView {
        CameraSupportPresenter getCameraSupportPresenter();
    }
}
