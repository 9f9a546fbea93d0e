/*
 * Holds the single avatar upload record, cached in memory and persisted in key-value storage under
 * the key "avatar".
 */
package com.ralvilin.android.app.user.avatar;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;

import javax.inject.Inject;

public class AvatarUploadModel
{
	private final KeyValueStorage storage;

	private AvatarUploadBean avatar;

	@Inject
	public AvatarUploadModel(AppBus bus, KeyValueStorage storage)
	{
		this.storage = storage;
		bus.register(this);
	}

	public AvatarUploadBean getAvatar()
	{
		// While the cache is null, every call reads storage again; once a bean is found it is
		// served from memory.
		if(avatar == null)
			avatar = (AvatarUploadBean) storage.get("avatar");
		return avatar;
	}

	void store(AvatarUploadBean avatar)
	{
		// Cache and storage are written together so getAvatar returns this bean whether or not the
		// cache is set.
		this.avatar = avatar;
		storage.put("avatar", avatar);
	}

	void clear()
	{
		// Both the cache and the stored copy are dropped, so a later getAvatar reads storage and
		// finds nothing there.
		this.avatar = null;
		storage.delete("avatar");
	}
}
