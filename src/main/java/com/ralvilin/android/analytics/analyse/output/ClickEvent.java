/*
 * Holds a ListenerStatsEvent together with a ScreenActivationStatsEvent. Both are stored as
 * passed, without any check, and toString prints them side by side.
 */
package com.ralvilin.android.analytics.analyse.output;

import com.ralvilin.android.analytics.source.event.ListenerStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenActivationStatsEvent;

/**
 * A view event paired with the screen active when it happened.
 */
public class ClickEvent {
    public final ListenerStatsEvent listener;
    public final ScreenActivationStatsEvent screen;

    public ClickEvent(ListenerStatsEvent listener, ScreenActivationStatsEvent screen) {
        this.listener = listener;
        this.screen = screen;
    }

    @Override
    public String toString() {
        return "ClickEvent{listener=" + listener + ", screen=" + screen + '}';
    }
}
