/*
 * Connects CameraFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it into the fragment's fields and attaches debounced click listeners that call the
 * fragment's handlers. unbind clears those fields and listeners again. The four view fields keep
 * the clicked views only so unbind can detach their listeners, and the close button has a handler
 * but no fragment field.
 */
package com.rennenor.hi25.ui.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;
import com.rennenor.hi25.camera.AutoFitTextureView;

public class CameraFragment_ViewBinding implements Unbinder {
  private CameraFragment target;

  private View view2131296661;

  private View view2131296664;

  private View view2131296662;

  private View view2131296663;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type, and the
   * message names the field or method involved. The debouncing listeners ignore clicks that arrive
   * before the previous one has been let through.
   */
  public CameraFragment_ViewBinding(final CameraFragment target, View source) {
    this.target = target;

    View view;
    target.textureView = Utils.findRequiredViewAsType(source, R.id.camera_texture_view, "field 'textureView'", AutoFitTextureView.class);
    target.lastTakenImage = Utils.findRequiredViewAsType(source, R.id.last_taken_image, "field 'lastTakenImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gallery_button, "field 'galleryButton' and method 'onGalleryClick'");
    target.galleryButton = Utils.castView(view, R.id.gallery_button, "field 'galleryButton'", ImageView.class);
    view2131296664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
    target.captureButton = Utils.findRequiredViewAsType(source, R.id.capture_button, "field 'captureButton'", CaptureButton.class);
    view = Utils.findRequiredView(source, R.id.flash_button, "field 'flashButton' and method 'onFlashClick'");
    target.flashButton = Utils.castView(view, R.id.flash_button, "field 'flashButton'", ImageView.class);
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlashClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_flip, "field 'cameraFlip' and method 'onFlipClick'");
    target.cameraFlip = Utils.castView(view, R.id.camera_flip, "field 'cameraFlip'", ImageView.class);
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClick'");
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields stops the fragment from holding views after its layout
    // is gone.
    target.textureView = null;
    target.lastTakenImage = null;
    target.galleryButton = null;
    target.captureButton = null;
    target.flashButton = null;
    target.cameraFlip = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the fragment.
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
  }
}
