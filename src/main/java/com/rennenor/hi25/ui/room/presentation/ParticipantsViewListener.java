/*
 * Callback that receives the user id of the participant whose page was clicked.
 */
package com.rennenor.hi25.ui.room.presentation;

public interface ParticipantsViewListener {
    void onParticipantClick(Long userId);
}
