/*
 * Process-wide singleton tracking two things: time since the app launched or first came back from
 * background, and the first-install time kept in private SharedPreferences. On creation it records
 * the launch time and starts an app state monitor that moves the launch time once, on the first
 * background-to-foreground return, then stops itself. It also stores the install time if none is
 * saved. Callers mark flags done with setFirstInstallNotActual and setFirstBranchRunAfterInstall,
 * and destroy resets launch tracking.
 */
package com.rennenor.hi25;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lordeto.appstate.AppStateListener;
import com.lordeto.appstate.AppStateMonitor;
import com.lordeto.appstate.RxAppStateMonitor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import static android.os.SystemClock.elapsedRealtime;

public class FirstLaunch {
    private static final String FIRST_INSTALL_PREFS_NAME = "FIRST_INSTALL_PREFS_NAME";
    private static final String FIRST_INSTALL_TIME_KEY = "FIRST_INSTALL_TIME_KEY";
    private static final String FIRST_BRANCH_RUN_KEY = "FIRST_BRANCH_RUN_KEY";

    private final SharedPreferences storage;

    /**
     * Created lazily by getInstance and kept for the process; the Application passed on later
     * calls is ignored.
     */
    private static FirstLaunch instance;

    /**
     * elapsedRealtime value at launch; 0 means destroy has reset it, which isActual checks.
     */
    private long appLaunchTime = 0;
    /**
     * Set to true only when the first foreground return after a background period happens; nothing
     * shown sets it back.
     */
    private boolean firstAppLaunchFromBackground = false;

    private FirstLaunch(Application application) {
        this.application = application;

        storage = application.getSharedPreferences(FIRST_INSTALL_PREFS_NAME, Context.MODE_PRIVATE);

        appLaunchTime = elapsedRealtime();
        appStateMonitor = RxAppStateMonitor.create(application);
        appStateMonitor.addListener(new AppStateListener() {
            // A foreground event without a preceding background event is ignored, so only a real
            // return from background counts.
            private boolean wasBackground = false;

            @Override
            public void onAppDidEnterForeground() {
                if (wasBackground) {
                    appLaunchTime = elapsedRealtime();
                    firstAppLaunchFromBackground = true;
                    wasBackground = false;
                    // Stopping after the first return means later background and foreground cycles
                    // no longer move appLaunchTime.
                    stopMonitor();
                }
            }

            @Override
            public void onAppDidEnterBackground() {
                wasBackground = true;
            }
        });

        appStateMonitor.start();

        // Runs after the monitor is started and needs application to be set, which the first line
        // of the constructor does.
        detectIfFirstTimeInstalled();
    }

    private AppStateMonitor appStateMonitor;

    private Application application;

    public static FirstLaunch getInstance(Application application) {
        if (instance == null) {
            instance = new FirstLaunch(application);
        }
        return instance;
    }

    private void stopMonitor() {
        if (appStateMonitor != null) {
            appStateMonitor.stop();
            appStateMonitor = null;
        }
    }

    public boolean isFirstAppLaunchFromBackground() {
        return firstAppLaunchFromBackground;
    }

    /**
     * Returns elapsed milliseconds, not a timestamp; after destroy appLaunchTime is 0, so it
     * returns the whole time since boot.
     */
    public long getAppLaunchTime() {
        return elapsedRealtime() - appLaunchTime;
    }

    public void destroy() {
        appLaunchTime = 0;
        stopMonitor();
        application = null;
    }

    public boolean isActual() {
        return appLaunchTime != 0;
    }

    /**
     * A stored 0 counts as not actual, which is how setFirstInstallNotActual marks it without
     * removing the key.
     */
    public boolean isFirstInstallActual() {
        return storage.contains(FIRST_INSTALL_TIME_KEY)
        && storage.getLong(FIRST_INSTALL_TIME_KEY, 0) != 0;
    }

    /**
     * Writes 0 instead of removing the key, so detectIfFirstTimeInstalled will not store a fresh
     * time on a later launch.
     */
    public void setFirstInstallNotActual() {
        setFirstInstallTime(0);
    }

    /**
     * Once the stored value is 0, this returns the full milliseconds since the epoch rather than
     * time since install.
     */
    public long getTimeFromInstallation() {
        return System.currentTimeMillis() - storage.getLong(FIRST_INSTALL_TIME_KEY, 0);
    }

    /**
     * Reads true until setFirstBranchRunAfterInstall stores false.
     */
    public boolean isFirstBranchRunAfterInstall() {
        return storage.getBoolean(FIRST_BRANCH_RUN_KEY, true);
    }

    public void setFirstBranchRunAfterInstall(){
        storage.edit().putBoolean(FIRST_BRANCH_RUN_KEY, false).apply();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously.
     */
    private void setFirstInstallTime(long time) {
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong(FIRST_INSTALL_TIME_KEY, time);
        editor.apply();
    }

    /**
     * Only writes when no key exists, so the first recorded install time is kept across launches.
     */
    private void detectIfFirstTimeInstalled() {
        if (!storage.contains(FIRST_INSTALL_TIME_KEY)) {
            setFirstInstallTime(getInstallTime().getTime());
        }
    }

    @SuppressWarnings("ConstantConditions")
    private Date getInstallTime() {
        final String packageName = application.getPackageName();
        final PackageManager packageManager = application.getPackageManager();

        final Date installTimeFromPackageManager = installTimeFromPackageManager(packageManager, packageName);
        final Date apkUpdateTime = apkUpdateTime(packageManager, packageName);

        return firstNonNull(installTimeFromPackageManager, apkUpdateTime);
    }

    private Date apkUpdateTime(PackageManager manager, String packageName) {

        final ApplicationInfo applicationInfo;

        try {
            applicationInfo = manager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        // sourceDir is the installed APK path; its modification time is used as the fallback
        // install time.
        final File sourceDir = new File(applicationInfo.sourceDir);

        return sourceDir.exists() ? new Date(sourceDir.lastModified()) : null;
    }

    @SuppressWarnings("ConstantConditions")
    private Date installTimeFromPackageManager(PackageManager manager, String packageName) {
        try {
            final PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);

            final Class<PackageInfo> packageInfoClass = PackageInfo.class;
            final Field firstInstallTime = packageInfoClass.getField("firstInstallTime");
            final long timestamp = firstInstallTime.getLong(packageInfo);

            return new Date(timestamp);

        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalArgumentException ignored) {
        } catch (SecurityException ignored) {
        }

        return null;
    }

    /**
     * Returns the first non-null argument in order, or null if all are null or none are given.
     */
    private Date firstNonNull(Date... values) {
        for (Date value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
