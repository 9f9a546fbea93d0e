/*
 * Holds the room id and story id of a deleted story.
 */
package com.rennenor.hi25.rooms.events;

public class DeletedStoryEvent {
    public final Long roomId;
    public final Long storyId;

    public DeletedStoryEvent(Long roomId, Long storyId) {
        this.roomId = roomId;
        this.storyId = storyId;
    }
}
