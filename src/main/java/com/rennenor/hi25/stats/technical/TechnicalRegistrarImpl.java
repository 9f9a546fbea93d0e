/*
 * Shared base for the technical statistics listeners: it holds the event factory and chat
 * information and starts every event the same way.
 */
package com.rennenor.hi25.stats.technical;

import com.ralvilin.android.analytics.processor.EventBuilder;
import com.ralvilin.android.analytics.processor.EventBuilderFactory;
import com.rennenor.hi25.config.VideoChatInformation;
import com.rennenor.hi25.stats.NetworkUtil;

public class TechnicalRegistrarImpl {

    private final EventBuilderFactory eventBuilderFactory;
    private final VideoChatInformation information;

    public TechnicalRegistrarImpl(EventBuilderFactory eventBuilderFactory,
                                  VideoChatInformation information) {
        this.eventBuilderFactory = eventBuilderFactory;
        this.information = information;
    }

    /**
     * Adds the action and the current connection status, looked up fresh on each call using the
     * chat's IPv6 flag. The builder is returned unregistered so callers can add attributes first;
     * each caller ends the chain with register.
     */
    protected EventBuilder createStatsEvent(final String module, final String action) {
        return eventBuilderFactory.createBuilder(module)
                    .setAttr("action", action)
                    .setAttr("connectionStatus",
                            NetworkUtil.getNetworkStatus(information.isIPv6Network()));
    }

    /**
     * Caps attempt counts for reporting: 5 gives "5", 6 or more give "5+", and zero or negatives
     * pass through unchanged.
     */
    protected static String formatAttempt(int count) {
        return count <= 5 ? String.valueOf(count) : "5+";
    }
}
