/*
 * Story record exposing id, room, user, creation time, type and resource id from fixed element
 * positions.
 */
package com.ralvilin.videchat.model.story;

import com.ralvilin.app.util.Bean;

public class StoryBean extends Bean {
    public StoryBean() {
        super(8, 103, 20, 1);
    }

    public Long getId() {
        return getElement(1);
    }

    public Long getRoomId() {
        return getElement(2);
    }

    public Long getUserId() {
        return getElement(3);
    }

    public Long getCreated() {
        return getElement(4);
    }

    /**
     * Element 6 is an ordinal into StoryType.values(); a null element or an index outside the enum
     * lands in the catch and yields UNSUPPORTED, e.g. 99 when fewer constants exist.
     */
    public StoryType getType() {
        final Long type = getElement(6);
        try {
            return StoryType.values()[type.intValue()];
        } catch (Exception ex) {
            return StoryType.UNSUPPORTED;
        }
    }

    public Long getResourceId() {
        return getElement(7);
    }
}
