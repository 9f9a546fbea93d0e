/*
 * Eleven action kinds, ordinals from CHANGE at 0 to SPLIT 10.
 */
package x.view;

/**
 * Actions
 */
public enum ActionType {
    CHANGE,
    NO_MORE_LOAD,
    /**
     * 过滤
     */
    FILTER,
    UNDO,
    SUB_ITEM,
    MOVE,
    LINK,
    UNLINK,
    MERGE,
    SELECTION,
    SPLIT
}
