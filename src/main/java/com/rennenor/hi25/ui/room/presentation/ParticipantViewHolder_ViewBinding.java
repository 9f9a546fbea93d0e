/*
 * Wires a ParticipantViewHolder to its layout. It finds each required view by id, casts it to the
 * field's type and stores it on the holder. It also attaches a debounced click listener to the
 * button that calls onParticipantClick, and reads the participant size dimension in pixels. unbind
 * reverses this by nulling the view fields and clearing the listener. It may run only once: a
 * second call throws IllegalStateException.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennenor.hi25.R;

public class ParticipantViewHolder_ViewBinding implements Unbinder {
    private ParticipantViewHolder target;

    /**
     * Kept here so unbind can detach the click listener after the holder's own field is nulled.
     */
    private View imageButtonView;

    public ParticipantViewHolder_ViewBinding(final ParticipantViewHolder target, View view) {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout; the description string
        // names the field and method in that error.
        View imageButtonView = Utils.findRequiredView(view, R.id.participant_button, "field 'imageButton' and method 'onParticipantClick'");
        target.imageButton = Utils.castView(imageButtonView, R.id.participant_button, "field 'imageButton'", ImageButton.class);
        this.imageButtonView = imageButtonView;
        // The debouncing listener drops clicks that arrive in quick succession, so
        // onParticipantClick is not fired twice for a double tap.
        imageButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onParticipantClick();
            }
        });

        target.inviteView = Utils.findRequiredViewAsType(view, R.id.participant_invite, "field 'inviteView'", ImageView.class);
        target.stubView = Utils.findRequiredViewAsType(view, R.id.participant_stub, "field 'stubView'", ImageView.class);
        target.avatarView = Utils.findRequiredViewAsType(view, R.id.participant_image_view, "field 'avatarView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(view, R.id.participant_name, "field 'nameView'", TextView.class);

        Context context = view.getContext();
        Resources resources = context.getResources();
        // Converts the dimension resource to a whole pixel size for the holder.
        target.participantHeight = resources.getDimensionPixelSize(R.dimen.view_participant_size);
    }

    @Override
    public void unbind() {
        ParticipantViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // participantHeight is a primitive and keeps its value after unbind.
        target.imageButton = null;
        target.inviteView = null;
        target.stubView = null;
        target.avatarView = null;
        target.nameView = null;

        imageButtonView.setOnClickListener(null);
        imageButtonView = null;
    }
}
