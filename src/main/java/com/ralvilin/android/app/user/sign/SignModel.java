/*
 * Holds the current signed-in user, cached in memory and persisted in key-value storage under the
 * key "user". A null user means anonymous. Storage read and write failures are logged and
 * swallowed rather than thrown.
 */
package com.ralvilin.android.app.user.sign;

import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.app.user.model.user.UserBean;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

@Singleton
public class SignModel
{
	private static final String TAG = makeLogTag("SignModel");

	private final KeyValueStorage storage;

	/**
	 * Volatile because SignController's handshake check reads the user from a worker thread while
	 * bus handlers write it.
	 */
	private volatile UserBean userBean;

	@Inject public SignModel(KeyValueStorage storage)
	{
		this.storage = storage;
	}

	public UserBean getUserBean()
	{
		if(this.userBean == null)
		{
			try
			{
				// On a failed read the user stays null, so callers see an anonymous state, and the
				// read is retried on the next call.
				this.userBean = (UserBean) storage.get("user");
			}
			catch(Exception e)
			{
				LOGE(TAG, "unable to read user", e);
			}
		}
		return this.userBean;
	}

	void storeUserBean(UserBean userBean)
	{
		// The cache is updated before the write, so the in-memory user changes even if storage.put
		// throws. Passing null is how sign-off clears the user.
		this.userBean = userBean;
		try
		{
			storage.put("user", userBean);
		}
		catch(Exception e)
		{
			LOGE(TAG, "Can not write user", e);
		}
	}

	public boolean isAnonymous()
	{
		// Goes through getUserBean, so it may trigger a storage read, and a read failure counts as
		// anonymous.
		return getUserBean() == null;
	}
}
