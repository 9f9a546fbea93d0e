/*
 * Request to change the user name in the profile: the name goes in element 1, getUserName reads it
 * back, and createResponseBean pairs the request with UpdateUserProfileResponseBean.
 */
package com.ralvilin.videchat.model.request.user.profile;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Команда на обновление имени в профиле пользователя.
 *
 */
public class UpdateUserProfileRequestBean extends CommandRequestBean {

	public UpdateUserProfileRequestBean() {
		super(AppVideoChatCommandRequests.UPDATE_USER_PROFILE, 2, 142, 2);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new UpdateUserProfileResponseBean();
	}

	public void setUserName(String userName) {
		setElement(1, userName);
	}
	
	public String getUserName() {
		// Casts element 1 to String, so any other type in that slot throws ClassCastException.
		return (String) getElement(1);
	}
}
