/*
 * Exposes the Bean's elements at positions 2, 3 and 6 as Long values through getters that cast the
 * result of getElement.
 */
package com.ralvilin.videchat.model.participant;

import com.ralvilin.app.util.Bean;

public class ParticipantBean extends Bean {

	public ParticipantBean() {
		super(6, 103, 3, 1);
	}

	public Long getRoomId() {
		return (Long) getElement(2);
	}

	public Long getUserId() {
		return (Long) getElement(3);
	}

	public Long getLastConference() {
		return (Long) getElement(6);
	}
}
