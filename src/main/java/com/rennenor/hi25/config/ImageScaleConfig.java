/*
 * Gson-mapped image scaling settings: target width and height plus a fractional JPEG compression
 * level.
 */
package com.rennenor.hi25.config;

import com.google.gson.annotations.SerializedName;

public class ImageScaleConfig {

    @SerializedName("jpegCompressionLevel")
    private float jpegCompressionLevel;
    @SerializedName("scaleImageIntoWidth")
    private int scaleImageIntoWidth;
    @SerializedName("scaleImageIntoHeight")
    private int scaleImageIntoHeight;

    /**
     * Converts the fraction to a whole percentage by truncation: 0.75 yields 75, and a missing key
     * yields 0.
     */
    public int getJpegCompressionLevel() {
        return (int) (jpegCompressionLevel * 100);
    }

    public int getScaleImageIntoWidth() {
        return scaleImageIntoWidth;
    }

    public int getScaleImageIntoHeight() {
        return scaleImageIntoHeight;
    }
}
