/*
 * Announces a room's current latest story; StoriesController posts it after it changes that room's
 * stories in the model.
 */
package com.rennenor.hi25.story;

import com.ralvilin.videchat.model.story.StoryBean;

public class LastStoryChangedEvent {
    public final Long roomId;
    public final StoryBean storyBean;

    public LastStoryChangedEvent(Long roomId, StoryBean storyBean) {
        this.roomId = roomId;
        this.storyBean = storyBean;
    }
}
