/*
 * Gson-mapped story settings: an enable switch, display timings, drawing and text defaults, a
 * video length limit, report actions, and nested image and video scale configurations. Fields
 * without @SerializedName are matched by their own names, while imageScale and videoScale map onto
 * the nested objects. Every getter returns its field unchanged, so values keep whatever units the
 * JSON uses.
 */
package com.rennenor.hi25.config;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StoryConfig {

    private boolean enabled;
    /**
     * Unlike ShareImageConfig, none of these long values is converted; they reach callers as
     * written in the JSON.
     */
    private long lifeTime;
    private long photoShowInterval;
    private long lastFrameShowInterval;
    private int fontSize;
    private int defaultLineColor;
    private int defaultTextColor;
    private int newLineMaxCount;
    private int drawingLineWidth;
    private int videoMaxDuration;
    private boolean showLastStory;
    private long backgroundWaitingTimeout;

    /**
     * Stays null when the JSON has no reportActions array, and getReportActions then returns null.
     */
    private List<ReportAction> reportActions;

    @SerializedName("imageScale")
    private ImageScaleConfig imageScaleConfig;
    @SerializedName("videoScale")
    private VideoScaleConfig videoScaleConfig;

    public boolean isEnabled() {
        return enabled;
    }

    public long getLifeTime() {
        return lifeTime;
    }

    public long getPhotoShowInterval() {
        return photoShowInterval;
    }

    public long getLastFrameShowInterval() {
        return lastFrameShowInterval;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getDefaultLineColor() {
        return defaultLineColor;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public int getNewLineMaxCount() {
        return newLineMaxCount;
    }

    public int getDrawingLineWidth() {
        return drawingLineWidth;
    }

    public ImageScaleConfig getImageScaleConfig() {
        return imageScaleConfig;
    }

    /**
     * Returns the raw videoMaxDuration field with no conversion.
     */
    public int getVideoMaxDurationInSeconds() {
        return videoMaxDuration;
    }

    public VideoScaleConfig getVideoScaleConfig() {
        return videoScaleConfig;
    }

    public List<ReportAction> getReportActions() {
        return reportActions;
    }

    public boolean isShowLastStory() {
        return showLastStory;
    }

    public long getBackgroundWaitingTimeout() {
        return backgroundWaitingTimeout;
    }

    /**
     * Each element of the reportActions array fills one ReportAction from its id, type and key
     * fields.
     */
    public class ReportAction {
        private int id;
        private String type;
        private String key;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
        }
    }
}
