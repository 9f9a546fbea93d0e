/*
 * Holds only the Id enum naming room screen buttons, with no behaviour attached.
 */
package com.rennenor.hi25.ui.room.presentation;

public class RoomButtonDef {

    public enum Id {
        ADD_STORY_OVER_GALLERY,
        ADD_STORY_OVER_CAMERA,
        VIEW_STORIES_CLOSE,
        VIEW_STORIES_END,
        VIEW_STORIES_END_BY_NEXT,
    }
}
