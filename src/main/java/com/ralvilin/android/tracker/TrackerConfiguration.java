package com.ralvilin.android.tracker;

import java.net.URL;

/**
 * Tracker settings. The flush interval is in seconds; the log level uses android.util.Log
 * priorities.
 */
public interface TrackerConfiguration {
    URL getEndpointUrl();

    void setEndpointUrl(URL endpointUrl);

    int getLogLevel();

    boolean isDryRunEnabled();

    int getEventMaxCount();

    int getFlushInterval();

    int getFlushBatchSize();

    ErrorHandler getErrorHandler();
}
