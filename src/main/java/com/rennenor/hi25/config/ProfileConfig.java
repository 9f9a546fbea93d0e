package com.rennenor.hi25.config;

import x.cy.c;

/**
 * Getters return values unconverted. Unset fields stay at their Java defaults: false for flags and
 * 0 for maxLength.
 */
public class ProfileConfig {

    @c("maxLength")
    private int maxLength;
    @c("faceDetectionEnabled")
    private boolean faceDetectionEnabled;
    @c("galleryEnabled")
    private boolean galleryEnabled;
    @c("selectStubEnabled")
    private boolean selectStubEnabled;

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isFaceDetectionEnabled() {
        return faceDetectionEnabled;
    }

    public boolean isGalleryEnabled() {
        return galleryEnabled;
    }

    public boolean isSelectStubEnabled() {
        return selectStubEnabled;
    }
}
