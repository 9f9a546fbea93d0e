/*
 * Base for stats events tied to a screen name fixed at construction.
 */
package com.ralvilin.android.analytics.source.event;

public abstract class ScreenStateStatsEvent extends StatsEvent {

    public final String screen;

    public ScreenStateStatsEvent(String screen) {
        this.screen = screen;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass Foo with screen "home" prints Foo{time=...,
        // screen='home'}.
        return getClass().getSimpleName() + "{"
                + "time=" + time
                + ", screen=\'" + screen + '\'' +
                '}';
    }
}
