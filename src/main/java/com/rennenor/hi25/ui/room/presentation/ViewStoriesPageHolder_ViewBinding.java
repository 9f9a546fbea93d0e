/*
 * Connects a ViewStoriesPageHolder to an inflated story page the same way: the constructor looks
 * up fifteen required views by id, casts those that need a type, and stores them in the holder. It
 * attaches five click listeners, for cancel, menu, reply line, reply text and reply camera, that
 * call holder methods. The five views that got listeners are kept here so unbind can detach them.
 * unbind clears everything once; a second call throws.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.widget.ProgressWheel;

public class ViewStoriesPageHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which makes a repeated unbind throw.
   */
  private ViewStoriesPageHolder target;

  /**
   * Views kept only for detaching listeners: view2131296701 is cancel, view2131296708 menu,
   * view2131296713 reply line, view2131296714 reply text and view2131296712 reply camera.
   */
  private View view2131296701;

  private View view2131296708;

  private View view2131296713;

  private View view2131296714;

  private View view2131296712;

  public ViewStoriesPageHolder_ViewBinding(final ViewStoriesPageHolder target, View source) {
    this.target = target;

    View view;
    // These fields take a plain View, so no cast type is passed; a missing id still throws here.
    target.decorator = Utils.findRequiredView(source, R.id.view_stories_decorator, "field 'decorator'");
    target.root = Utils.findRequiredView(source, R.id.view_stories_root, "field 'root'");
    target.avatar = Utils.findRequiredView(source, R.id.view_stories_avatar, "field 'avatar'");
    target.userName = Utils.findRequiredViewAsType(source, R.id.view_stories_user_name, "field 'userName'", TextView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.view_stories_photo, "field 'photo'", ImageView.class);
    // Typed lookups: if the layout holds a different view class at one of these ids, binding fails
    // here instead of later in the holder.
    target.textureView = Utils.findRequiredViewAsType(source, R.id.view_stories_texture_view, "field 'textureView'", TextureView.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.view_stories_wait, "field 'progressWheel'", ProgressWheel.class);
    // Each tappable view is found once and reused for the field cast, the stored reference and its
    // debounced listener.
    view = Utils.findRequiredView(source, R.id.view_stories_cancel, "field 'cancel' and method 'viewStoriesCancel'");
    target.cancel = Utils.castView(view, R.id.view_stories_cancel, "field 'cancel'", ImageButton.class);
    view2131296701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewStoriesCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_stories_menu, "field 'menu' and method 'viewStoriesMenu'");
    target.menu = Utils.castView(view, R.id.view_stories_menu, "field 'menu'", ImageButton.class);
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewStoriesMenu();
      }
    });
    // Display-only views: assigned to the holder but given no listener and not kept here.
    target.clock = Utils.findRequiredViewAsType(source, R.id.view_stories_clock, "field 'clock'", ImageView.class);
    target.leftTime = Utils.findRequiredViewAsType(source, R.id.view_stories_left_time, "field 'leftTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_stories_reply_line, "field 'replyLine' and method 'onReplyLine'");
    target.replyLine = Utils.castView(view, R.id.view_stories_reply_line, "field 'replyLine'", ImageButton.class);
    view2131296713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_stories_reply_text, "field 'replyText' and method 'openReplyText'");
    target.replyText = Utils.castView(view, R.id.view_stories_reply_text, "field 'replyText'", ImageButton.class);
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openReplyText();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_stories_reply_camera, "field 'replyCamera' and method 'onReplyCamera'");
    target.replyCamera = Utils.castView(view, R.id.view_stories_reply_camera, "field 'replyCamera'", ImageButton.class);
    view2131296712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyCamera();
      }
    });
    // Looked up after the listeners; each lookup is independent, so this order does not change the
    // result.
    target.progressBarView = Utils.findRequiredView(source, R.id.view_stories_progress, "field 'progressBarView'");
  }

  @Override
  public void unbind() {
    ViewStoriesPageHolder target = this.target;
    // Clearing this field first means the check catches any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.decorator = null;
    target.root = null;
    target.avatar = null;
    target.userName = null;
    target.photo = null;
    target.textureView = null;
    target.progressWheel = null;
    target.cancel = null;
    target.menu = null;
    target.clock = null;
    target.leftTime = null;
    target.replyLine = null;
    target.replyText = null;
    target.replyCamera = null;
    target.progressBarView = null;

    // All five listeners here are click listeners, so only setOnClickListener(null) is needed to
    // stop the views from calling the unbound holder.
    view2131296701.setOnClickListener(null);
    view2131296701 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296713.setOnClickListener(null);
    view2131296713 = null;
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
    view2131296712.setOnClickListener(null);
    view2131296712 = null;
  }
}
