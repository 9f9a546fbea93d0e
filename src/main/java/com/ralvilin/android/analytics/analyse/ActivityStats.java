/*
 * Turns one raw stream of stats events into higher-level analytics callbacks. The constructor
 * splits the source by event type and hands the pieces to StatsEventObservables, which derives
 * activity showings, session expiry, activity and screen switches, sessions and clicks. It then
 * subscribes to six derived streams and forwards each item to an abstract hook that a subclass
 * implements. The expiry stream built from sessionExpirationSeconds feeds four other derived
 * streams (first resume, activity switches, screen switches and sessions), so this one timeout
 * decides where a session ends for all of them.
 */
package com.ralvilin.android.analytics.analyse;

import com.ralvilin.android.analytics.analyse.output.ActivitiesSwitchEvent;
import com.ralvilin.android.analytics.analyse.output.ActivitySession;
import com.ralvilin.android.analytics.analyse.output.ActivityShowEvent;
import com.ralvilin.android.analytics.analyse.output.ClickEvent;
import com.ralvilin.android.analytics.analyse.output.LastActivityShowEvent;
import com.ralvilin.android.analytics.analyse.output.ScreenShowEvent;
import com.ralvilin.android.analytics.analyse.output.ScreensSwitchEvent;
import com.ralvilin.android.analytics.source.StatsEventObservableFactory;
import com.ralvilin.android.analytics.source.event.ActivityPausedStatsEvent;
import com.ralvilin.android.analytics.source.event.ActivityResumedStatsEvent;
import com.ralvilin.android.analytics.source.event.ListenerStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenActivationStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenDeactivationStatsEvent;
import com.ralvilin.android.analytics.source.event.StatsEvent;
import com.ralvilin.android.tracker.ErrorHandler;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

public abstract class ActivityStats {
    /**
     * Nothing here shares the derived Flowables, so every subscribe below subscribes afresh to
     * each chain it uses, all the way back to the factory's source.
     */
    public ActivityStats(StatsEventObservableFactory statsEventObservableFactory, final int sessionExpirationSeconds, final ErrorHandler errorHandler) {
        // The factory is asked only once, and every derived stream below is built from this single
        // Flowable.
        final Flowable<StatsEvent> statsEventObservable = statsEventObservableFactory.getStatsEventObservable();
        Flowable<ActivityResumedStatsEvent> resumedActivitiesObservable = StatsEventObservables.filter(statsEventObservable, ActivityResumedStatsEvent.class);
        Flowable<ActivityPausedStatsEvent> pausedActivitiesObservable = StatsEventObservables.filter(statsEventObservable, ActivityPausedStatsEvent.class);
        Flowable<ActivityShowEvent> showedActivityObservable = StatsEventObservables.showingActivity(resumedActivitiesObservable, pausedActivitiesObservable);
        // The int expiry is widened to long seconds. For example, 1800 means that after an
        // activity is paused, no resume within 1800 seconds produces a LastActivityShowEvent.
        Flowable<LastActivityShowEvent> lastShowedActivityObservable = StatsEventObservables.lastShowedActivity(showedActivityObservable, resumedActivitiesObservable, (long) sessionExpirationSeconds, TimeUnit.SECONDS);
        Flowable<ActivityResumedStatsEvent> firstResumedActivityObservable = StatsEventObservables.firstResumedActivity(resumedActivitiesObservable, lastShowedActivityObservable);
        Flowable<ActivitiesSwitchEvent> activitiesSwitchObservable = StatsEventObservables.switchActivities(showedActivityObservable, lastShowedActivityObservable, resumedActivitiesObservable);
        Flowable<ScreenActivationStatsEvent> screenActivationsObservable = StatsEventObservables.filter(statsEventObservable, ScreenActivationStatsEvent.class);
        Flowable<ScreenDeactivationStatsEvent> screenDeactivatedObservable = StatsEventObservables.filter(statsEventObservable, ScreenDeactivationStatsEvent.class);
        Flowable<ScreenShowEvent> showingScreenObservable = StatsEventObservables.showingScreen(screenActivationsObservable, screenDeactivatedObservable);
        final Flowable<ScreensSwitchEvent> screenSwitchObservable = StatsEventObservables.switchScreens(showingScreenObservable, lastShowedActivityObservable, screenActivationsObservable);
        Flowable<ActivitySession> activitiesSessionObservable = StatsEventObservables.activitiesSession(showedActivityObservable, lastShowedActivityObservable, errorHandler);
        Flowable<ListenerStatsEvent> listenerStatsEventObservable = StatsEventObservables.filter(statsEventObservable, ListenerStatsEvent.class);
        Flowable<ClickEvent> clickEventObservable = StatsEventObservables.clickListener(screenActivationsObservable, listenerStatsEventObservable);

        // Each subscription passes only an onNext consumer, so an error in a chain, including one
        // thrown by a hook, is not handled here. RxJava routes it to its global error handler, and
        // that chain stops delivering.
        firstResumedActivityObservable.subscribe(new Consumer<ActivityResumedStatsEvent>() {
            @Override
            public void accept(ActivityResumedStatsEvent resumed) {
                onFirstResumedActivity(resumed);
            }
        });
        // A Consumer of ActivityShowEvent accepts LastActivityShowEvent items, so the hook
        // receives the showing that came last before the session expired.
        lastShowedActivityObservable.subscribe(new Consumer<ActivityShowEvent>() {
            @Override
            public void accept(ActivityShowEvent lastShowed) {
                onLastShowedActivity(lastShowed);
            }
        });
        activitiesSwitchObservable.subscribe(new Consumer<ActivitiesSwitchEvent>() {
            @Override
            public void accept(ActivitiesSwitchEvent activitiesSwitchEvent) {
                onActivitiesSwitch(activitiesSwitchEvent);
            }
        });
        screenSwitchObservable.subscribe(new Consumer<ScreensSwitchEvent>() {
            @Override
            public void accept(ScreensSwitchEvent screensSwitchEvent) {
                onScreenSwitch(screensSwitchEvent);
            }
        });
        // An ActivitySession arrives only when its window closes, which happens when the expiry
        // stream fires or the source completes.
        activitiesSessionObservable.subscribe(new Consumer<ActivitySession>() {
            @Override
            public void accept(ActivitySession activitySession) {
                onSessionEnd(activitySession);
            }
        });
        clickEventObservable.subscribe(new Consumer<ClickEvent>() {
            @Override
            public void accept(ClickEvent clickEvent) {
                onClick(clickEvent);
            }
        });
    }

    /**
     * Called for the first resume ever seen and for the first resume after each session expiry.
     */
    abstract protected void onFirstResumedActivity(ActivityResumedStatsEvent resumed);

    abstract protected void onLastShowedActivity(ActivityShowEvent lastShowed);

    /**
     * Switches whose newSession flag is set are filtered out before they reach this hook.
     */
    protected abstract void onActivitiesSwitch(ActivitiesSwitchEvent activitiesSwitchEvent);

    /**
     * Not called when the activated screen is the one just deactivated, or when the latest
     * preceding event was a session expiry.
     */
    protected abstract void onScreenSwitch(ScreensSwitchEvent screensSwitchEvent);

    protected abstract void onSessionEnd(ActivitySession activitySession);

    /**
     * Each click carries the latest screen activation, and clicks that arrive before any
     * activation never reach this hook.
     */
    protected abstract void onClick(ClickEvent clickEvent);
}
