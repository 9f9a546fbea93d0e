package com.rennenor.hi25.config;

import x.cy.c;

/**
 * Both link buttons start enabled and keep that value unless parsed data sets the field.
 */
public class ConferenceAloneConfig {

    @c("linkButtonEnabled")
    private boolean linkButtonEnabled = true;
    @c("scrollableLinkButtonEnabled")
    private boolean scrollableLinkButtonEnabled = true;
}
