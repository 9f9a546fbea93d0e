/*
 * Reply whose only field, element 1, is the resource URL, which getUrl returns cast to String.
 */
package com.ralvilin.videchat.model.request.story.aws;

import com.ralvilin.app.model.request.CommandResponseBean;

/**
 * Ответ на команду получения URL ресурса
 *
 */
public class GetStoryResourceUrlResponseBean extends CommandResponseBean {

	public GetStoryResourceUrlResponseBean() {
		super(1, 103, 216, 1);
	}

	public String getUrl() {
		return (String) getElement(1);
	}
}
