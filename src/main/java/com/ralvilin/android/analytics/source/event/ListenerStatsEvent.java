/*
 * Base for stats events carrying a view name, which is assigned through the public field after
 * construction.
 */
package com.ralvilin.android.analytics.source.event;

public abstract class ListenerStatsEvent extends StatsEvent {
    public String view;
}
