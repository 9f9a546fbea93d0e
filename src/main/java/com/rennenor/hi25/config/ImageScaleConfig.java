package com.rennenor.hi25.config;

import x.cy.c;

public class ImageScaleConfig {

    @c("jpegCompressionLevel")
    private float jpegCompressionLevel;
    @c("scaleImageIntoWidth")
    private int scaleImageIntoWidth;
    @c("scaleImageIntoHeight")
    private int scaleImageIntoHeight;

    /**
     * Stored as a fraction and returned as a truncated percentage: 0.85 gives 85, and 0.857 also
     * gives 85.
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
