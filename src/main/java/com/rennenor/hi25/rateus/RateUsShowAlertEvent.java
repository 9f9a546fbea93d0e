/*
 * Posted by RateUsManager.handle with the end-conference source to request the rate-us dialog.
 */
package com.rennenor.hi25.rateus;

import com.rennenor.hi25.stats.BusinessAnalyticsTracker;

public class RateUsShowAlertEvent {
    public final BusinessAnalyticsTracker.RateUsSource rateUsSource;

    public RateUsShowAlertEvent(BusinessAnalyticsTracker.RateUsSource rateUsSource) {
        this.rateUsSource = rateUsSource;
    }
}
