package com.ralvilin.statistics.acceptor.data;

import java.util.Iterator;

/**
 * Reads one uploaded event from E: name "n", attributes "k", count "c", failures "f", duration
 * total/min/max "d"/"m"/"x" and timestamp "t".
 */
public interface StatisticEventFetcher<E> {
    String getEventName(E event);

    Iterator<String> getEventKeys(E event);

    Object getEventKeyValue(E event, String key);

    long getCount(E event);

    long getFailures(E event);

    long getDurationTotal(E event);

    long getDurationMin(E event);

    long getDurationMax(E event);

    long getTimestamp(E event);
}
