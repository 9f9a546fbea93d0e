package com.rennenor.hi25.config;

import x.cy.c;

public class ShareImageConfig {

    @c("selectTimeout")
    private long selectTimeout;

    /**
     * Stored in seconds and returned in milliseconds: 5 gives 5000.
     */
    public long getSelectTimeout() {
        return selectTimeout * 1000;
    }
}
