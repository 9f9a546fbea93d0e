/*
 * Sets up a process-wide analytics singleton. with returns a builder that captures the
 * application, API key and endpoint, and build wraps its settings in an anonymous config passed to
 * the constructor. The constructor uses the given tracker or creates one, then builds the client
 * meta and an event factory. When session tracking is on, it registers for activity lifecycle
 * callbacks and starts activity stats. Static helpers then route the tracker, user properties,
 * stats events and screen changes through the stored instance.
 */
package com.ralvilin.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralvilin.android.analytics.source.StatsEventObservableFactory;
import com.ralvilin.android.analytics.source.StatsEventObservableFactoryImpl;
import com.ralvilin.android.analytics.source.event.ActivityPausedStatsEvent;
import com.ralvilin.android.analytics.source.event.ActivityResumedStatsEvent;
import com.ralvilin.android.analytics.source.event.ActivityStartedStatsEvent;
import com.ralvilin.android.analytics.source.event.ActivityStoppedStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenActivationStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenDeactivationStatsEvent;
import com.ralvilin.android.analytics.source.event.StatsEvent;
import com.ralvilin.android.tracker.DynamicTrackerConfiguration;
import com.ralvilin.android.tracker.ErrorHandler;
import com.ralvilin.android.tracker.Tracker;
import com.ralvilin.android.tracker.TrackerConfiguration;
import com.ralvilin.android.tracker.TrackerFactory;
import com.ralvilin.android.tracker.meta.UserPropertiesFactory;
import com.ralvilin.android.tracker.meta.UserPropertiesFactoryImpl;

import java.net.MalformedURLException;
import java.net.URL;

public final class RalvilinAnalytics implements Application.ActivityLifecycleCallbacks {

	public interface Builder {

		Builder setAnalyticsListener(AnalyticsListener listener);

		Builder setSessionSourceResolver(SessionSourceResolver sessionSourceResolver);

		Builder setTracker(Tracker tracker);

		RalvilinAnalytics build();
	}

	/**
	 * Only the listener, session source resolver and tracker can be changed through this builder;
	 * every other field keeps its declared initial value, apart from clientMetaFactory, which
	 * build fills in when null.
	 */
	public static Builder with(final Application application, final String apiKey, final String endpointUrl) {
		return new Builder() {

			private SessionSourceResolver sessionSourceResolver;
			private AnalyticsListener analyticsListener;
			private boolean sessionEventsTrackingEnabled = true;
			private boolean crashTrackingEnabled = true;
			private boolean permissionsTrackingEnabled = true;
			private boolean dryRunEnabled = false;
			private int logLevel = Log.INFO;
			// Limits handed to DynamicTrackerConfiguration, which is only built when no tracker is
			// supplied.
			private int eventMaxCount = 1000;
			private int flushInterval = 30;
			private int flushBatchSize = 100;
			private int minTimeBetweenSessions = 30;

			private UserPropertiesFactory clientMetaFactory = null;
			private SessionLifecycleCallback sessionLifecycleCallback = null;
			private ErrorHandler errorHandler = null;
			private boolean legacyFirstSessionOnAppInitEnabled;
			private boolean legacySessionsEventEnabled;
			private boolean legacySessionsInfoEventEnabled;
			private Tracker tracker;

			@Override
			public Builder setAnalyticsListener(AnalyticsListener listener) {
				this.analyticsListener = listener;
				return this;
			}

			@Override
			public Builder setSessionSourceResolver(SessionSourceResolver sessionSourceResolver) {
				this.sessionSourceResolver = sessionSourceResolver;
				return this;
			}

			@Override
			public Builder setTracker(Tracker tracker) {
				this.tracker = tracker;
				return this;
			}

			@Override
			public RalvilinAnalytics build() {

				// A null factory is replaced by the default implementation here, at build time,
				// before the config captures it.
				if (clientMetaFactory == null) {
					clientMetaFactory = new UserPropertiesFactoryImpl();
				}

				return new RalvilinAnalytics(application, new RalvilinAnalyticsConfig() {

					@Override
					public String getApiKey() {
						return apiKey;
					}

					@Override
					public TrackerConfiguration getTrackerConfiguration() {
						try {
							final URL url = new URL(endpointUrl);
							return new DynamicTrackerConfiguration(url, dryRunEnabled, logLevel, eventMaxCount, flushInterval, flushBatchSize, errorHandler);
						} catch (MalformedURLException e) {
							throw new IllegalArgumentException("Incorrect endpoint url : " + endpointUrl);
						}
					}

					@Override
					public Object createClientMeta(Tracker tracker) {
						return clientMetaFactory.createUserProperties(application, tracker);
					}

					@Override
					public SessionLifecycleCallback getSessionLifecycleCallback() {
						return sessionLifecycleCallback;
					}

					@Override
					public AnalyticsListener getAnalyticsListener() {
						return analyticsListener;
					}

					@Override
					public SessionSourceResolver getSessionSourceResolver() {
						return sessionSourceResolver;
					}

					@Override
					public boolean isSessionEventsTrackingEnabled() {
						return sessionEventsTrackingEnabled;
					}

					@Override
					public int getMinTimeBetweenSessions() {
						return minTimeBetweenSessions;
					}

					@Override
					public boolean isPermissionsTrackingEnabled() {
						return permissionsTrackingEnabled;
					}

					@Override
					public boolean isCrashTrackingEnabled() {
						return crashTrackingEnabled;
					}

					@Override
					public boolean getLegacyFirstSessionOnAppInitEnabled() {
						return legacyFirstSessionOnAppInitEnabled;
					}

					@Override
					public boolean getLegacySessionsEventEnabled() {
						return legacySessionsEventEnabled;
					}

					@Override
					public boolean getLegacySessionsInfoEventEnabled() {
						return legacySessionsInfoEventEnabled;
					}

					@Override
					public Tracker getTracker() {
						return tracker;
					}

					@Override
					public ErrorHandler getErrorHandler() {
						return errorHandler;
					}
				});
			}
		};
	}

