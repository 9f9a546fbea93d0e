/*
 * Bus event carrying an updated user; SignController stores that user when it is not null.
 */
package com.ralvilin.android.app.user.profile;

import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.AppError;

public class ProfileUpdatedEvent
{
	public final UserBean user;
	public final AppError error;

	public ProfileUpdatedEvent(UserBean user)
	{
		this.user = user;
		// The only constructor leaves error null, so toString prints "null" after the slash.
		this.error = null;
	}

	@Override
	public String toString()
	{
		return "ProfileUpdated:" + user + "/" + error;
	}
}
