/*
 * Connects a ViewLastFramePageHolder to its layout. The root, room name and text views are found
 * as required views and stored on the holder. The add-content view gets a debounced click listener
 * calling openCamera and a long-click listener returning openGallery's result. The invite view
 * gets a debounced click calling inviteFriends. unbind nulls the holder's fields and clears all
 * three listeners, and a second call throws IllegalStateException.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;

public class ViewLastFramePageHolder_ViewBinding implements Unbinder {

    private ViewLastFramePageHolder target;

    /**
     * These views are kept here, not on the holder, so unbind can detach their listeners.
     */
    private View openContentView;
    private View inviteView;

    public ViewLastFramePageHolder_ViewBinding(final ViewLastFramePageHolder target, View view) {
        this.target = target;
        target.root = Utils.findRequiredViewAsType(view, R.id.view_last_frame_root, "field 'root'", ConstraintLayout.class);
        target.roomName = Utils.findRequiredViewAsType(view, R.id.view_last_frame_room_name, "field 'roomName'", TextView.class);
        target.viewLastFrameTextUp = Utils.findRequiredViewAsType(view, R.id.view_last_frame_text_up, "field 'viewLastFrameTextUp'", TextView.class);

        // One view carries both the click and the long-click handler, and the description names
        // both methods for the missing-view error.
        View openContentView = Utils.findRequiredView(view, R.id.view_last_frame_add_content, "method 'openCamera' and method 'openGallery'");
        this.openContentView = openContentView;
        openContentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCamera();
            }
        });
        // Unlike the clicks, long clicks are not debounced; the returned flag comes straight from
        // openGallery.
        openContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.openGallery();
            }
        });

        View inviteView = Utils.findRequiredView(view, R.id.view_last_frame_invite, "method 'inviteFriends'");
        this.inviteView = inviteView;
        inviteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.inviteFriends();
            }
        });
    }

    @Override
    public void unbind() {
        ViewLastFramePageHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a repeated unbind fails at the check above instead of
        // touching the fields again.
        this.target = null;

        target.root = null;
        target.roomName = null;
        target.viewLastFrameTextUp = null;

        this.openContentView.setOnClickListener(null);
        this.openContentView.setOnLongClickListener(null);
        this.openContentView = null;
        this.inviteView.setOnClickListener(null);
        this.inviteView = null;
    }
}
