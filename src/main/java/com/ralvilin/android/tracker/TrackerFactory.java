/*
 * Builds a tracker from either individual settings or a ready configuration, and backs it with
 * private shared preferences. The settings form wraps its arguments in a dynamic configuration and
 * delegates to the configuration form. That form reads or creates the persisted client id, reads
 * the stored user id, and passes both, with an adapter, to the tracker implementation. The adapter
 * forwards each configuration getter and setEndpointUrl to the configuration, and writes
 * saveUserId back to the same preferences, so a user id saved there is the one the next create
 * call reads.
 */
package com.ralvilin.android.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvilin.android.tracker.impl.TrackerAdapter;
import com.ralvilin.android.tracker.impl.TrackerImpl;

import java.net.URL;
import java.util.UUID;

public final class TrackerFactory {
    public static Tracker create(Context context, String trackingId, URL tracker, boolean dryRun, int logLevel,
                                 int eventMaxCount, int flushIntervalSeconds, int flushBatchSize,
                                 ErrorHandler errorHandler) {
        final TrackerConfiguration provider = new DynamicTrackerConfiguration(tracker, dryRun,
                logLevel, eventMaxCount, flushIntervalSeconds, flushBatchSize, errorHandler);
        return create(context, trackingId, provider);
    }

    public static Tracker create(Context context, String trackingId, TrackerConfiguration provider) {
        // All persisted tracker state lives in the private "ralvilin_analytics" preferences under
        // "clientId" and "userId".
        final SharedPreferences preferences = context.getSharedPreferences("ralvilin_analytics", Context.MODE_PRIVATE);
        final String clientId = obtainClientId(preferences);
        final String userId = preferences.getString("userId", null);
        return new TrackerImpl(context, trackingId, clientId, userId,
                new DefaultTrackerAdapter(preferences, provider));
    }

    private static String obtainClientId(SharedPreferences preferences) {
        // The first call generates a random UUID and saves it with apply. apply updates the
        // in-memory preferences at once, so later calls in this process see the same id, and so do
        // later runs once the write has reached disk.
        String id = preferences.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("clientId", id).apply();
        }

        return id;
    }

    /**
     * Connects the tracker implementation to the configuration and to the preferences store. It
     * holds no state of its own beyond those two references.
     */
    private static class DefaultTrackerAdapter implements TrackerAdapter {
        private final SharedPreferences storage;
        private final TrackerConfiguration configuration;

        DefaultTrackerAdapter(SharedPreferences storage, TrackerConfiguration configuration) {
            this.storage = storage;
            this.configuration = configuration;
        }

        @Override
        public void setEndpointUrl(URL endpointUrl) {
            configuration.setEndpointUrl(endpointUrl);
        }

        @Override
        public int getLogLevel() {
            return configuration.getLogLevel();
        }

        @Override
        public boolean isDryRunEnabled() {
            return configuration.isDryRunEnabled();
        }

        @Override
        public void saveUserId(String userId) {
            // apply writes to disk asynchronously, but the new value is visible in the preferences
            // immediately.
            storage.edit().putString("userId", userId).apply();
        }

        @Override
        public int getEventMaxCount() {
            return configuration.getEventMaxCount();
        }

        @Override
        public int getFlushInterval() {
            return configuration.getFlushInterval();
        }

        @Override
        public int getFlushBatchSize() {
            return configuration.getFlushBatchSize();
        }

        @Override
        public URL getEndpointUrl() {
            return configuration.getEndpointUrl();
        }

        @Override
        public ErrorHandler getErrorHandler() {
            return configuration.getErrorHandler();
        }
    }
}
