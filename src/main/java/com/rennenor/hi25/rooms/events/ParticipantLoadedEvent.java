package com.rennenor.hi25.rooms.events;

import com.ralvilin.videchat.model.participant.ParticipantBean;

/**
 * Holds one loaded participant in a final field.
 */
public class ParticipantLoadedEvent {
    public final ParticipantBean participantBean;

    public ParticipantLoadedEvent(ParticipantBean participantBean) {
        this.participantBean = participantBean;
    }
}
