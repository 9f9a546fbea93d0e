/*
 * Wires the nine view fields of a search-result row holder to views found in its item view, and
 * clears them again on unbind. The constructor fills every field at once. Each binding can be
 * unbound once, after which the holder's fields are null.
 */
package com.rennenor.hi25.ui.rooms;

import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.davidea.flipview.FlipView;

public class RoomsSearchAdapter$DefaultViewHolder_ViewBinding implements Unbinder {
  private RoomsSearchAdapter.DefaultViewHolder target;

  public RoomsSearchAdapter$DefaultViewHolder_ViewBinding(RoomsSearchAdapter.DefaultViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is absent from source. A
    // layout lacking any of these views therefore fails as soon as the holder is built.
    target.statusIndicator = Utils.findRequiredView(source, 2131296618, "field 'statusIndicator'");
    // The AsType lookups also check the view's class, so a view of another type under the id fails
    // here too.
    target.participantsCounterIcon = Utils.findRequiredViewAsType(source, 2131296486, "field 'participantsCounterIcon'", ImageView.class);
    target.participantsCounter = Utils.findRequiredViewAsType(source, 2131296485, "field 'participantsCounter'", TextView.class);
    target.participantsCounterSmall = Utils.findRequiredViewAsType(source, 2131296487, "field 'participantsCounterSmall'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", FlipView.class);
    target.title = Utils.findRequiredViewAsType(source, io.branch.referral.R.id.title, "field 'title'", TextView.class);
    target.subtitleIcon = Utils.findRequiredViewAsType(source, 2131296624, "field 'subtitleIcon'", ImageView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, 2131296623, "field 'subtitle'", TextView.class);
    target.lock = Utils.findRequiredViewAsType(source, 2131296455, "field 'lock'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomsSearchAdapter.DefaultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.statusIndicator = null;
    target.participantsCounterIcon = null;
    target.participantsCounter = null;
    target.participantsCounterSmall = null;
    target.image = null;
    target.title = null;
    target.subtitleIcon = null;
    target.subtitle = null;
    target.lock = null;
  }
}
