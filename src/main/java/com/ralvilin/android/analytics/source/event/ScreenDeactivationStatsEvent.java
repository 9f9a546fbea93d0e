/*
 * Marks a screen going inactive; the screen name is kept by ScreenStateStatsEvent.
 */
package com.ralvilin.android.analytics.source.event;

public class ScreenDeactivationStatsEvent extends ScreenStateStatsEvent {
    public ScreenDeactivationStatsEvent(String screen) {
        super(screen);
    }
}
