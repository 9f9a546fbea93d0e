/*
 * Asks for the URL of a story resource. Element 1 holds the resource id, element 2 its type and
 * element 3 the screen type, and the reply is a GetStoryResourceUrlResponseBean.
 */
package com.ralvilin.videchat.model.request.story.aws;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;

/**
 * Команда на запрос URL ресурса истории
 * 
 */
public class GetStoryResourceUrlRequestBean extends CommandRequestBean {

	public GetStoryResourceUrlRequestBean() {
		super(AppVideoChatCommandRequests.GET_STORY_RESOURCE_URL, 3, 215, 1);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new GetStoryResourceUrlResponseBean();
	}

	public void setResourceId(Long resourceId) {
		setElement(1, resourceId);
	}

	public Long getResourceId() {
		return (Long) getElement(1);
	}

	public void setResourceType(int resourceType) {
		// Widened to long so that this element holds a Long, like the other numeric elements.
		setElement(2, (long) resourceType);
	}

	/**
	 * @param screenType
	 *            тип размера сторис
	 */
	public void setScreenType(long screenType) {
		setElement(3, screenType);
	}
}
