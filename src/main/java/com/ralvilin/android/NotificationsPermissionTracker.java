/*
 * Detects changes to the notification permission and importance level and reports each change to
 * the stats registrar. Last seen values live in a private preferences file and in two in-memory
 * caches. check compares the current system values against them and writes and reports only on a
 * difference or when nothing is stored yet. It runs once from the constructor and again on every
 * activity resume event from the bus.
 */
package com.ralvilin.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGD;

@Singleton
public class NotificationsPermissionTracker {

    private static final String TAG = LogUtils.makeLogTag(NotificationsPermissionTracker.class);
    private final NotificationManagerCompat notificationManager;
    private final SharedPreferences storage;
    private final StatsRegistrar statsRegistrar;
    /**
     * Null until the first check loads it from storage; after that it holds the last enabled value
     * written.
     */
    private Boolean notificationsEnabledCache;
    private Integer notificationsImportanceCache;

    @Inject
    public NotificationsPermissionTracker(Context context, AppBus bus, StatsRegistrar statsRegistrar) {
        this.notificationManager = NotificationManagerCompat.from(context);
        this.storage = context.getSharedPreferences("rlt.notifications.permission", Context.MODE_PRIVATE);
        this.statsRegistrar = statsRegistrar;
        bus.register(this);
        // The flag defaults to true, so only a run with no stored flag takes the initial path; it
        // is cleared before checking so that later runs report settings changes.
        if (storage.getBoolean("initial", true)) {
            storage.edit().putBoolean("initial", false).apply();
            check(true, BusinessAnalyticsTracker.AppState.killed);
        } else {
            check(false, BusinessAnalyticsTracker.AppState.killed);
        }
    }

    @BusSubscribe
    public void handle(ActivityResumeEvent event) {
        LOGD(TAG, "handle @ " + event);
        check(false, BusinessAnalyticsTracker.AppState.background);
    }

    private void check(boolean initial, BusinessAnalyticsTracker.AppState appState) {
        LOGD(TAG, "check @ " + initial + "/" + appState);
        if (this.notificationsEnabledCache == null) {
            this.notificationsEnabledCache = storage.getBoolean("enabled", false);
        }
        boolean enabled = this.notificationManager.areNotificationsEnabled();
        LOGD(TAG, "notifications enabled : " + this.notificationsEnabledCache + "/" + enabled);
        if (initial) {
            this.statsRegistrar.pushPermissionAsked();
        }
        // With nothing stored the cache holds the default false, so the contains test is what
        // forces a first report even when notifications are disabled.
        if (!storage.contains("enabled") || enabled != this.notificationsEnabledCache) {
            this.notificationsEnabledCache = enabled;
            storage.edit().putBoolean("enabled", enabled).apply();
            // Changes found on the initial run count as initial; all others, including those found
            // on resume, count as settings.
            StatsRegistrar.PushPermissionType type = initial ? StatsRegistrar.PushPermissionType.initial : StatsRegistrar.PushPermissionType.settings;
            if (enabled) {
                this.statsRegistrar.pushPermissionGranted(type, appState);
            } else {
                this.statsRegistrar.pushPermissionDenied(type, appState);
            }
        }
        if (this.notificationsImportanceCache == null) {
            // -1000 only fills the cache when nothing is stored; the contains check below still
            // forces a first report.
            this.notificationsImportanceCache = storage.getInt("importance", -1000);
        }
        int importance = this.notificationManager.getImportance();
        LOGD(TAG, "notifications importance : " + this.notificationsImportanceCache + "/" + importance);
        if (!storage.contains("importance") || importance != this.notificationsImportanceCache) {
            this.notificationsImportanceCache = importance;
            storage.edit().putInt("importance", importance).apply();
            this.statsRegistrar.pushImportanceChanged(convert(importance));
        }
    }

    /**
     * Maps 0 through 5 to the named levels in ascending order; any other value maps to
     * unspecified.
     */
    private static StatsRegistrar.PushImportance convert(int importance) {
        switch (importance) {
            case 0: {
                return StatsRegistrar.PushImportance.none;
            }
            case 1: {
                return StatsRegistrar.PushImportance.min;
            }
            case 2: {
                return StatsRegistrar.PushImportance.low;
            }
            case 3: {
                return StatsRegistrar.PushImportance.DEFAULT;
            }
            case 4: {
                return StatsRegistrar.PushImportance.high;
            }
            case 5: {
                return StatsRegistrar.PushImportance.max;
            }
            default: {
                return StatsRegistrar.PushImportance.unspecified;
            }
        }
    }
}
