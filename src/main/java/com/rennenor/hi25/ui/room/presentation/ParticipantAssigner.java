/*
 * Supplies one participant's user id and writes that participant's data into a
 * ParticipantViewHolder.
 */
package com.rennenor.hi25.ui.room.presentation;

public interface ParticipantAssigner {
    Long getUserId();
    void assign(ParticipantViewHolder holder);
}
