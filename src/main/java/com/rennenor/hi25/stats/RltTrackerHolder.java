/*
 * Owns the app's RLT tracker and acts as its error handler, logging failures to Logcat and
 * Crashlytics. init builds the tracker from the current value of a URL config property. On success
 * it subscribes a listener that moves the live tracker to a new endpoint whenever that property
 * changes. If construction fails for any reason, the holder falls back to a tracker that ignores
 * every call, so getTracker is non-null after init but null before it.
 */
package com.rennenor.hi25.stats;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.config.ConfProperty;
import com.ralvilin.android.config.ConfPropertyListener;
import com.ralvilin.android.tracker.ErrorHandler;
import com.ralvilin.android.tracker.Tracker;
import com.ralvilin.android.tracker.TrackerConfiguration;
import com.ralvilin.android.tracker.TrackerFactory;
import com.ralvilin.android.util.LogUtils;

import java.net.URL;
import java.util.Map;

public class RltTrackerHolder implements ErrorHandler {

    private static final String TAG = LogUtils.makeLogTag(RltTrackerHolder.class);

    private Tracker tracker;
    private ConfPropertyListener rltTrackerUrlListener;

    Tracker getTracker() {
        return tracker;
    }

    void init(Application application, String rltAppKey, ConfProperty<String> trackerUrlProperty, int flushIntervalSeconds) {
        try {
            // The tracker is handed this holder as its ErrorHandler, so its failures reach
            // onError.
            tracker = TrackerFactory.create(application, rltAppKey, new URL(trackerUrlProperty.getValue()), false,
                    4, 1000, flushIntervalSeconds, 100, this);
            rltTrackerUrlListener = new RltTrackerUrlListener();
            trackerUrlProperty.addListener(rltTrackerUrlListener);
        } catch (Throwable e) {
            Log.e(TAG, "Failure while init rlt tracker", e);
            Crashlytics.logException(e);
            tracker = new MockTracker();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e(TAG, "RLT Analytics failure", throwable);
        Crashlytics.logException(throwable);
    }

    private class RltTrackerUrlListener implements ConfPropertyListener {

        @Override
        public void propertyChanged(ConfProperty confProperty) {
            String trackerUrl = confProperty.getValue().toString().trim();
            // Blank values are ignored, and the endpoint is changed on the existing configuration
            // rather than by rebuilding the tracker.
            if (!trackerUrl.isEmpty() && tracker != null) {
                Log.i(TAG, "Update tracker url @ " + trackerUrl);
                try {
                    tracker.getConfiguration().setEndpointUrl(new URL(trackerUrl));
                } catch (Throwable e) {
                    Log.e(TAG, "Tracker url update failure", e);
                    Crashlytics.logException(e);
                }
            }
        }

    }

    private class MockTracker implements Tracker {

        @Override
        public void setUserId(String s) {}

        @Override
        public void setUserProperty(String s1, String s2) {}

        @Override
        public void setUserProperties(Map<String, String> stringStringMap) {}

        @Override
        public void trackEvent(Map<String, Object> stringObjectMap) {}

        @Override
        public void flush() {}

        @Override
        public TrackerConfiguration getConfiguration() { return null; }

    }

}
