/*
 * Connects a ViewScoresPageHolder to an inflated view tree. The constructor finds each required
 * view under source by id, casts it where the field needs a type, and stores it in the holder. It
 * also attaches listeners that send taps and the long press to holder methods. Each view that gets
 * a listener is also kept in a field here so that unbind can detach it. unbind may run once: it
 * clears the holder's fields and the listeners, and a second call throws.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;

public class ViewScoresPageHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private ViewScoresPageHolder target;

  /**
   * Views that received listeners, kept only so unbind can detach them: view2131296693 is the room
   * name, view2131296684 the gallery button, view2131296681 the camera button, view2131296687 the
   * invite button and view2131296682 the cancel view.
   */
  private View view2131296693;

  private View view2131296684;

  private View view2131296681;

  private View view2131296687;

  private View view2131296682;

  /**
   * Every lookup is required: if an id is missing under source or a view has the wrong type, the
   * Utils call throws, and the description string names the field or method in that error.
   */
  public ViewScoresPageHolder_ViewBinding(final ViewScoresPageHolder target, View source) {
    this.target = target;

    // Reused for each view that needs a field, a stored reference and a listener, so one lookup
    // serves all three.
    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'root'", ConstraintLayout.class);
    target.changeScoreArea = Utils.findRequiredView(source, R.id.view_scores_change_scores_area, "field 'changeScoreArea'");
    view = Utils.findRequiredView(source, R.id.view_scores_room_name, "field 'roomName' and method 'showTop'");
    target.roomName = Utils.castView(view, R.id.view_scores_room_name, "field 'roomName'", TextView.class);
    view2131296693 = view;
    // Returns showTop's result, so an empty or null score list leaves the long press unconsumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.showTop();
      }
    });
    target.lastLabel = Utils.findRequiredViewAsType(source, R.id.view_scores_last_label, "field 'lastLabel'", TextView.class);
    target.totalLabel = Utils.findRequiredViewAsType(source, R.id.view_scores_total_label, "field 'totalLabel'", TextView.class);
    target.totalScores = Utils.findRequiredViewAsType(source, R.id.view_scores_total_scores, "field 'totalScores'", TextView.class);
    target.memberScores = Utils.findRequiredViewAsType(source, R.id.view_scores_member_scores, "field 'memberScores'", TextView.class);
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.view_scores_member_count, "field 'memberCount'", TextView.class);
    target.addScores = Utils.findRequiredViewAsType(source, R.id.view_scores_add_scores, "field 'addScores'", TextView.class);
    target.addCount = Utils.findRequiredViewAsType(source, R.id.view_scores_add_count, "field 'addCount'", TextView.class);
    target.replyScores = Utils.findRequiredViewAsType(source, R.id.view_scores_reply_scores, "field 'replyScores'", TextView.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.view_scores_reply_count, "field 'replyCount'", TextView.class);
    target.viewScores = Utils.findRequiredViewAsType(source, R.id.view_scores_view_scores, "field 'viewScores'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.view_scores_view_count, "field 'viewCount'", TextView.class);
    target.addSnapsText = Utils.findRequiredViewAsType(source, R.id.view_scores_add_snaps_text, "field 'addSnapsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_scores_open_gallery, "field 'openGallery' and method 'openGallery'");
    target.openGallery = Utils.castView(view, R.id.view_scores_open_gallery, "field 'openGallery'", ImageButton.class);
    view2131296684 = view;
    // The debouncing listener filters rapid repeated taps before doClick, so a double tap does not
    // call the holder twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_scores_open_camera, "field 'openCamera' and method 'openCamera'");
    target.openCamera = Utils.castView(view, R.id.view_scores_open_camera, "field 'openCamera'", ImageButton.class);
    view2131296681 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_scores_invite_friends, "field 'inviteFriends' and method 'inviteFriends'");
    target.inviteFriends = Utils.castView(view, R.id.view_scores_invite_friends, "field 'inviteFriends'", ImageButton.class);
    view2131296687 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriends();
      }
    });
    // The holder has no field for the cancel view, so it is only stored here and given a listener.
    view = Utils.findRequiredView(source, R.id.view_scores_cancel, "method 'cancel'");
    view2131296682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before any other work, so a second call fails at
    // the check instead of clearing things again.
    ViewScoresPageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the holder's references; after this the holder must not touch its view fields.
    target.root = null;
    target.changeScoreArea = null;
    target.roomName = null;
    target.lastLabel = null;
    target.totalLabel = null;
    target.totalScores = null;
    target.memberScores = null;
    target.memberCount = null;
    target.addScores = null;
    target.addCount = null;
    target.replyScores = null;
    target.replyCount = null;
    target.viewScores = null;
    target.viewCount = null;
    target.addSnapsText = null;
    target.openGallery = null;
    target.openCamera = null;
    target.inviteFriends = null;

    // The listeners capture target, so they are removed from the views themselves; otherwise the
    // views would keep calling the unbound holder.
    view2131296693.setOnLongClickListener(null);
    view2131296693 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
    view2131296681.setOnClickListener(null);
    view2131296681 = null;
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    view2131296682.setOnClickListener(null);
    view2131296682 = null;
  }
}
