/*
 * Binds PermissionFragment's annotated fields to views found under source, and routes cancel
 * clicks through a debouncing listener to onCancelClick. unbind nulls those fields and removes the
 * listener. It can run only once, and a second call throws.
 */
package com.rennenor.hi25.ui.permission;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;

public class PermissionFragment_ViewBinding implements Unbinder {
  private PermissionFragment target;

  /**
   * Keeps the cancel view so unbind can detach its listener.
   */
  private View view2131296491;

  @UiThread
  public PermissionFragment_ViewBinding(final PermissionFragment target, View source) {
    this.target = target;

    View view;
    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'messageText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onCancelClick'");
    view2131296491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // List order sets the indices used by setButtonText and onPermissionClick: button1Text is 0
    // and button2Text is 1.
    target.buttonTexts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.button1Text, "field 'buttonTexts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.button2Text, "field 'buttonTexts'", TextView.class));
  }

  @Override
  public void unbind() {
    PermissionFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.messageText = null;
    target.buttonTexts = null;

    view2131296491.setOnClickListener(null);
    view2131296491 = null;
  }
}
