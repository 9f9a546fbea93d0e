/*
 * Binds and releases the activity's snackbar container for ButterKnife: the constructor fills
 * snackBarContainer from the given view, and unbind clears it.
 */
package com.rennenor.hi25.ui.story.add;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;

public class AddStoryActivity_ViewBinding implements Unbinder {
  private AddStoryActivity target;

  public AddStoryActivity_ViewBinding(AddStoryActivity target, View source) {
    this.target = target;

    // Throws if snackbar_container is missing from the view tree or is not a CoordinatorLayout.
    target.snackBarContainer = Utils.findRequiredViewAsType(source, R.id.snackbar_container, "field 'snackBarContainer'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    AddStoryActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.snackBarContainer = null;
  }
}
