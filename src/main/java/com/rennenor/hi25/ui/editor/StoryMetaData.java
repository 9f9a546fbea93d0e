/*
 * Collects what a story contains for analytics: its type, whether it has a drawing, and counts of
 * text, photos, videos and GIFs. It also holds the video duration and flags for zoom, rotation and
 * filter use. The three flags are built up with OR, so once one is set it stays set. The other
 * fields are plain setters that overwrite. toString lists every field.
 */
package com.rennenor.hi25.ui.editor;

import com.ralvilin.videchat.model.story.StoryType;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;

public class StoryMetaData {
    private StoryType storyType;
    private boolean isDrawing;
    private boolean hasZoom;
    private boolean hasRotation;
    private boolean hasFilter;
    private int textCount;
    private int photoCount;
    private int videoCount;
    /**
     * A boxed Long that stays null until setVideoDuration is called, so getVideoDuration can
     * return null.
     */
    private Long videoDuration;
    private int gifCount;

    public StoryType getStoryType() {
        return storyType;
    }

    /**
     * Maps the stored type to the analytics tracker's own enum on every call.
     */
    public BusinessAnalyticsTracker.StoryType getBusinessStoryType() {
        return BusinessAnalyticsTracker.StoryType.getFromStoryType(storyType);
    }

    public void setStoryType(final StoryType storyType) {
        this.storyType = storyType;
    }

    public boolean isDrawing() {
        return isDrawing;
    }

    public void setDrawing(final boolean drawing) {
        isDrawing = drawing;
    }

    public boolean isHasZoom() {
        return hasZoom;
    }

    /**
     * Sticky OR: addHasZoom(true) then addHasZoom(false) leaves true; addHasRotation and
     * addHasFilter work the same way.
     */
    public void addHasZoom(final boolean hasZoom) {
        this.hasZoom = this.hasZoom || hasZoom;
    }

    public boolean isHasRotation() {
        return hasRotation;
    }

    public void addHasRotation(final boolean hasRotation) {
        this.hasRotation = this.hasRotation || hasRotation;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public void addHasFilter(final boolean hasFilter) {
        this.hasFilter = this.hasFilter || hasFilter;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setTextCount(final int textCount) {
        this.textCount = textCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(final int photoCount) {
        this.photoCount = photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(final int videoCount) {
        this.videoCount = videoCount;
    }

    public Long getVideoDuration() {
        return videoDuration;
    }

    /**
     * Takes a primitive that is boxed on assignment, so once set the duration can no longer be
     * null.
     */
    public void setVideoDuration(final long duration) {
        this.videoDuration = duration;
    }

    public int getGifCount() {
        return gifCount;
    }

    public void setGifCount(final int gifCount) {
        this.gifCount = gifCount;
    }

    @Override
    public String toString() {
        return "StoryMetaData" +
                "{storyType=" + storyType +
                ", isDrawing=" + isDrawing +
                ", hasZoom=" + hasZoom +
                ", hasRotation=" + hasRotation +
                ", hasFilter=" + hasFilter +
                ", textCount=" + textCount +
                ", photoCount=" + photoCount +
                ", videoCount=" + videoCount +
                ", videoDuration=" + videoDuration +
                ", gifCount=" + gifCount +
                "}";
    }
}
