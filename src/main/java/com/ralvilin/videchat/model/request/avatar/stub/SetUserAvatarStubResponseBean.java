package com.ralvilin.videchat.model.request.avatar.stub;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.user.UserBean;

/*
 * Ответ на командный запрос на установку аватара-заглушки пользователю
 */
public class SetUserAvatarStubResponseBean extends CommandResponseBean {
	public SetUserAvatarStubResponseBean() {
		super(1, 103, 181,
				1);
	}

	/*
	 * Возвращает бин пользователя
	 */
	public UserBean getUserBean() {
		// The cast throws ClassCastException if element 1 is not a UserBean.
		return (UserBean) getElement(1);
	}
}
