/*
 * Gson-mapped holder for two link-button flags whose field initializers leave both true when the
 * JSON omits their keys.
 */
package com.rennenor.hi25.config;

import com.google.gson.annotations.SerializedName;

public class ConferenceAloneConfig {

    @SerializedName("linkButtonEnabled")
    private boolean linkButtonEnabled = true;
    @SerializedName("scrollableLinkButtonEnabled")
    private boolean scrollableLinkButtonEnabled = true;
}
