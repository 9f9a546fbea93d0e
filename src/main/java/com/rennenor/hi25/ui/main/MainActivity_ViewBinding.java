/*
 * Looks up MainActivity's snackbar container and no-connection overlay in the given source view
 * when constructed, and clears both fields on unbind, which may run only once.
 */
package com.rennenor.hi25.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.snackBarContainer = Utils.findRequiredView(source, R.id.main_snackbar_container, "field 'snackBarContainer'");
    target.noConnectionOverlay = Utils.findRequiredView(source, R.id.main_no_connection_overlay, "field 'noConnectionOverlay'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target reference doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.snackBarContainer = null;
    target.noConnectionOverlay = null;
  }
}
