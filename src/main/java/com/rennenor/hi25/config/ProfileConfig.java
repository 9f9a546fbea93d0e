/*
 * Gson-mapped profile settings: a maximum length and three feature switches for face detection,
 * gallery and select stub, exposed through plain getters; keys absent from the JSON read as 0 or
 * false.
 */
package com.rennenor.hi25.config;

import com.google.gson.annotations.SerializedName;

public class ProfileConfig {

    @SerializedName("maxLength")
    private int maxLength;
    @SerializedName("faceDetectionEnabled")
    private boolean faceDetectionEnabled;
    @SerializedName("galleryEnabled")
    private boolean galleryEnabled;
    @SerializedName("selectStubEnabled")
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
