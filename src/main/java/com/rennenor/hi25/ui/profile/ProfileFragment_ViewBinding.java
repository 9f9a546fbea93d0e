/*
 * Connects the profile fragment to its inflated layout: the constructor finds each required view
 * under a source view, stores it in a matching field of the fragment and, for tappable views,
 * attaches a debounced click listener that calls one fragment method. Each view that gets a
 * listener is also kept in a private field here, so unbind can later detach that listener after
 * the fragment's own fields are cleared. The constructor must run before unbind, and unbind may
 * run only once per instance, since a second call finds the target already null and throws
 * IllegalStateException.
 */
package com.rennenor.hi25.ui.profile;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private ProfileFragment target;

  /**
   * This and the following View fields each hold one view that has a click listener, so unbind can
   * remove the listener without reading the fragment fields it has already nulled.
   */
  private View viewProfileName;

  private View viewProfileAvatarPreviewSelectedStub;

  private View viewProfileAvatarPreviewDefaultStub;

  private View viewAvatarPreview;

  private View viewProfileCloseButton;

  private View viewProfileNameEditSubmitButton;

  private View viewProfileAvatarEditCloseButton;

  private View viewProfileAvatarEditSubmitButton;

  private View viewProfileAvatarEditRetakeButton;

  private View viewProfileAvatarEditGalleryButton;

  private View viewProfileAvatarEditSelectStub;

  private View viewProfileAvatarEditSelectStubSubmitButton;

  private View viewProfileAvatarEditSelectStubCancelButton;

  /**
   * Held only so its listener can be removed; unlike the other clickable views, no fragment field
   * receives this view.
   */
  private View viewProfileNameEditClose;

  /**
   * Source is the root searched for every id; a required lookup that finds nothing, or a cast to
   * the wrong type, stops the constructor, and the quoted string names the field or method in that
   * failure, so the fragment may be left partly bound.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is found once, then cast for the field,
    // saved for unbind and given its listener.
    View view;
    // The four root containers are stored as plain View, with no cast.
    target.profilePreviewRoot = Utils.findRequiredView(source, R.id.profile_preview_root, "field 'profilePreviewRoot'");
    target.profileNameEditRoot = Utils.findRequiredView(source, R.id.profile_name_edit_root, "field 'profileNameEditRoot'");
    target.profileAvatarEditRoot = Utils.findRequiredView(source, R.id.profile_avatar_edit_root, "field 'profileAvatarEditRoot'");
    target.profileAvatarEditSelectStubRoot = Utils.findRequiredView(source, R.id.profile_avatar_edit_select_stub_root, "field 'profileAvatarEditSelectStubRoot'");
    target.profilePreviewTitle = Utils.findRequiredViewAsType(source, R.id.profile_preview_title, "field 'profilePreviewTitle'", TextView.class);
    target.profilePreviewSubTitle = Utils.findRequiredViewAsType(source, R.id.profile_preview_sub_title, "field 'profilePreviewSubTitle'", TextView.class);
    // Looked up uncast first because the same object must both be cast to TextView for the field
    // and keep its listener; castView fails if the view under this id is not a TextView.
    view = Utils.findRequiredView(source, R.id.profile_name, "field 'profileName' and method 'onEditNameClick'");
    target.profileName = Utils.castView(view, R.id.profile_name, "field 'profileName'", TextView.class);
    viewProfileName = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap on the name does not
    // call onEditNameClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the captured constructor parameter, not this.target, so the listener keeps calling
        // the fragment even after unbind nulls this.target; unbind therefore removes each listener
        // explicitly.
        target.onEditNameClick();
      }
    });
    // Three different avatar views lead to three methods: the selected stub calls
    // onEditAvatarClick2, the default stub onEditAvatarClick1 and the avatarPreview button
    // onEditAvatarClick3.
    view = Utils.findRequiredView(source, R.id.profile_avatar_preview_selected_stub, "field 'profileAvatarPreviewSelectedStub' and method 'onEditAvatarClick2'");
    target.profileAvatarPreviewSelectedStub = Utils.castView(view, R.id.profile_avatar_preview_selected_stub, "field 'profileAvatarPreviewSelectedStub'", ImageView.class);
    viewProfileAvatarPreviewSelectedStub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditAvatarClick2();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_preview_default_stub, "field 'profileAvatarPreviewDefaultStub' and method 'onEditAvatarClick1'");
    target.profileAvatarPreviewDefaultStub = Utils.castView(view, R.id.profile_avatar_preview_default_stub, "field 'profileAvatarPreviewDefaultStub'", ImageView.class);
    viewProfileAvatarPreviewDefaultStub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditAvatarClick1();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatarPreview, "field 'avatarPreview' and method 'onEditAvatarClick3'");
    target.avatarPreview = Utils.castView(view, R.id.avatarPreview, "field 'avatarPreview'", ImageButton.class);
    viewAvatarPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditAvatarClick3();
      }
    });
    // Found and typed only; this image gets no listener, so taps on it are not handled here.
    target.avatarPreviewForeground = Utils.findRequiredViewAsType(source, R.id.avatarPreviewForeground, "field 'avatarPreviewForeground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.profile_close_button, "field 'profileCloseButton' and method 'onClose'");
    target.profileCloseButton = Utils.castView(view, R.id.profile_close_button, "field 'profileCloseButton'", TextView.class);
    viewProfileCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    // The name edit screen's title, subtitle and EditText are bound without listeners; only its
    // submit and close views are clickable.
    target.profileNameEditTitle = Utils.findRequiredViewAsType(source, R.id.profile_name_edit_title, "field 'profileNameEditTitle'", TextView.class);
    target.profileNameEditSubTitle = Utils.findRequiredViewAsType(source, R.id.profile_name_edit_sub_title, "field 'profileNameEditSubTitle'", TextView.class);
    target.profileNameEditor = Utils.findRequiredViewAsType(source, R.id.profile_name_editor, "field 'profileNameEditor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.profile_name_edit_submit_button, "field 'profileNameEditSubmitButton' and method 'onSubmitEditNameScreen'");
    // Assigned with no cast, so the field's declared type accepts any View, and any view type
    // under this id will bind.
    target.profileNameEditSubmitButton = view;
    viewProfileNameEditSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitEditNameScreen();
      }
    });
    target.profileAvatarEditTitle = Utils.findRequiredViewAsType(source, R.id.profile_avatar_edit_title, "field 'profileAvatarEditTitle'", TextView.class);
    target.profileAvatarEditSubTitle = Utils.findRequiredViewAsType(source, R.id.profile_avatar_edit_sub_title, "field 'profileAvatarEditSubTitle'", TextView.class);
    // The GLSurfaceView is only located and stored; no listener is attached here.
    target.glSurfaceViewProfile = Utils.findRequiredViewAsType(source, R.id.glSurfaceViewProfile, "field 'glSurfaceViewProfile'", GLSurfaceView.class);
    // Avatar edit screen actions follow, each a separate view and method: close, submit, retake,
    // gallery and selecting a stub.
    view = Utils.findRequiredView(source, R.id.profile_avatar_edit_close_button, "field 'profileAvatarEditCloseButton' and method 'onCloseEditAvatarScreen'");
    target.profileAvatarEditCloseButton = Utils.castView(view, R.id.profile_avatar_edit_close_button, "field 'profileAvatarEditCloseButton'", TextView.class);
    viewProfileAvatarEditCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseEditAvatarScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_edit_submit_button, "field 'profileAvatarEditSubmitButton' and method 'onSubmitEditAvatarScreen'");
    target.profileAvatarEditSubmitButton = Utils.castView(view, R.id.profile_avatar_edit_submit_button, "field 'profileAvatarEditSubmitButton'", ImageButton.class);
    viewProfileAvatarEditSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitEditAvatarScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_edit_retake_button, "field 'profileAvatarEditRetakeButton' and method 'onRetakeEditAvatarScreen'");
    target.profileAvatarEditRetakeButton = Utils.castView(view, R.id.profile_avatar_edit_retake_button, "field 'profileAvatarEditRetakeButton'", ImageButton.class);
    viewProfileAvatarEditRetakeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetakeEditAvatarScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_edit_gallery_button, "field 'profileAvatarEditGalleryButton' and method 'onSubmitShowGallery'");
    target.profileAvatarEditGalleryButton = Utils.castView(view, R.id.profile_avatar_edit_gallery_button, "field 'profileAvatarEditGalleryButton'", ImageButton.class);
    viewProfileAvatarEditGalleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitShowGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_edit_select_stub, "field 'profileAvatarEditSelectStub' and method 'onSubmitSelectAvatarStub'");
    target.profileAvatarEditSelectStub = Utils.castView(view, R.id.profile_avatar_edit_select_stub, "field 'profileAvatarEditSelectStub'", ImageButton.class);
    viewProfileAvatarEditSelectStub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitSelectAvatarStub();
      }
    });
    // Plain lookups with a type check; none of these three views gets a listener.
    target.profileAvatarGrabbed = Utils.findRequiredViewAsType(source, R.id.profile_avatar_grabbed, "field 'profileAvatarGrabbed'", ImageView.class);
    target.xViewCircle = Utils.findRequiredViewAsType(source, R.id.x_view_circle, "field 'xViewCircle'", ImageView.class);
    // AvatarStubsView is a view type from this same package, so the layout under this id must hold
    // that class or a subclass.
    target.profileAvatarEditAvatarStubs = Utils.findRequiredViewAsType(source, R.id.profile_avatar_edit_avatar_stubs, "field 'profileAvatarEditAvatarStubs'", AvatarStubsView.class);
    // The stub selection screen has its own submit and cancel controls, separate from the avatar
    // edit screen's submit and close.
    view = Utils.findRequiredView(source, R.id.profile_avatar_edit_select_stub_submit_button, "field 'profileAvatarEditSelectStubSubmitButton' and method 'onSubmitSelectAvatarStubButton'");
    target.profileAvatarEditSelectStubSubmitButton = Utils.castView(view, R.id.profile_avatar_edit_select_stub_submit_button, "field 'profileAvatarEditSelectStubSubmitButton'", ImageButton.class);
    viewProfileAvatarEditSelectStubSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitSelectAvatarStubButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_avatar_edit_select_stub_cancel_button, "field 'profileAvatarEditSelectStubCancelButton' and method 'onCloseSelectAvatarStubScreen'");
    target.profileAvatarEditSelectStubCancelButton = Utils.castView(view, R.id.profile_avatar_edit_select_stub_cancel_button, "field 'profileAvatarEditSelectStubCancelButton'", TextView.class);
    viewProfileAvatarEditSelectStubCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSelectAvatarStubScreen();
      }
    });
    // The description names only a method, since this view is used for its click alone and no
    // fragment field stores it.
    view = Utils.findRequiredView(source, R.id.profile_name_edit_close, "method 'onCloseEditNameScreen'");
    viewProfileNameEditClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseEditNameScreen();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before clearing the field, so the fragment's fields can still be reached
    // below while this.target already reads null.
    ProfileFragment target = this.target;
    // Guards against a second call; without it the field clearing below would throw a
    // NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields bound in the constructor, so the fragment keeps no references to these
    // views after unbind.
    target.profilePreviewRoot = null;
    target.profileNameEditRoot = null;
    target.profileAvatarEditRoot = null;
    target.profileAvatarEditSelectStubRoot = null;
    target.profilePreviewTitle = null;
    target.profilePreviewSubTitle = null;
    target.profileName = null;
    target.profileAvatarPreviewSelectedStub = null;
    target.profileAvatarPreviewDefaultStub = null;
    target.avatarPreview = null;
    target.avatarPreviewForeground = null;
    target.profileCloseButton = null;
    target.profileNameEditTitle = null;
    target.profileNameEditSubTitle = null;
    target.profileNameEditor = null;
    target.profileNameEditSubmitButton = null;
    target.profileAvatarEditTitle = null;
    target.profileAvatarEditSubTitle = null;
    target.glSurfaceViewProfile = null;
    target.profileAvatarEditCloseButton = null;
    target.profileAvatarEditSubmitButton = null;
    target.profileAvatarEditRetakeButton = null;
    target.profileAvatarEditGalleryButton = null;
    target.profileAvatarEditSelectStub = null;
    target.profileAvatarGrabbed = null;
    target.xViewCircle = null;
    target.profileAvatarEditAvatarStubs = null;
    target.profileAvatarEditSelectStubSubmitButton = null;
    target.profileAvatarEditSelectStubCancelButton = null;

    // Each saved view loses its listener before its field is nulled, because those listeners hold
    // the fragment and would still call into it.
    viewProfileName.setOnClickListener(null);
    viewProfileName = null;
    viewProfileAvatarPreviewSelectedStub.setOnClickListener(null);
    viewProfileAvatarPreviewSelectedStub = null;
    viewProfileAvatarPreviewDefaultStub.setOnClickListener(null);
    viewProfileAvatarPreviewDefaultStub = null;
    viewAvatarPreview.setOnClickListener(null);
    viewAvatarPreview = null;
    viewProfileCloseButton.setOnClickListener(null);
    viewProfileCloseButton = null;
    viewProfileNameEditSubmitButton.setOnClickListener(null);
    viewProfileNameEditSubmitButton = null;
    viewProfileAvatarEditCloseButton.setOnClickListener(null);
    viewProfileAvatarEditCloseButton = null;
    viewProfileAvatarEditSubmitButton.setOnClickListener(null);
    viewProfileAvatarEditSubmitButton = null;
    viewProfileAvatarEditRetakeButton.setOnClickListener(null);
    viewProfileAvatarEditRetakeButton = null;
    viewProfileAvatarEditGalleryButton.setOnClickListener(null);
    viewProfileAvatarEditGalleryButton = null;
    viewProfileAvatarEditSelectStub.setOnClickListener(null);
    viewProfileAvatarEditSelectStub = null;
    viewProfileAvatarEditSelectStubSubmitButton.setOnClickListener(null);
    viewProfileAvatarEditSelectStubSubmitButton = null;
    viewProfileAvatarEditSelectStubCancelButton.setOnClickListener(null);
    viewProfileAvatarEditSelectStubCancelButton = null;
    // Handled like the others even though no fragment field was set for this view.
    viewProfileNameEditClose.setOnClickListener(null);
    viewProfileNameEditClose = null;
  }
}
