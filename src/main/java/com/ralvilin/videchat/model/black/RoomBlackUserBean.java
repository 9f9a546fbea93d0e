/*
 * A Bean subclass with no accessors; its constructor only supplies fixed values to Bean.
 */
package com.ralvilin.videchat.model.black;

import com.ralvilin.app.util.Bean;

public class RoomBlackUserBean extends Bean {

	public RoomBlackUserBean() {
		super(5, 103, 17, 1);
	}

}
