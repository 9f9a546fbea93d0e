/*
 * Marks a screen becoming active; the screen name is kept by ScreenStateStatsEvent.
 */
package com.ralvilin.android.analytics.source.event;

public class ScreenActivationStatsEvent extends ScreenStateStatsEvent {
    public ScreenActivationStatsEvent(String screen) {
        super(screen);
    }
}
