/*
 * Immutable value that pairs an ActivityShowEvent with an ActivityResumedStatsEvent and a flag
 * saying whether a new session starts. All three fields are public and final, and toString prints
 * each of them.
 */
package com.ralvilin.android.analytics.analyse.output;

import com.ralvilin.android.analytics.source.event.ActivityResumedStatsEvent;

public class ActivitiesSwitchEvent {
    public final ActivityShowEvent showed;
    public final ActivityResumedStatsEvent resumed;
    public final boolean newSession;

    public ActivitiesSwitchEvent(ActivityShowEvent showed, ActivityResumedStatsEvent resumed, boolean newSession) {
        this.showed = showed;
        this.resumed = resumed;
        this.newSession = newSession;
    }

    @Override
    public String toString() {
        return "ActivitiesSwitchEvent{" +
                "showed=" + showed +
                ", resumed=" + resumed +
                ", newSession=" + newSession +
                '}';
    }
}
