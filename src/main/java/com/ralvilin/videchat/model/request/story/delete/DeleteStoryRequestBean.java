/*
 * Delete-story request that holds the story id in element 1. createResponseBean pairs it with a
 * fresh DeleteStoryResponseBean on each call.
 */
package com.ralvilin.videchat.model.request.story.delete;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

public class DeleteStoryRequestBean extends CommandRequestBean {

	public DeleteStoryRequestBean() {
		super(AppVideoChatCommandRequests.DELETE_STORY, 1, 207, 1);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new DeleteStoryResponseBean();
	}

	public void setStoryId(Long storyId) {
		setElement(1, storyId);
	}

	public Long getStoryId() {
		// Casts element 1 to Long, so another type in that slot throws ClassCastException.
		return (Long) getElement(1);
	}
}
