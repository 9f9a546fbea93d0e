/*
 * Value object with final fields that asks for a story to be published. It bundles the target
 * room, an optional story being replied to, the analytics source, the metadata, the raw media
 * bytes and a progress listener. StoriesController starts its upload chain from it, and each later
 * request and result carries it along.
 */
package com.rennenor.hi25.story;

import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.ui.editor.AddStoryPageHolder;
import com.rennenor.hi25.ui.editor.StoryMetaData;

public class AddStoryEvent {
    /**
     * Set when the object is constructed, in milliseconds since the epoch.
     */
    public final long created = System.currentTimeMillis();

    public final Long roomId;
    /**
     * When non-null, StoriesController marks the final add-story request as a reply.
     */
    public final StoryType replyOn;
    public final BusinessAnalyticsTracker.StorySource source;
    public final StoryMetaData storyMetaData;
    public final byte[] content;
    public final AddStoryPageHolder.CompleteProgressListener listener;

    public AddStoryEvent(Long roomId,  StoryType replyOn, BusinessAnalyticsTracker.StorySource source, StoryMetaData storyMetaData, byte[] content, AddStoryPageHolder.CompleteProgressListener listener) {
        this.roomId = roomId;
        this.replyOn = replyOn;
        this.source = source;
        this.storyMetaData = storyMetaData;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public String toString() {
        // Leaves out content, so the byte array is not printed.
        return "AddStoryEvent{" +
                "created=" + created +
                ", roomId=" + roomId +
                ", replyOn=" + replyOn +
                ", source=" + source +
                ", storyMetaData=" + storyMetaData +
                ", listener=" + listener +
                '}';
    }
}
