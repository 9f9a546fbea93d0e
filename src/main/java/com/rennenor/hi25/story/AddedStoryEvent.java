/*
 * Final outcome of a story upload: either the created StoryBean or an AppError, never both, paired
 * with the AddStoryEvent that started it.
 */
package com.rennenor.hi25.story;

import com.ralvilin.app.util.AppError;
import com.ralvilin.videchat.model.story.StoryBean;

public class AddedStoryEvent {
    public final StoryBean storyBean;
    public final AddStoryEvent initEvent;
    public final AppError error;

    public AddedStoryEvent(StoryBean storyBean, AddStoryEvent initEvent) {
        this.storyBean = storyBean;
        this.initEvent = initEvent;
        this.error = null;
    }

    public AddedStoryEvent(AppError error, AddStoryEvent initEvent) {
        this.storyBean = null;
        this.initEvent = initEvent;
        this.error = error;
    }

    @Override
    public String toString() {
        // Prints null for whichever of storyBean and error is unset.
        return "AddedStoryEvent: " + storyBean + "/" + error;
    }
}
