package com.ralvilin.videchat.model.story;

/**
 * Kind of a story. The ordinal is sent (AddStory, StoryBean), so the order is fixed; an unknown
 * number reads as UNSUPPORTED.
 */
public enum StoryType {
    PHOTO,
    VIDEO,
    UNSUPPORTED
}
