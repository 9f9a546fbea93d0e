/*
 * Holds a selection timeout configured in seconds.
 */
package com.rennenor.hi25.config;

import com.google.gson.annotations.SerializedName;

public class ShareImageConfig {

    @SerializedName("selectTimeout")
    private long selectTimeout;

    /**
     * Converts seconds to milliseconds: 5 returns 5000.
     */
    public long getSelectTimeout() {
        return selectTimeout * 1000;
    }
}
