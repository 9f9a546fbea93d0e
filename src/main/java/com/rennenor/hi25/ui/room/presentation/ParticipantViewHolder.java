/*
 * Holds the views of one participant page, bound by ButterKnife from the inflated layout, together
 * with the page position and the adapter that created it. A click on the button goes back to the
 * adapter with that position, and the adapter turns it into a user id. Callers toggle the selected
 * styling and can replace the avatar and invite images with a stub drawable.
 */
package com.rennenor.hi25.ui.room.presentation;

import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennenor.hi25.R;
import com.rennenor.hi25.ui.util.TextViewFontSetter;

public class ParticipantViewHolder {

    @BindView(R.id.participant_image_view) ImageView avatarView;
    @BindView(R.id.participant_button) ImageButton imageButton;
    @BindView(R.id.participant_invite) ImageView inviteView;
    @BindView(R.id.participant_name) TextView nameView;
    @BindView(R.id.participant_stub) ImageView stubView;

    @BindDimen(R.dimen.view_participant_size) int participantHeight;

    final int position;
    private final ParticipantsPagerAdapter adapter;

    ParticipantViewHolder(View view, int position, ParticipantsPagerAdapter adapter) {
        this.adapter = adapter;
        this.position = position;
        // Fills the @BindView fields and participantHeight; the views are null until this returns.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.participant_button)
    void onParticipantClick() {
        adapter.onParticipantClick(position);
    }

    public void setParticipantSelected(boolean selected) {
        imageButton.setSelected(selected);
        int textAppearance = selected ? R.style.ParticipantName_Selected : R.style.ParticipantName;
        // setTextAppearance(int) exists only from API 23, so on older devices the style is skipped
        // and only the font below changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nameView.setTextAppearance(textAppearance);
        }
        if (selected) {
            TextViewFontSetter.setBoldFont(nameView);
        } else {
            TextViewFontSetter.setDemiBoldFont(nameView);
        }
    }

    public void showAvatarStub(int drawableId) {
        // Both the invite and avatar images are hidden so only the stub shows; nothing in this
        // class makes them visible again.
        inviteView.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        stubView.setImageResource(drawableId);
        stubView.setVisibility(View.VISIBLE);
    }
}
