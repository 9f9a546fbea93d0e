/*
 * The reply type created by ConferenceActionRequestBean; it declares no accessors, only fixed
 * constructor values.
 */
package com.ralvilin.videchat.model.request.conference.protocol;

import com.ralvilin.app.model.request.CommandResponseBean;

public class ConferenceActionResponseBean extends CommandResponseBean {

	public ConferenceActionResponseBean() {
		super(1,
				103, 131,
				1);
	}
}
