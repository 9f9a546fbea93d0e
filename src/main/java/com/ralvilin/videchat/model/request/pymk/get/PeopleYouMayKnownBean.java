/*
 * Declares a plain Bean subclass with no accessors of its own.
 */
package com.ralvilin.videchat.model.request.pymk.get;

import com.ralvilin.app.util.Bean;

public class PeopleYouMayKnownBean extends Bean {
	public PeopleYouMayKnownBean() {
		super(1, 103, 14, 1);
	}
}
