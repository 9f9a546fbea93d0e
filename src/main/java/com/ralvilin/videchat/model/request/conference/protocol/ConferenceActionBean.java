/*
 * A plain CommandBean rather than a request, so it has no response factory; it is bound to
 * CONFERENCE_ACTION_TO_CLIENT.
 */
package com.ralvilin.videchat.model.request.conference.protocol;

import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class ConferenceActionBean extends CommandBean {

	public ConferenceActionBean() {
		super(AppVideoChatCommandRequests.CONFERENCE_ACTION_TO_CLIENT,
				3, 7,
				3);
	}
}
