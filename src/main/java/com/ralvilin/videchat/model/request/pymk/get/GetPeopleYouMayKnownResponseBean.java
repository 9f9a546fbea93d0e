/*
 * Defines the reply bean created by GetPeopleYouMayKnownRequestBean. It declares no accessors of
 * its own.
 */
package com.ralvilin.videchat.model.request.pymk.get;

import com.ralvilin.app.model.request.CommandResponseBean;

public class GetPeopleYouMayKnownResponseBean extends CommandResponseBean {

	public GetPeopleYouMayKnownResponseBean() {
		super(1, 103, 162, 1);
	}

}
