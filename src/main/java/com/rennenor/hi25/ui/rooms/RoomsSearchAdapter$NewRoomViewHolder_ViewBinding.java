/*
 * Binds the five views of the new-room row to its holder's fields and clears them again on unbind.
 * It uses the same lookup and release steps as the default row binding, with fewer fields.
 */
package com.rennenor.hi25.ui.rooms;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.branch.referral.R;

public class RoomsSearchAdapter$NewRoomViewHolder_ViewBinding implements Unbinder {
  private RoomsSearchAdapter.NewRoomViewHolder target;

  public RoomsSearchAdapter$NewRoomViewHolder_ViewBinding(RoomsSearchAdapter.NewRoomViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent, and the typed lookups also throw when the view has
    // another class. A mismatched layout therefore fails while the holder is built.
    target.statusIndicator = Utils.findRequiredView(source, 2131296618, "field 'statusIndicator'");
    target.participantsCounterIcon = Utils.findRequiredViewAsType(source, 2131296486, "field 'participantsCounterIcon'", ImageView.class);
    target.participantsCounter = Utils.findRequiredViewAsType(source, 2131296485, "field 'participantsCounter'", TextView.class);
    target.participantsCounterSmall = Utils.findRequiredViewAsType(source, 2131296487, "field 'participantsCounterSmall'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomsSearchAdapter.NewRoomViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusIndicator = null;
    target.participantsCounterIcon = null;
    target.participantsCounter = null;
    target.participantsCounterSmall = null;
    target.title = null;
  }
}
