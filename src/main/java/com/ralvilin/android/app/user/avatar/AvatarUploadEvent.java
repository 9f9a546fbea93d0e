/*
 * Request to upload an avatar: the image bytes plus an options value that AvatarUploadController
 * forwards to the init request.
 */
package com.ralvilin.android.app.user.avatar;

public class AvatarUploadEvent
{
	public final byte[] avatar;

	public Long options;

	public AvatarUploadEvent(Long options, byte[] avatar)
	{
		this.options = options;
		this.avatar = avatar;
	}

	@Override
	public String toString()
	{
		// Logs only the byte count, and prints "null" when no image is set.
		return "AvatarUploadEvent{" +
			"options=" + options +
			", avatar size=" + (avatar == null ? "null" : avatar.length) +
			'}';
	}
}
