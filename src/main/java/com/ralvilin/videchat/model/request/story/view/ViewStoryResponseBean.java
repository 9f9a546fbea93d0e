/*
 * Reply to viewing a story, with no accessors of its own.
 */
package com.ralvilin.videchat.model.request.story.view;

import com.ralvilin.app.model.request.CommandResponseBean;

public class ViewStoryResponseBean extends CommandResponseBean {

	public ViewStoryResponseBean() {
		super(1, 103, 212, 1);
	}
}
