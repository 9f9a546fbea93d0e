/*
 * Report-story request: element 1 holds the story id and element 2 the reason code, and the reply
 * is a ReportStoryResponseBean.
 */
package com.ralvilin.videchat.model.request.story.report;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Запрос на жалобу на историю.
 *
 */
public class ReportStoryRequestBean extends CommandRequestBean {

	public ReportStoryRequestBean() {
		super(AppVideoChatCommandRequests.REPORT_STORY, 2, 209, 1);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new ReportStoryResponseBean();
	}

	public void setStoryId(Long storyId) {
		setElement(1, storyId);
	}
	
	public void setReason(long reason) {
		// The primitive reason is boxed to Long, so even 0 is stored as a value.
		setElement(2, reason);
	}
}
