/*
 * Turns the activity, screen, click and session events from the ActivityStats base class into
 * tracker events. The constructor compares the stored app version with the installed one and reads
 * the crash state. From these it classifies the launch as install, update, crash or plain, sends
 * an AppInit event and stores the new version. Each hook first offers its event to an optional
 * AnalyticsListener: a true return suppresses the built-in event, and a thrown error goes to the
 * error handler and falls back to the built-in event. Legacy session events run alongside the
 * newer ones, gated by config flags, with wasInBackground and launchSessionType carrying state
 * between resumes.
 */
package com.ralvilin.android.analytics;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.ralvilin.android.analytics.analyse.ActivityStats;
import com.ralvilin.android.analytics.analyse.output.ActivitiesSwitchEvent;
import com.ralvilin.android.analytics.analyse.output.ActivitySession;
import com.ralvilin.android.analytics.analyse.output.ActivityShowEvent;
import com.ralvilin.android.analytics.analyse.output.ClickEvent;
import com.ralvilin.android.analytics.analyse.output.ScreensSwitchEvent;
import com.ralvilin.android.analytics.source.StatsEventObservableFactory;
import com.ralvilin.android.analytics.source.event.ActivityResumedStatsEvent;
import com.ralvilin.android.tracker.ErrorHandler;
import com.ralvilin.android.tracker.EventBuilder;
import com.ralvilin.android.tracker.Tracker;

import java.util.concurrent.TimeUnit;

class RalvilinAnalyticsActivityStats extends ActivityStats {

	private final Application application;
	private final Tracker tracker;
	private final boolean legacyFirstSessionOnAppInitEnabled;
	private final boolean legacySessionsEventEnabled;
	private final boolean legacySessionsInfoEventEnabled;
	private final boolean permissionsTrackingEnabled;
	private final SessionLifecycleCallback sessionLifecycleCallback;
	private final AnalyticsListener analyticsListener;
	private final SessionSourceResolver sessionSourceResolver;
	private final ErrorHandler errorHandler;

	private final ApplicationCrashHandler applicationCrashHandler;
	private final boolean launchAfterCrash;
	private final boolean launchInstall;
	private final boolean launchUpdate;
	private final String previousVersion;

	/**
	 * Set by onLastShowedActivity and never cleared, so every session start after the first going
	 * to background is reported as fromBackground.
	 */
	private boolean wasInBackground = false;
	/**
	 * Starts as COLD_START and is narrowed by the constructor; legacySessionStart treats a
	 * non-null value as the launch session and then sets it to null, so every later start counts
	 * as from background.
	 */
	@Deprecated
	private SessionType launchSessionType = SessionType.COLD_START;

