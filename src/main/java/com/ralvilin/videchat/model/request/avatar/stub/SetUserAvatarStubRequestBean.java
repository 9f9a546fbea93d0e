/*
 * A command request that carries an avatar-stub id in element 1. For the reply, createResponseBean
 * returns a new SetUserAvatarStubResponseBean, whose getter exposes a UserBean.
 */
package com.ralvilin.videchat.model.request.avatar.stub;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/*
 * Командный запрос на установку аватара-заглушки пользователю
 */
public class SetUserAvatarStubRequestBean extends CommandRequestBean {
	public SetUserAvatarStubRequestBean() {
		super(AppVideoChatCommandRequests.SET_AVATAR_STUB,
				1, 180,
				1);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new SetUserAvatarStubResponseBean();
	}

	public void setAvatarStubId(Long avatarStubId) {
		setElement(1, avatarStubId);
	}

	public Long getAvatarStubId() {
		// Reads the same slot that setAvatarStubId writes, using getElement with a direct Long
		// cast.
		return (Long) getElement(1);
	}
}
