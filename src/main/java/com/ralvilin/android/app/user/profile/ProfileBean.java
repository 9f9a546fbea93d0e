/*
 * Bean subclass for profile data that only fixes the base class's constructor arguments.
 */
package com.ralvilin.android.app.user.profile;

import com.ralvilin.app.util.Bean;

public class ProfileBean extends Bean
{
	public ProfileBean()
	{
		super(4, 50, 1, 1);
	}
}
