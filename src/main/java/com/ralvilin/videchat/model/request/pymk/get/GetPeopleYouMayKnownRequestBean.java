/*
 * Defines the request for people-you-may-know suggestions. It sets no elements, and its factory
 * method supplies a GetPeopleYouMayKnownResponseBean for the reply.
 */
package com.ralvilin.videchat.model.request.pymk.get;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class GetPeopleYouMayKnownRequestBean extends CommandRequestBean {

	public GetPeopleYouMayKnownRequestBean() {
		super(AppVideoChatCommandRequests.GET_PEOPLE_YOU_MAY_KNOWN, 1, 161, 1);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new GetPeopleYouMayKnownResponseBean();
	}
}
