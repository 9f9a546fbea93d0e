/*
 * Reply to the room-info command with two list slots: participants in slot 2 and stories in slot
 * 4.
 */
package com.ralvilin.videchat.model.request.room.info;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.util.PList;
import com.ralvilin.videchat.model.participant.ParticipantBean;
import com.ralvilin.videchat.model.story.StoryBean;

public class GetRoomInfoResponseBean extends CommandResponseBean
{
    public GetRoomInfoResponseBean() {
        super(4, 103, 176, 2);
    }

    // Outgoing elements
    public PList<ParticipantBean> getRoomParticipants() { return (PList<ParticipantBean>) getElement(2); }
	/**
	 * The cast cannot check the list's item type, so a mismatched item fails only when it is read.
	 */
	public PList<StoryBean> getStories() { return (PList<StoryBean>) getElement(4); }
}
