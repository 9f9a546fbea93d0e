/*
 * Holds the originating user id, room id, push data and story for a new story in a room.
 */
package com.rennenor.hi25.rooms.events;

import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.story.StoryBean;

public class NewStoryEvent {
    public final Long userOriginatorId;
    public final Long roomId;
    public final PushDataBean pushDataBean;
    public final StoryBean story;

    public NewStoryEvent(Long userOriginatorId, Long roomId, PushDataBean dataBean, StoryBean story) {
        this.userOriginatorId = userOriginatorId;
        this.roomId = roomId;
        this.pushDataBean = dataBean;
        this.story = story;
    }
}
