package com.rennenor.hi25.ui.gallery;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rennenor.hi25.ui.LifecycleListener;

import java.util.List;

/**
 * Contract between the in-app gallery screen, its presenter and the hosting activity.
 * GalleryFragment implements View and GalleryPresenter implements Presenter.
 */
public class GalleryContract {

    /**
     * The activity hosting GalleryFragment must implement this, because the fragment casts its
     * activity to it.
     */
    public interface ActivityView {
        GallerySupportPresenter getGallerySupportPresenter();
    }

    /**
     * Receives the gallery's close, camera and selection results, as CameraSupportPresenter does
     * for the camera.
     */
    public interface GallerySupportPresenter {
        void closeGallery();

        void openCameraFromGallery();

        void selectedImage(Uri uri);

        void selectedVideo(Uri uri);
    }

    /**
     * One image or video of the media store.
     */
    public static class GalleryItem {
        public final Uri uri;
        public final boolean video;
        public final String mimeType;
        public final int width;
        public final int height;

        public GalleryItem(Uri uri, boolean video, String mimeType, int width, int height) {
            this.uri = uri;
            this.video = video;
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
        }
    }

    public interface View {
        FragmentActivity getActivity();

        GallerySupportPresenter getGallerySupportPresenter();

        void showItems(List<GalleryItem> items);
    }

    public interface Presenter extends LifecycleListener<Fragment> {
        void selectItem(GalleryItem item);

        void openCamera();

        void closeGallery();
    }
}
