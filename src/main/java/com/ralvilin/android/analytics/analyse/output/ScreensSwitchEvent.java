/*
 * Pairs a finished ScreenShowEvent with a ScreenActivationStatsEvent kept as resumed; both are
 * stored unchecked and printed by toString.
 */
package com.ralvilin.android.analytics.analyse.output;

import com.ralvilin.android.analytics.source.event.ScreenActivationStatsEvent;

public class ScreensSwitchEvent {
    public final ScreenShowEvent showed;
    public final ScreenActivationStatsEvent resumed;

    public ScreensSwitchEvent(ScreenShowEvent showed, ScreenActivationStatsEvent resumed) {
        this.showed = showed;
        this.resumed = resumed;
    }

    @Override
    public String toString() {
        return "ScreensSwitchEvent{showed=" + showed + ", resumed=" + resumed + '}';
    }
}
