/*
 * Camera screen that binds its layout views and creates and injects a CameraPresenter on attach.
 * It forwards button taps and capture-button gestures to that presenter. It also implements the
 * View calls the presenter uses to update the gallery thumbnail, flash icon and capture-button
 * modes. The presenter is registered through setLifecycleListener, and it must exist before
 * onViewCreated reads the story duration. That holds because onAttach runs before the view is
 * created.
 */
package com.rennenor.hi25.ui.camera;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennenor.hi25.ApplicationComponent;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.R;
import com.rennenor.hi25.camera.AutoFitTextureView;
import com.rennenor.hi25.ui.BaseFragment;

import com.bumptech.glide.request.RequestOptions;

public class CameraFragment extends BaseFragment implements CameraContract.View {

    @BindView(R.id.camera_texture_view)
    protected AutoFitTextureView textureView;

    @BindView(R.id.last_taken_image)
    protected ImageView lastTakenImage;

    @BindView(R.id.gallery_button)
    protected ImageView galleryButton;

    @BindView(R.id.capture_button)
    protected CaptureButton captureButton;

    @BindView(R.id.flash_button)
    protected ImageView flashButton;

    @BindView(R.id.camera_flip)
    protected ImageView cameraFlip;

    private CameraContract.Presenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here rather than in onCreateView so that getStoryDuration can already be called
        // in onViewCreated.
        presenter = createPresenter();
        setLifecycleListener(presenter);
    }

    private CameraContract.Presenter createPresenter() {
        // Field injection finishes before the presenter is returned, because its init and
        // getStoryDuration read the injected config, cache, stats and orientation objects.
        ApplicationComponent component = ((Hi25App) getActivity().getApplication()).component();
        CameraPresenter presenter = new CameraPresenter(this);
        component.inject(presenter);
        return presenter;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.fragment_camera, container, false);
        // Binding fills the @BindView fields and attaches the @OnClick handlers, so any of those
        // fields read before this call is still null.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The duration is the configured maximum video length in milliseconds, and each gesture
        // the capture button reports maps to one presenter call.
        captureButton.setCapturingListener(presenter.getStoryDuration(), new CaptureButton.Listener() {
            @Override
            public void snapshot() {
                presenter.tapePhoto();
            }

            @Override
            public void startCapturing() {
                presenter.startRecordVideo();
            }

            @Override
            public void stopCapturing() {
                presenter.stopRecordVideo();
            }

        });
    }

    @OnClick(R.id.gallery_button) void onGalleryClick() {
        presenter.openGallery();
    }

    @OnClick(R.id.camera_flip) void onFlipClick() {
        presenter.switchCamera();
        // The icon animation runs on every tap, whatever the controller does with the switch.
        rotateCameraFlipButton();
    }

    @OnClick(R.id.flash_button) void onFlashClick() {
        presenter.switchFlash();
    }

    @OnClick(R.id.close_button) void onCloseClick() {
        presenter.closeCamera();
    }

    @Override
    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public CameraContract.CameraSupportPresenter getCameraSupportPresenter() {
        // Requires the hosting activity to implement ActivityView; any other host makes this cast
        // throw a ClassCastException.
        return ((CameraContract.ActivityView)getActivity()).getCameraSupportPresenter();
    }

    @Override
    public void setGalleryButtonWithImage(Uri uri) {
        galleryButton.setImageResource(R.drawable.ic_gallery);
        lastTakenImage.setVisibility(android.view.View.VISIBLE);
        // Glide's disk cache is bypassed for this load, so the thumbnail is not served from a
        // disk-cached copy of an earlier file at the same URI.
        Glide.with(getContext())
                .load(uri)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(lastTakenImage);
    }

    @Override
    public void setGalleryButtonWithoutImage() {
        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout.
        lastTakenImage.setVisibility(android.view.View.INVISIBLE);
        galleryButton.setImageResource(R.drawable.ic_gallery_without_image);
    }

    @Override
    public void setFlashButtonState(FlashState flashState) {
        switch (flashState) {
            case OFF:
                flashButton.setImageResource(R.drawable.ic_flash_off);
                break;
            case ON:
                flashButton.setImageResource(R.drawable.ic_flash_on);
                break;
            // AUTO reaches this branch, as would any value not listed above, and it gets the
            // auto-flash icon.
            default:
                flashButton.setImageResource(R.drawable.ic_flash_auto);
        }
    }

    private void rotateCameraFlipButton() {
        // Resetting to 0 makes every tap animate a full 180-degree turn over 500 ms. Without it, a
        // second animation to 180 would start at 180 and show no movement.
        cameraFlip.setRotation(0);
        cameraFlip.animate().rotation(180).setDuration(500).start();
    }

    @Override
    public void onCameraFocusStarted() {
        // Called on the UI thread by the presenter's focus callbacks, which switch the capture
        // button in and out of its focusing look.
        captureButton.startFocusingMode();
    }

    @Override
    public void onCameraFocusFinished() {
        captureButton.stopFocusingMode();
    }

    @Override
    public void onStartVideoRecord() {
        captureButton.startRecordingMode();
    }
}
