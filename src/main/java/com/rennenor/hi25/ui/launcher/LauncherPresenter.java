package com.rennenor.hi25.ui.launcher;

import android.app.Activity;

import com.rennenor.hi25.FirstLaunch;
import com.rennenor.hi25.stats.BusinessAnalyticsTracker;
import com.rennenor.hi25.stats.StatsRegistrar;
import com.rennenor.hi25.ui.LifecycleListener;

import javax.inject.Inject;

/**
 * Records the start of a session the user opened from the launcher. It is a cold start while the
 * first-launch data of this process is still pending (MainPresenter consumes it).
 */
public class LauncherPresenter implements LifecycleListener<Activity> {

    @Inject StatsRegistrar statsRegistrar;

    private boolean sessionStarted;

    @Override
    public void onLifecycleEvent(Activity activity, Event event) {
        if (event == Event.Start && !sessionStarted) {
            sessionStarted = true;
            boolean coldStart = FirstLaunch.getInstance(activity.getApplication()).isActual();
            statsRegistrar.sessionStart(BusinessAnalyticsTracker.SessionSource.user, coldStart);
        }
    }
}
