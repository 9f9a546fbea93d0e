/*
 * Reply to adding a story: getStoryBean returns element 1 cast to StoryBean, and another type in
 * that slot throws ClassCastException.
 */
package com.ralvilin.videchat.model.request.story.add;

import com.ralvilin.app.model.request.CommandResponseBean;
import com.ralvilin.videchat.model.story.StoryBean;

/**
 * Добавление истории
 *
 */
public class AddStoryResponseBean extends CommandResponseBean {

	public AddStoryResponseBean() {
		super(1, 103, 206, 1);
	}
	
	public StoryBean getStoryBean() {
		return (StoryBean) getElement(1);
	}
}
