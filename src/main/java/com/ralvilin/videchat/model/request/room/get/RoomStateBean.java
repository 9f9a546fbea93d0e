/*
 * Holds per-room counters, participant id lists and a story for one room entry. Callers fill the
 * counts and id lists through setters, while the room id and story are only read here.
 */
package com.ralvilin.videchat.model.request.room.get;

import com.ralvilin.app.util.Bean;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.videchat.model.story.StoryBean;

//------------------------------------------
// RoomStateBean
//------------------------------------------

public class RoomStateBean extends Bean {

	/**
	 * The first count, 7, matches the highest slot used, which is slot 7 for the story.
	 */
	public RoomStateBean() { super(7, 103, 8, 3); }

	// Outgoing elements
	public Long getRoomId() { return (Long)getElement(1); }
	public void setOnlineParticipants(Long element) { setElement(2, element); }

	public void setConferenceParticipants(Long element) { setElement(3, element); }
	public Long getConferenceParticipants() { return (Long)getElementSafe(3); }

	public void setRoomParticipants(Long element) { setElement(4, element); }
	public Long getRoomParticipants() { return (Long)getElementSafe(4); }

	public void setRoomParticipantIds(PList<CloudObjLong> element) { setElement(5, element); }
	/**
	 * The id lists in slots 5 and 6 sit beside the counts for the same two groups, which are in
	 * slots 4 and 3.
	 */
	public PList<CloudObjLong> getRoomParticipantIds() { return (PList<CloudObjLong>)getElementSafe(5); }

	public void setConferenceParticipantIds(PList<CloudObjLong> element) { setElement(6, element); }
	public PList<CloudObjLong> getConferenceParticipantIds() { return (PList<CloudObjLong>)getElementSafe(6); }

	public StoryBean getStory() { return (StoryBean)getElementSafe(7); }
}
