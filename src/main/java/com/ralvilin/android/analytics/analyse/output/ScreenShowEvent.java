/*
 * Pairs a screen activation with its deactivation record, both kept as passed; the screen name
 * itself lives in ScreenStateStatsEvent.
 */
package com.ralvilin.android.analytics.analyse.output;

import com.ralvilin.android.analytics.source.event.ScreenActivationStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenDeactivationStatsEvent;

/**
 * One showing of a screen, from its activation to the matching deactivation.
 */
public class ScreenShowEvent {
    public final ScreenActivationStatsEvent activation;
    public final ScreenDeactivationStatsEvent deactivation;

    public ScreenShowEvent(ScreenActivationStatsEvent activation, ScreenDeactivationStatsEvent deactivation) {
        this.activation = activation;
        this.deactivation = deactivation;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        // An activation at 2000 and a deactivation at 9500 give 7500; each time is taken when its
        // StatsEvent is built.
        return deactivation.time - activation.time;
    }

    @Override
    public String toString() {
        return "ScreenShowEvent{activation=" + activation + ", deactivation=" + deactivation + '}';
    }
}
