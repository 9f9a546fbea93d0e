/*
 * An empty Bean subclass whose only behavior is passing fixed values to the Bean constructor.
 */
package com.ralvilin.videchat.model.action;

import com.ralvilin.app.util.Bean;

public class UserActionBean extends Bean {

	public UserActionBean() {
		super(6, 103, 18, 1);
	}
}