	public RalvilinAnalyticsActivityStats(Application application, StatsEventObservableFactory eventObservableFactory,
										   Tracker tracker, RalvilinAnalyticsConfig config) {
		super(eventObservableFactory, config.getMinTimeBetweenSessions(), config.getErrorHandler());
		this.application = application;
		this.tracker = tracker;
		permissionsTrackingEnabled = config.isPermissionsTrackingEnabled();
		sessionLifecycleCallback = config.getSessionLifecycleCallback();
		analyticsListener = config.getAnalyticsListener();
		sessionSourceResolver = config.getSessionSourceResolver();
		errorHandler = config.getErrorHandler();
		legacyFirstSessionOnAppInitEnabled = config.getLegacyFirstSessionOnAppInitEnabled();
		legacySessionsEventEnabled = config.getLegacySessionsEventEnabled();
		legacySessionsInfoEventEnabled = config.getLegacySessionsInfoEventEnabled();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
		// A null here means no version was ever stored, which is treated below as a fresh install.
		String prevVersion = preferences.getString("ralvilin_analytics_app_version", null);
		String currentVersion = getCurrentAppVersion(application);

		if (config.isCrashTrackingEnabled()) {
			applicationCrashHandler = new ApplicationCrashHandler(preferences);
		} else {
			applicationCrashHandler = null;
		}

		// Stays false whenever crash tracking is disabled, because applicationCrashHandler is then
		// null.
		launchAfterCrash = applicationCrashHandler != null && applicationCrashHandler.isCrashDetected();
		launchInstall = prevVersion == null;
		// prevVersion is non-null here thanks to the short-circuit on launchInstall. Example:
		// stored "1.2" and current "1.3" give update true and pvAttr "1.2"; stored "1.3" gives
		// update false and pvAttr "same".
		launchUpdate = !launchInstall && !prevVersion.equals(currentVersion);
		String pvAttr;
		if (launchInstall) {
			pvAttr = "unknown";
		} else {
			if (launchUpdate) {
				pvAttr = prevVersion;
			} else {
				pvAttr = "same";
			}
		}
		previousVersion = pvAttr;

		boolean appInitEventSet = false;
		// The crash argument below is null rather than false when crash tracking is off.
		if (analyticsListener != null) {
			try {
				appInitEventSet = analyticsListener.onAppInit(
						application,
						prevVersion,
						currentVersion,
						applicationCrashHandler == null ? null : applicationCrashHandler.isCrashDetected(),
						tracker
				);
			} catch (Throwable t) {
				notifyErrorHandler(t);
			}
		}
		// Also true when the listener threw, because appInitEventSet then keeps its false default.
		if (!appInitEventSet) {
			new AppInitEventBuilder(
					tracker,
					launchInstall,
					launchUpdate,
					launchAfterCrash,
					pvAttr
			).register();
		}

		// The chain gives install priority over update and update over crash; with none of them
		// the COLD_START default stays.
		if (launchInstall) {
			launchSessionType = SessionType.INSTALL;
		} else if (launchUpdate) {
			launchSessionType = SessionType.UPDATE;
		} else if (launchAfterCrash) {
			launchSessionType = SessionType.CRASH;
		}

		// With this flag the legacy launch session is emitted here at init; legacySessionStart
		// checks the same flag so it is not emitted again on first resume.
		if (legacyFirstSessionOnAppInitEnabled) {
			if (legacySessionsEventEnabled) {
				if (sessionLifecycleCallback != null) {
					sessionLifecycleCallback.onSessionStart(launchSessionType);
				}
				trackSession(tracker, launchSessionType, pvAttr);
			}
			if (legacySessionsInfoEventEnabled) {
				legacyTrackSessionInfo(tracker, application, pvAttr);
			}
		}

		// Written only when the version changed, and committed synchronously so the next launch
		// reads it. currentVersion is never null because getCurrentAppVersion falls back to
		// "unknown".
		if (!currentVersion.equals(prevVersion)) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("ralvilin_analytics_app_version", currentVersion);
			edit.commit();
		}
	}

	@Override
	protected void onFirstResumedActivity(ActivityResumedStatsEvent resumedEvent) {
		// The activity's simple class name serves as its screen name in navigation and
		// content-view events.
		String nextScreenName = resumedEvent.activityClass.getSimpleName();

		boolean sessionStartEventSet = false;
		if (analyticsListener != null) {
			try {
				sessionStartEventSet = analyticsListener.onSessionStart(
						wasInBackground,
						resumedEvent.activityClass,
						resumedEvent.activityIntent,
						sessionSourceResolver,
						tracker
				);
			} catch (Throwable t) {
				notifyErrorHandler(t);
			}
		}

		if (!sessionStartEventSet) {
			// "user" is kept when no resolver is configured or when it throws.
			String sourceValue = "user";
			if (sessionSourceResolver != null) {
				try {
					sourceValue = sessionSourceResolver.resolveSource(
							resumedEvent.activityClass,
							resumedEvent.activityIntent
					);
				} catch (Exception e) {
					notifyErrorHandler(e);
				}
			}

			// Install, update and crash flags are reported only on the cold-start session; a
			// return from background reports all three as false.
			if (!wasInBackground) {
				new SessionStartEventBuilder(
						tracker,
						sourceValue,
						LaunchSessionType.coldStart,
						launchInstall,
						launchUpdate,
						launchAfterCrash
				).register();
			} else {
				new SessionStartEventBuilder(
						tracker,
						sourceValue,
						LaunchSessionType.fromBackground,
						false,
						false,
						false
				).register();
			}

			// Emits a single SessionInfo event with one attribute per service; a check that throws
			// is recorded as notDetermined instead of aborting the loop.
			if (permissionsTrackingEnabled) {
				SessionInfoEventBuilder builder = new SessionInfoEventBuilder(tracker);
				for (SessionService serv : SessionService.values()) {
					Boolean granted;
					try {
						granted = serv.isGranted(application);
					} catch (Throwable e) {
						granted = null;
					}
					builder.setService(serv.statName, granted);
				}
				builder.register();
			}
		}

		// Legacy events fire whether or not the listener handled the session start.
		legacySessionStart(resumedEvent);

		// Navigation comes from a pseudo screen named after how the session began, with zero
		// duration.
		if (wasInBackground) {
			trackNavigation("appBackground", nextScreenName, 0);
		} else {
			trackNavigation("appStart", nextScreenName, 0);
		}
		trackContentView(nextScreenName);
	}

	@Override
	protected void onLastShowedActivity(ActivityShowEvent showedEvent) {
		// Marks the next first resume as a return from background, and records navigation to the
		// "appBackground" pseudo screen.
		wasInBackground = true;
		trackNavigation(
				showedEvent.paused.activityClass.getSimpleName(),
				"appBackground",
				showedEvent.getDuration()
		);
	}

	@Override
	protected void onActivitiesSwitch(ActivitiesSwitchEvent switchEvent) {
		String fromScreenName = switchEvent.showed.paused.activityClass.getSimpleName();
		String toScreenName = switchEvent.resumed.activityClass.getSimpleName();
		trackNavigation(fromScreenName, toScreenName, switchEvent.showed.getDuration());
		trackContentView(toScreenName);
	}

	@Override
	protected void onScreenSwitch(ScreensSwitchEvent switchEvent) {
		// Screen switches inside one activity use the screen strings from the event instead of
		// activity class names.
		String fromScreenName = switchEvent.showed.deactivation.screen;
		String toScreenName = switchEvent.resumed.screen;
		trackNavigation(fromScreenName, toScreenName, switchEvent.showed.getDuration());
		trackContentView(toScreenName);
	}

	@Override
	protected void onSessionEnd(ActivitySession endedSession) {
		// Duration in milliseconds; SessionEndEventBuilder truncates it to whole seconds, so 90500
		// ms becomes 90.
		long sessionTime = endedSession.getDuration();

		boolean sessionEndEventSet = false;
		if (analyticsListener != null) {
			try {
				sessionEndEventSet = analyticsListener.onSessionEnd(
						endedSession.getDuration(),
						tracker
				);
			} catch (Throwable t) {
				notifyErrorHandler(t);
			}
		}

		if (!sessionEndEventSet) {
			new SessionEndEventBuilder(tracker, sessionTime).register();
		}

		// The legacy SessionTime event is independent of the listener's result.
		legacySessionEnd(sessionTime);
	}

	@Override
	protected void onClick(ClickEvent clickEvent) {
		String screenName = clickEvent.screen.screen;
		String buttonLabel = clickEvent.listener.view;

		boolean clickEventSet = false;
		if (analyticsListener != null) {
			try {
				clickEventSet = analyticsListener.onClick(buttonLabel, screenName);
			} catch (Throwable t) {
				notifyErrorHandler(t);
			}
		}
		if (!clickEventSet) {
			// The built-in tap event is used when there is no listener, when it returns false, or
			// when it throws.
			trackTap(buttonLabel, screenName);
		}
	}

	@Deprecated
	private enum Permission {
		CAMERA(Manifest.permission.CAMERA, "camera"),
		MICROPHONE(Manifest.permission.RECORD_AUDIO, "mic"),
		CONTACTS_READ(Manifest.permission.READ_CONTACTS, "contacts read"),
		CONTACTS_WRITE(Manifest.permission.WRITE_CONTACTS, "contacts write"),
		COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "coarse location"),
		FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "fine location"),
		EXT_STORAGE_WRITE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "ext storage write");

		final String id;
		final String statName;

		Permission(String id, String statName) {
			this.id = id;
			this.statName = statName;
		}

		boolean isGranted(Context context) {
			// checkCallingOrSelfPermission checks both the current process and any IPC caller.
			return context.checkCallingOrSelfPermission(id) == PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * Its statName values become attribute keys of the SessionInfo event.
	 */
	private enum SessionService {
		CAMERA(Manifest.permission.CAMERA, "camera"),
		MICROPHONE(Manifest.permission.RECORD_AUDIO, "mic"),
		CONTACTS_READ(Manifest.permission.READ_CONTACTS, "contacts_read"),
		CONTACTS_WRITE(Manifest.permission.WRITE_CONTACTS, "contacts_write"),
		COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, "location_coarse"),
		FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, "location_fine"),
		EXT_STORAGE_WRITE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "external_storage_write");

		final String id;
		final String statName;

		SessionService(String id, String statName) {
			this.id = id;
			this.statName = statName;
		}

		boolean isGranted(Context context) {
			return context.checkCallingOrSelfPermission(id) == PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * The constant names are sent via name() as the SessionStart "type" attribute, so renaming
	 * them changes the reported values.
	 */
	private enum LaunchSessionType {
		coldStart, fromBackground
	}

	@Deprecated
	private void legacySessionStart(ActivityResumedStatsEvent resumedEvent) {
		// A non-null launchSessionType means this is the first session since the constructor ran.
		if (launchSessionType != null) { // launch
			if (!legacyFirstSessionOnAppInitEnabled) {
				if (legacySessionsEventEnabled) {
					if (sessionLifecycleCallback != null) {
						sessionLifecycleCallback.onSessionStart(launchSessionType);
					}
					trackSession(tracker, launchSessionType, previousVersion);
				}
				if (legacySessionsInfoEventEnabled) {
					legacyTrackSessionInfo(tracker, application, previousVersion);
				}
			}
			// Cleared even when nothing was emitted, so every later call takes the background
			// branch.
			launchSessionType = null;
		} else { // from background
			if (legacySessionsEventEnabled) {
				if (sessionLifecycleCallback != null) {
					sessionLifecycleCallback.onSessionStart(SessionType.FROM_BACKGROUND);
				}
				// Background sessions always report "same" as the previous version, since no
				// version change can occur within one process.
				trackSession(tracker, SessionType.FROM_BACKGROUND, "same");
			}
			if (legacySessionsInfoEventEnabled) {
				legacyTrackSessionInfo(tracker, application, "same");
			}
		}
	}

	@Deprecated
	private void legacySessionEnd(long durationMillis) {
		if (legacySessionsEventEnabled) {
			if (sessionLifecycleCallback != null) {
				sessionLifecycleCallback.onSessionEnd(durationMillis);
			}
			// Converted to whole seconds by truncation; the attribute value is the literal string
			// "sessionTime".
			new EventBuilder(tracker, "SessionTime")
					.setDuration(TimeUnit.MILLISECONDS.toSeconds(durationMillis))
					.setAttribute("sessionTime", "sessionTime")
					.register();
		}
	}

	private class SessionStartEventBuilder extends EventBuilder {
		SessionStartEventBuilder(Tracker tracker, String source,
								 LaunchSessionType type,
								 boolean install, boolean update, boolean crash) {
			super(tracker, "SessionStart");
			setAttribute("source", source);
			setAttribute("type", type.name());
			setAttribute("install", install);
			setAttribute("update", update);
			setAttribute("crash", crash);
		}
	}

	private class SessionEndEventBuilder extends EventBuilder {
		SessionEndEventBuilder(Tracker tracker, long sessionTimeMillis) {
			super(tracker, "SessionEnd");
			// toSeconds truncates, so a session under one second reports zero.
			setDuration(TimeUnit.MILLISECONDS.toSeconds(sessionTimeMillis));
		}
	}

	private class AppInitEventBuilder extends EventBuilder {
		AppInitEventBuilder(Tracker tracker, boolean install, boolean update, boolean crash, String previousVersion) {
			super(tracker, "AppInit");
			setAttribute("install", install);
			setAttribute("update", update);
			setAttribute("crash", crash);
			setAttribute("prevVer", previousVersion);
		}
	}

	private class SessionInfoEventBuilder extends EventBuilder {
		SessionInfoEventBuilder(Tracker tracker) {
			super(tracker, "SessionInfo");
		}

		/**
		 * Maps a tri-state result to a value: null becomes notDetermined, true granted, false
		 * denied.
		 */
		SessionInfoEventBuilder setService(String service, Boolean granted) {
			if (granted == null) {
				setAttribute(service, "notDetermined");
			} else {
				setAttribute(service, granted ? "granted" : "denied");
			}
			return this;
		}
	}

	private String getCurrentAppVersion(Context context) {
		String result = null;
		try {
			result = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ignored) {
		}
		// Falls back to "unknown" when the package lookup throws or versionName is null, so
		// callers always get a non-null string.
		return result == null ? "unknown" : result;
	}

	@Deprecated
	private void legacyTrackSessionInfo(Tracker tracker, Context context, String pr) {
		if (permissionsTrackingEnabled) {
			for (Permission perm : Permission.values()) {
				// Stays "unknown" when the check throws; one AndroidSessionInfo event is sent per
				// permission, seven per call.
				String status = "unknown";
				try {
					if (perm.isGranted(context)) {
						status = "granted";
					} else {
						status = "denied";
					}
				} catch (Throwable ignored) {
				}
				new EventBuilder(tracker, "AndroidSessionInfo")
						.setAttribute("info", perm.statName)
						.setAttribute("status", status)
						.setAttribute("prevVer", pr)
						.register();
			}
		}
	}

	@Deprecated
	private void trackSession(Tracker tracker, SessionType type, String pr) {
		// Reports the SessionType's statsValue, not its enum name.
		new EventBuilder(tracker, "Sessions")
				.setAttribute("type", type.statsValue)
				.setAttribute("prevVer", pr)
				.register();
	}

	private void trackContentView(String screenTitle) {
		new EventBuilder(tracker, "AndroidContentView")
				.setAttribute("contentName", screenTitle)
				.register();
	}

	private void trackNavigation(String fromContentName, String toContentName, long ageMillis) {
		// The age is given in milliseconds and truncated to whole seconds for the event duration.
		new EventBuilder(tracker, "AndroidNavigation")
				.setAttribute("fromContentName", fromContentName)
				.setAttribute("toContentName", toContentName)
				.setDuration(TimeUnit.MILLISECONDS.toSeconds(ageMillis))
				.register();
	}

	private void trackTap(String buttonLabel, String screenName) {
		new EventBuilder(tracker, "AndroidButtonTap")
				.setAttribute("label", buttonLabel)
				.setAttribute("contentName", screenName)
				.register();
	}

	private void notifyErrorHandler(Throwable t) {
		// Without a configured handler, caught errors from listeners and resolvers are dropped.
		if (errorHandler != null) {
			errorHandler.onError(t);
		}
	}
}
