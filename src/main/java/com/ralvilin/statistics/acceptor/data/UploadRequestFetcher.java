/*
 * Gives access to the client info and the events iterator of a request of type R, and to the
 * fetchers for each.
 */
package com.ralvilin.statistics.acceptor.data;

import java.util.Iterator;

public interface UploadRequestFetcher<R, C, E, A, L> {
    C getClientInfo(R request);

    Iterator<E> getEvents(R request);

    ClientInfoFetcher<C> getClientInfoFetcher();

    StatisticEventFetcher<E> getEventFetcher();
}
