/*
 * Event requesting the profile screen, tagged with the analytics source that triggered the
 * request.
 */
package com.rennenor.hi25.events;

import com.rennenor.hi25.stats.BusinessAnalyticsTracker;

public class OpenProfileScreenEvent {

    public final BusinessAnalyticsTracker.OpenProfileSource source;

    public OpenProfileScreenEvent(BusinessAnalyticsTracker.OpenProfileSource source) {
        this.source = source;
    }

}
