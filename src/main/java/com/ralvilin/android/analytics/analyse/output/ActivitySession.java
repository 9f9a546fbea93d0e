/*
 * Keeps a running total of the durations of the ActivityShowEvents passed to consume. The total
 * starts at zero, and nothing in this class resets it.
 */
package com.ralvilin.android.analytics.analyse.output;

public class ActivitySession {
    private long duration;
    public void consume(ActivityShowEvent e){
        duration += e.getDuration();
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "ActivitySession{" +
                "duration=" + duration +
                '}';
    }
}
