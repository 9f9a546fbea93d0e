/*
 * Copies an ActivityShowEvent's resumed and paused parts and stamps the copy with the wall-clock
 * milliseconds at which it was made; toString wraps the parent's text with that time.
 */
package com.ralvilin.android.analytics.analyse.output;

public class LastActivityShowEvent extends ActivityShowEvent {
    public final long time;
    public LastActivityShowEvent(ActivityShowEvent last){
        super(last.resumed, last.paused);
        time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "LastActivityShowEvent{" +
                "last=" + super.toString() +
                ", time=" + time +
                '}';
    }
}
