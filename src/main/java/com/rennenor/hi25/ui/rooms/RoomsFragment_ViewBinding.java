/*
 * Binds views from a RoomsFragment layout onto the fragment's fields and wires up three click
 * handlers, then undoes all of it. The constructor looks up each view by resource id in the source
 * view and assigns it to the target. For the focus-search button, the invite button and the
 * profile avatar root, it also keeps the view in a field and attaches a click listener that calls
 * back into the fragment. unbind may be called at most once after construction; it nulls the
 * fragment's view fields and detaches those three listeners.
 */
package com.rennenor.hi25.ui.rooms;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchViewNewVersion;
import com.rennenor.hi25.R;

public class RoomsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    private RoomsFragment target;

    /**
     * view2131296346, view2131296347 and view2131296519 hold the three clickable views, so unbind
     * can still remove their listeners after the fragment's own fields have been cleared.
     */
    private View view2131296346;

    private View view2131296347;

    private View view2131296519;

    public RoomsFragment_ViewBinding(final RoomsFragment target, View source) {
        this.target = target;

        // Each required lookup fails with the quoted field description if the id is absent from
        // source, and the typed variants also fail if the view is not of the given class. A layout
        // change therefore breaks binding here rather than later through a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.gradientShadow = Utils.findRequiredView(source, R.id.gradient_shadow, "field 'gradientShadow'");
        target.searchEditor = Utils.findRequiredViewAsType(source, R.id.search_editor, "field 'searchEditor'", FloatingSearchViewNewVersion.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rooms_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.rooms_recycler_view_search, "field 'recyclerViewSearch'", RecyclerView.class);
        target.emptyStubContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyStubContainer'", RelativeLayout.class);
        target.emptySearchStubContainer = Utils.findRequiredViewAsType(source, R.id.search_empty_container, "field 'emptySearchStubContainer'", RelativeLayout.class);
        target.roomsButtonsPanel = Utils.findRequiredView(source, R.id.rooms_buttons_panel, "field 'roomsButtonsPanel'");
        View view;
        view = Utils.findRequiredView(source, R.id.btn_focus_search, "field 'btnFocusSearch' and method 'onFocusSearchClick'");
        target.btnFocusSearch = view;
        view2131296346 = view;
        // The anonymous listener captures target, so the button keeps the fragment reachable until
        // unbind removes it. doClick ignores the clicked view and only calls the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFocusSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_invite, "field 'btnInvite' and method 'onInviteClick'");
        target.btnInvite = view;
        view2131296347 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInviteClick();
            }
        });
        target.rateUsIconView = Utils.findRequiredViewAsType(source, R.id.rate_us_icon, "field 'rateUsIconView'", ImageView.class);
        target.emptySearchStubText = Utils.findRequiredViewAsType(source, R.id.search_empty_title, "field 'emptySearchStubText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.profile_avatar_root, "field 'profileAvatarRoot' and method 'onUpdateProfileClick'");
        target.profileAvatarRoot = view;
        view2131296519 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpdateProfileClick();
            }
        });
    }

    @Override
    public void unbind() {
        RoomsFragment target = this.target;
        // Calling unbind a second time throws here instead of running against a cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding stops referring to the fragment.
        this.target = null;

        target.toolbar = null;
        target.toolbarTitle = null;
        target.gradientShadow = null;
        target.searchEditor = null;
        target.recyclerView = null;
        target.recyclerViewSearch = null;
        target.emptyStubContainer = null;
        target.emptySearchStubContainer = null;
        target.roomsButtonsPanel = null;
        target.btnFocusSearch = null;
        target.btnInvite = null;
        target.rateUsIconView = null;
        target.emptySearchStubText = null;
        target.profileAvatarRoot = null;

        // Removing the listeners drops their captured reference to the fragment, so the views no
        // longer reach it through them.
        view2131296346.setOnClickListener(null);
        view2131296346 = null;
        view2131296347.setOnClickListener(null);
        view2131296347 = null;
        view2131296519.setOnClickListener(null);
        view2131296519 = null;
    }
}
