/*
 * View-story request with the story id in element 1 and the firstFiew flag in element 2, answered
 * by a ViewStoryResponseBean.
 */
package com.ralvilin.videchat.model.request.story.view;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class ViewStoryRequestBean extends CommandRequestBean {

	public ViewStoryRequestBean() {
		super(AppVideoChatCommandRequests.VIEW_STORY, 2, 211, 2);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new ViewStoryResponseBean();
	}

	public void setStoryId(Long storyId) {
		setElement(1, storyId);
	}
	
	public void setFirstFiew(Boolean firstFiew) {
		// Takes a boxed Boolean, so callers may pass null, and no default is applied here.
		setElement(2, firstFiew);
	}
}
