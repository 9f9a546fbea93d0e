/*
 * Bus event carrying an avatar id, which SignController copies onto the stored user.
 */
package com.ralvilin.android.app.user.avatar;

public class AvatarConvertedEvent
{
	public Long avatarId;

	@Override
	public String toString()
	{
		return "AvatarConverted:" + avatarId;
	}
}
