/*
 * Builds an add-story request in four elements: room id, story type as its ordinal, resource id
 * and an option bit mask that setOption extends one bit per call. createResponseBean pairs the
 * request with AddStoryResponseBean.
 */
package com.ralvilin.videchat.model.request.story.add;

import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.cloud.util.MaskUtil;
import com.ralvilin.videchat.model.AppVideoChatCommandRequests;
import com.ralvilin.videchat.model.story.StoryType;

/**
 * Добавление истории
 * 
 */
public class AddStoryRequestBean extends CommandRequestBean {

	public AddStoryRequestBean() {
		super(AppVideoChatCommandRequests.ADD_STORY, 4, 205, 2);
	}

	@Override
	public CommandResponseBean createResponseBean() {
		return new AddStoryResponseBean();
	}

	public void setRoomId(Long roomId) {
		setElement(1, roomId);
	}

	public void setStoryType(StoryType type) {
		// Stores the enum ordinal, so reordering StoryType constants changes the value sent, and a
		// null type throws NullPointerException.
		setElement(2, type.ordinal());
	}

	public void setResourceId(Long resourceId) {
		setElement(3, resourceId);
	}

	/**
	 * Устанавливает бит опции в маске опций.
	 */
	public void setOption(int option) {
		// Reads the current mask and writes back the result, so repeated calls add bits rather
		// than replace them.
		setElement(4, MaskUtil.setBit(option, getOptionsSafe()));
	}

	private long getOptionsSafe() {
		Long flags = (Long) getElementSafe(4);
		// A mask never set counts as 0, so the first setOption starts from an empty mask.
		return flags == null ? 0 : flags.longValue();
	}
}
