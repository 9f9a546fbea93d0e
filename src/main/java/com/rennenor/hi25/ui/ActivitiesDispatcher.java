/*
 * Keeps the foreground screen in line with the video chat model. The app bus delivers resume,
 * pause and model-change events. The resume handler records the visible activity, and the resume
 * and change handlers post a check to the UI thread. That check picks the screen the model calls
 * for and starts it from the visible activity, unless it or an allowed alternative is already
 * shown or starting. currentActivity and startingActivity are shared across threads and read or
 * written only while holding currentActivityLock.
 */
package com.rennenor.hi25.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.activity.ActivityPauseEvent;
import com.ralvilin.android.activity.ActivityResumeEvent;
import com.ralvilin.android.analytics.RalvilinAnalytics;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.android.util.UiUtils;
import com.rennenor.hi25.events.VideoChatModelChangeEvent;
import com.rennenor.hi25.model.IVideoChatModel;
import com.rennenor.hi25.model.IVideoChatState;
import com.rennenor.hi25.model.VideoChatModel;
import com.rennenor.hi25.ui.deeplink.DeepLinkActivity;
import com.rennenor.hi25.ui.launcher.Launcher;
import com.rennenor.hi25.ui.main.MainActivity;
import com.rennenor.hi25.ui.maintenance.MaintenanceActivity;
import com.rennenor.hi25.ui.story.add.AddStoryActivity;
import com.rennenor.hi25.ui.wrong.WrongVersionActivity;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGE;
import static com.ralvilin.android.util.LogUtils.LOGV;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

@Singleton
public class ActivitiesDispatcher {
    private static final String TAG = makeLogTag(ActivitiesDispatcher.class);

    private final Context context;
    private final VideoChatModel videoChatModel;
    /**
     * Guards currentActivity and startingActivity, which bus handlers write and the UI-thread
     * check reads.
     */
    private final Object currentActivityLock = new Object();

    private Activity currentActivity;
    /**
     * Screen requested but not yet resumed; it stops repeated checks from launching the same
     * screen twice before it appears.
     */
    private Class startingActivity = null;

    @Inject
    public ActivitiesDispatcher(Context context, AppBus bus, VideoChatModel videoChatModel) {
        this.context = context;
        this.videoChatModel = videoChatModel;
        currentActivity = null;

        bus.register(this);
    }

    @BusSubscribe
    public void handle(ActivityResumeEvent event) {
        LOGV(TAG, "Resume : " + event.activity + " / " + currentActivity + "  /  " + videoChatModel.getCurrentState().getState());

        synchronized (currentActivityLock) {
            currentActivity = event.activity;
            // Whatever was being started has now resumed or been superseded, so a new start may be
            // requested.
            startingActivity = null;
        }

        checkInconsistency();
    }

    @BusSubscribe
    public void handle(ActivityPauseEvent event) {
        LOGV(TAG, "Pause : " + event.activity + " / " + currentActivity);
        synchronized (currentActivityLock) {
            // With no visible activity the check returns early until the next resume.
            currentActivity = null;
        }
    }

    @BusSubscribe
    public void handle(VideoChatModelChangeEvent event) {
        IVideoChatState prev = videoChatModel.getPreviousState();
        IVideoChatState curr = videoChatModel.getCurrentState();
        LOGD(TAG, "change state [" + prev + "] > [" + curr + "]");
        // Records each transition in the crash log as previous>current.
        Crashlytics.log(prev + ">" + curr);
        checkInconsistency();
    }

    private void checkInconsistency() {
        // Posted to the UI thread because activities are started from there; the lock is taken
        // inside the posted task, not by the caller.
        UiUtils.runOnUiThread(() -> {
            synchronized (currentActivityLock) {
                checkInconsistencySafe();
            }
        });
    }

    private void checkInconsistencySafe() {
        if (currentActivity == null) {
            return;
        }

        IVideoChatState state = videoChatModel.getCurrentState();

        LOGD(TAG, "Check inconsistency @ " + videoChatModel + " / " + currentActivity);

        // Conditions are tested in priority order: maintenance, then wrong version, then no
        // network, then anonymous user, and only then the user state itself.
        if (videoChatModel.isMaintenance()) {
            show(MaintenanceActivity.class, "Maintenance");
        } else if (state.getState() == IVideoChatModel.State.WrongVersion) {
            show(WrongVersionActivity.class, "Wrong version");
        } else if (!videoChatModel.isNetworkAvailable()) {
            show(Launcher.class, "Launcher");
        } else if (state.isAnonymous()) {
            show(Launcher.class, "Launcher");
        } else {
            switch (state.getState()) {
                case UserConference:
                case UserRooms:
                case UserProfile:
                    // AddStoryActivity is an accepted screen for these states. With state
                    // UserRooms and AddStoryActivity resumed, nothing changes; with Launcher
                    // resumed, MainActivity is started.
                    show(MainActivity.class, "Main", AddStoryActivity.class);
                    break;
                case DeepLinkResolving:
                    show(Launcher.class, "Launcher");
                    break;
                // Other states start nothing and are only logged.
                default:
                    LOGE(TAG, "No view for user state : " + state);
            }
        }
    }

    /**
     * The analytics screen name is set only when a start actually happens.
     */
    private void show(Class<? extends Activity> activity, String screenName, Class<? extends Activity>... others) {
        if (needChangeActivity(activity, others)) {
            RalvilinAnalytics.setScreen(screenName);
            startActivity(activity);
        }
    }

    /**
     * Returns false when the target is already starting or visible, or when any of the
     * alternatives is visible; true otherwise.
     */
    private boolean needChangeActivity(Class activity, Class<? extends Activity>[] others) {
        if (isStartingActivity(activity)) return false;
        if (isCurrentActivity(activity)) return false;

        if (others != null) {
            for (Class<? extends Activity> other : others) {
                if (isCurrentActivity(other)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean isCurrentActivity(Class activity) {
        return currentActivity != null && currentActivity.getClass().equals(activity);
    }

    private boolean isStartingActivity(Class activity) {
        return startingActivity != null && startingActivity.equals(activity);
    }

    private void startActivity(Class activity) {
        // Set before starting so that a check running before the new activity resumes treats it as
        // pending.
        startingActivity = activity;

        if (currentActivity == null) {
            LOGV(TAG, "Start activity : " + activity);
            startActivity(new Intent(context, activity));
        } else {
            LOGV(TAG, "Replace activity : " + currentActivity + " with: " + activity);
            startActivity(new Intent(currentActivity, activity));
        }
    }

    private void startActivity(Intent intent) {
        LOGD(TAG, "start activity @ " + intent);

        if (currentActivity == null) {
            LOGD(TAG, "currentActivity is null");
            // Starting from the application context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            currentActivity.startActivity(intent);
            // Replaces the default transition with a fade.
            currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            // DeepLinkActivity and Launcher are finished after handing over, so Back does not
            // return to them; other activities stay on the stack.
            if (currentActivity instanceof DeepLinkActivity || currentActivity instanceof Launcher) {
                currentActivity.finish();
            }
        }
    }
}
