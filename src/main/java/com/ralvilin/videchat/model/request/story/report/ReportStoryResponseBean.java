/*
 * Reply to a story report with no accessors; only the base constructor runs.
 */
package com.ralvilin.videchat.model.request.story.report;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Ответ на жалобу на историю.
 *
 */
public class ReportStoryResponseBean extends CommandResponseBean {

	public ReportStoryResponseBean() {
		super(1, 103, 210, 1);
	}
}
