/*
 * Reply to deleting a story; getRoomId reads element 1 as a Long.
 */
package com.ralvilin.videchat.model.request.story.delete;

import com.ralvilin.app.model.request.CommandResponseBean;

public class DeleteStoryResponseBean extends CommandResponseBean {

	public DeleteStoryResponseBean() {
		super(1, 103, 208, 1);
	}

	public Long getRoomId() {
		return (Long) getElement(1);
	}
}