	/**
	 * Like the other static helpers, dereferences the singleton directly, so a call before
	 * construction throws NullPointerException.
	 */
	public static Tracker getTracker() {
		return instance.tracker;
	}

	/**
	 * Sets user property key-value pair
	 * @param key property name
	 * @param value property value
	 */
	public static void setUserProperty(String key, String value) {
		instance.tracker.setUserProperty(key, value);
	}

	/**
	 * Records some business stats event
	 *
	 * @param statsEvent event
	 */
	public static void fire(StatsEvent statsEvent) {
		instance.statsEventObservableFactory.fire(statsEvent);
	}

	/**
	 * Sets the current screen
	 *
	 * @param screen screen name
	 */
	public static void setScreen(String screen) {
		instance.setCurrentScreen(screen);
	}

	/**
	 * Set as the last step of a successful constructor; a constructor that throws earlier leaves
	 * it null, so setup can be tried again.
	 */
	private static RalvilinAnalytics instance;

	private final Object clientMeta;

	private final StatsEventObservableFactory statsEventObservableFactory;

	private final Tracker tracker;

	public RalvilinAnalytics(Application application,
							  RalvilinAnalyticsConfig config) {
		// Checked first, so a second construction creates no tracker or lifecycle registration
		// before failing.
		if (instance != null) {
			throw new IllegalStateException("Already initialized");
		}

		// A supplied tracker wins, and the API key and endpoint are then never read.
		if (config.getTracker() != null) {
			this.tracker = config.getTracker();
		} else {
			tracker = TrackerFactory.create(application, config.getApiKey(), config.getTrackerConfiguration());
		}
		clientMeta = config.createClientMeta(tracker);
		statsEventObservableFactory = new StatsEventObservableFactoryImpl();

		// Lifecycle callbacks feed activity start, resume, pause and stop events into the same
		// event factory the activity stats object is built on; with session tracking off, none of
		// those events are produced here.
		if (config.isSessionEventsTrackingEnabled()) {
			application.registerActivityLifecycleCallbacks(this);

			// Built only for its side effects; no reference to it is kept.
			new RalvilinAnalyticsActivityStats(application, statsEventObservableFactory, tracker, config);
		}

		instance = this;

		Log.i("RLT/Analytics", "Initialized");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		fire(new ActivityStartedStatsEvent(activity));
	}

	@Override
	public void onActivityResumed(Activity activity) {
		fire(new ActivityResumedStatsEvent(activity));
	}

	@Override
	public void onActivityPaused(Activity activity) {
		fire(new ActivityPausedStatsEvent(activity));
	}

	@Override
	public void onActivityStopped(Activity activity) {
		fire(new ActivityStoppedStatsEvent(activity));
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Do nothing
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
		// Do nothing
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Do nothing
	}

	private String currentScreen;

	/**
	 * A null or empty name throws before any event is fired. Otherwise the previous screen gets a
	 * deactivation event before the new one gets an activation event: setting A then B gives
	 * activate A, deactivate A, activate B. Setting the same name twice also produces a deactivate
	 * and reactivate pair.
	 */
	private void setCurrentScreen(String screen) {
		if (TextUtils.isEmpty(screen)) {
			throw new IllegalArgumentException("empty screen name");
		}
		if (currentScreen != null) {
			statsEventObservableFactory.fire(new ScreenDeactivationStatsEvent(currentScreen));
		}
		currentScreen = screen;
		if (currentScreen != null) {
			statsEventObservableFactory.fire(new ScreenActivationStatsEvent(currentScreen));
		}
	}
}
