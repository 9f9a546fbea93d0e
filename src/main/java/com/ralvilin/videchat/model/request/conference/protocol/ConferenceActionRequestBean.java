/*
 * A request bound to CONFERENCE_ACTION_TO_SERVER; a new ConferenceActionResponseBean is its reply.
 * ConferenceActionBean uses the separate CONFERENCE_ACTION_TO_CLIENT constant.
 */
package com.ralvilin.videchat.model.request.conference.protocol;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class ConferenceActionRequestBean extends CommandRequestBean {

	public ConferenceActionRequestBean() {
		super(AppVideoChatCommandRequests.CONFERENCE_ACTION_TO_SERVER,
				1, 130,
				1);
	}

    @Override
	public CommandResponseBean createResponseBean() {
		return new ConferenceActionResponseBean();
	}
}
