package com.rennenor.hi25.rooms.events;

/**
 * Fields are public and mutable, and both start null until set.
 */
public class GetParticipantInfoEvent {
	/**
	* userId of participant, info about whom need to get
	*/
	public Long userId;
	/**
	* id of room where participant is
	*/
	public Long roomId;
}
