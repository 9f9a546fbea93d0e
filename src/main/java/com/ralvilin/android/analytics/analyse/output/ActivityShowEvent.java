/*
 * Pairs a resume record with its pause record and keeps both as given; toString prints the pair.
 */
package com.ralvilin.android.analytics.analyse.output;

import com.ralvilin.android.analytics.source.event.ActivityPausedStatsEvent;
import com.ralvilin.android.analytics.source.event.ActivityResumedStatsEvent;

/**
 * One showing of an activity, from its resume to the matching pause.
 */
public class ActivityShowEvent {
    public final ActivityResumedStatsEvent resumed;
    public final ActivityPausedStatsEvent paused;

    public ActivityShowEvent(ActivityResumedStatsEvent resumed, ActivityPausedStatsEvent paused) {
        this.resumed = resumed;
        this.paused = paused;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        // Both stamps come from StatsEvent at creation. A resume at 1000 and a pause at 4500 give
        // 3500; a pause stamped before its resume gives a negative value.
        return paused.time - resumed.time;
    }

    @Override
    public String toString() {
        return "ActivityShowEvent{resumed=" + resumed + ", paused=" + paused + '}';
    }
}
