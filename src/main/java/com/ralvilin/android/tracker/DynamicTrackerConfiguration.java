/*
 * Holds tracker settings given once to the constructor and returns them unchanged. Only the
 * endpoint has a setter; the rest are final and fixed for the object's life.
 */
package com.ralvilin.android.tracker;

import java.net.URL;

/**
 * Fixed settings except the endpoint, which may be replaced at runtime from any thread.
 */
public class DynamicTrackerConfiguration implements TrackerConfiguration {
    /**
     * Volatile, so a URL set on one thread is seen by the next getEndpointUrl on any other without
     * locking; with concurrent setters the last write stays.
     */
    private volatile URL endpointUrl;
    private final boolean dryRun;
    private final int logLevel;
    private final int eventMaxCount;
    private final int flushIntervalSeconds;
    private final int flushBatchSize;
    private final ErrorHandler errorHandler;

    /**
     * Values are stored as given, with no range or null checks.
     */
    public DynamicTrackerConfiguration(URL endpointUrl, boolean dryRun, int logLevel, int eventMaxCount,
                                       int flushIntervalSeconds, int flushBatchSize, ErrorHandler errorHandler) {
        this.endpointUrl = endpointUrl;
        this.dryRun = dryRun;
        this.logLevel = logLevel;
        this.eventMaxCount = eventMaxCount;
        this.flushIntervalSeconds = flushIntervalSeconds;
        this.flushBatchSize = flushBatchSize;
        this.errorHandler = errorHandler;
    }

    @Override
    public URL getEndpointUrl() {
        return endpointUrl;
    }

    @Override
    public void setEndpointUrl(URL endpointUrl) {
        // Replaces only the endpoint; the other settings are not affected.
        this.endpointUrl = endpointUrl;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public boolean isDryRunEnabled() {
        return dryRun;
    }

    @Override
    public int getEventMaxCount() {
        return eventMaxCount;
    }

    @Override
    public int getFlushInterval() {
        // Returned in seconds, with no conversion.
        return flushIntervalSeconds;
    }

    @Override
    public int getFlushBatchSize() {
        return flushBatchSize;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
