/*
 * Persistent record of one avatar upload, stored by AvatarUploadModel and rewritten by
 * AvatarUploadController at each step of the upload. The state, image bytes, server avatar id and
 * upload token go into numbered elements of the Bean base class through setElement. Progress and
 * error are held in plain transient fields, outside those elements.
 */
package com.ralvilin.android.app.user.avatar;

import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.Bean;

public class AvatarUploadBean extends Bean
{
	public enum State
	{
		Processing,
		Error
	}

	private transient long total;
	private transient long remaining;

	private transient AppError error;

	public AvatarUploadBean()
	{
		super(5, 50, 2, 1);
	}

	public void setState(State state)
	{
		// Stores the enum's name string, not the enum constant.
		setElement(2, state.name());
	}

	public void setAvatar(byte[] avatar)
	{
		setElement(3, avatar);
	}

	public byte[] getAvatar()
	{
		return (byte[]) getElement(3);
	}

	public void setAvatarId(Long avatarId)
	{
		setElement(4, avatarId);
	}

	public Long getAvatarId()
	{
		return (Long) getElement(4);
	}

	public void setToken(byte[] token)
	{
		setElement(5, token);
	}

	public void setProgress(long total, long remaining)
	{
		this.total = total;
		this.remaining = remaining;
	}

	public void setError(AppError error)
	{
		this.error = error;
	}
}
