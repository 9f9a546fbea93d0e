/*
 * Reply to a profile name update: getUserBean returns element 1 cast to UserBean, and another type
 * there throws ClassCastException.
 */
package com.ralvilin.videchat.model.request.user.profile;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.app.user.model.user.UserBean;

/**
 * Ответ на команду обновления имени в профиле пользователя.
 *
 */
public class UpdateUserProfileResponseBean extends CommandResponseBean {

	public UpdateUserProfileResponseBean() {
		super(1, 103, 143, 1);
	}
	
	public UserBean getUserBean() {
		return (UserBean) getElement(1);
	}
}
