/*
 * Connects an ItemViewHolder to the child views of its row. The constructor looks up each required
 * view by id, stores it in the holder's fields, and routes clicks on the stories button to the
 * holder's onShowStoriesClick. unbind reverses all of this by clearing each field and the
 * listener, and it can succeed only once for each binding.
 */
package com.rennenor.hi25.ui.rooms;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.ui.widget.ParticipantsRowView;

import com.rennenor.hi25.R;

public class RoomFlexibleBean$ItemViewHolder_ViewBinding implements Unbinder
{
  private RoomFlexibleBean.ItemViewHolder target;

  /**
   * Kept apart from the holder's showStories field so unbind can still detach the click listener
   * after that field has been nulled.
   */
  private View showStoriesView;

  public RoomFlexibleBean$ItemViewHolder_ViewBinding(final RoomFlexibleBean.ItemViewHolder target, View source)
  {
    this.target = target;

    target.frontView = Utils.findRequiredView(source, R.id.front_view, "field 'frontView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.titleIcon = Utils.findRequiredViewAsType(source, R.id.title_icon, "field 'titleIcon'", ImageView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
    target.subtitleIcon = Utils.findRequiredViewAsType(source, R.id.subtitle_icon, "field 'subtitleIcon'", ImageView.class);
    target.participantsRowView = Utils
        .findRequiredViewAsType(source, R.id.participants_row_view, "field 'participantsRowView'", ParticipantsRowView.class);
    target.rearLeftView = Utils.findRequiredView(source, R.id.rear_left_view, "field 'rearLeftView'");
    target.rearRightView = Utils.findRequiredView(source, R.id.rear_right_view, "field 'rearRightView'");
    target.rearRightLabel = Utils.findRequiredViewAsType(source, R.id.rear_right_label, "field 'rearRightLabel'", TextView.class);

    // The description names both the field and the click method, so a lookup failure for this id
    // reports both uses.
    this.showStoriesView = Utils.findRequiredView(source, R.id.show_stories, "field 'showStories' and method 'onShowStoriesClick'");
    // castView checks that the view already found is an ImageView before storing it, so the id is
    // looked up only once.
    target.showStories = Utils.castView(this.showStoriesView, R.id.show_stories, "field 'showStories'", ImageView.class);
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap
    // opens stories only once.
    this.showStoriesView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onShowStoriesClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    final RoomFlexibleBean.ItemViewHolder target = this.target;
    // A null target means unbind has already run, so a second call fails loudly.
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    target.frontView = null;
    target.titleView = null;
    target.titleIcon = null;
    target.subtitleView = null;
    target.subtitleIcon = null;
    target.participantsRowView = null;
    target.rearLeftView = null;
    target.rearRightView = null;
    target.rearRightLabel = null;
    target.showStories = null;

    this.showStoriesView.setOnClickListener(null);
    this.showStoriesView = null;
  }
}
