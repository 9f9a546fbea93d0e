/*
 * Static operators that derive analytics streams from raw stats events. Pause/resume and
 * deactivate/activate pairs are matched with withLatestFrom to form showings. A per-showing timer,
 * cancelled by the next resume, yields the session expiry stream, which other operators use to
 * restart first-resume detection, suppress switches and close session windows. Where a pairing may
 * yield nothing, an AtomicReference serves as a nullable holder because RxJava 2 does not allow
 * null items, and empty references are filtered out before unwrapping. Each withLatestFrom drops
 * items of its main stream that arrive before the other stream has emitted once.
 */
package com.ralvilin.android.analytics.analyse;

import com.ralvilin.android.analytics.analyse.output.ActivitiesSwitchEvent;
import com.ralvilin.android.analytics.analyse.output.ActivitySession;
import com.ralvilin.android.analytics.analyse.output.ActivityShowEvent;
import com.ralvilin.android.analytics.analyse.output.ClickEvent;
import com.ralvilin.android.analytics.analyse.output.LastActivityShowEvent;
import com.ralvilin.android.analytics.analyse.output.ScreenShowEvent;
import com.ralvilin.android.analytics.analyse.output.ScreensSwitchEvent;
import com.ralvilin.android.analytics.source.event.ActivityPausedStatsEvent;
import com.ralvilin.android.analytics.source.event.ActivityResumedStatsEvent;
import com.ralvilin.android.analytics.source.event.ListenerStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenActivationStatsEvent;
import com.ralvilin.android.analytics.source.event.ScreenDeactivationStatsEvent;
import com.ralvilin.android.analytics.source.event.StatsEvent;
import com.ralvilin.android.tracker.ErrorHandler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

final class StatsEventObservables {
    /**
     * The unchecked cast holds because the predicate passes only instances of filterEvent, and
     * instances of its subclasses pass too.
     */
    @SuppressWarnings("unchecked")
    static <E> Flowable<E> filter(Flowable<StatsEvent> statsEventObservable, final Class<E> filterEvent) {
        return (Flowable<E>) statsEventObservable.filter(new Predicate<StatsEvent>() {
            @Override
            public boolean test(StatsEvent statsEvent) {
                return filterEvent.isInstance(statsEvent);
            }
        });
    }

    /**
     * Emits one showing for each pause whose activity class equals that of the most recent resume.
     * Example: resume A, resume B, pause A pairs the pause with resume B; the classes differ, so
     * nothing is emitted. Resume A then pause A emits a showing of A.
     */
    static Flowable<ActivityShowEvent> showingActivity(Flowable<ActivityResumedStatsEvent> resumedActivitiesObservable, Flowable<ActivityPausedStatsEvent> pausedActivitiesObservable) {
        return
            pausedActivitiesObservable
                .withLatestFrom(resumedActivitiesObservable, new BiFunction<ActivityPausedStatsEvent, ActivityResumedStatsEvent, AtomicReference<ActivityShowEvent>>() {
                    @Override
                    public AtomicReference<ActivityShowEvent> apply(ActivityPausedStatsEvent pausedActivityStatsEvent, ActivityResumedStatsEvent resumed) {
                        if (pausedActivityStatsEvent.activityClass.equals(resumed.activityClass)) {
                            return new AtomicReference<ActivityShowEvent>(new ActivityShowEvent(resumed, pausedActivityStatsEvent));
                        } else {
                            // An empty reference marks a mismatched pair so that the filter below
                            // can discard it.
                            return new AtomicReference<ActivityShowEvent>();
                        }
                    }
                })
                .filter(new Predicate<AtomicReference<ActivityShowEvent>>() {
                    @Override
                    public boolean test(AtomicReference<ActivityShowEvent> activityShowEventAtomicReference) {
                        return activityShowEventAtomicReference.get() != null;
                    }
                })
                .map(new Function<AtomicReference<ActivityShowEvent>, ActivityShowEvent>() {
                    @Override
                    public ActivityShowEvent apply(AtomicReference<ActivityShowEvent> activityShowEventAtomicReference) {
                        return activityShowEventAtomicReference.get();
                    }
                });
    }

    /**
     * For each showing a timer of the given length starts. A resume arriving first cancels it
     * through takeUntil; otherwise the showing is re-emitted as a LastActivityShowEvent. flatMap
     * lets several timers run at once, and Flowable.timer fires on RxJava's computation scheduler,
     * so expiry events arrive on that thread. Example with 30 seconds: a pause at 0 followed by a
     * resume at 10 emits nothing, while a pause at 0 with no resume before 30 emits at 30.
     */
    static Flowable<LastActivityShowEvent> lastShowedActivity(Flowable<ActivityShowEvent> showedActivityObservable, final Flowable<ActivityResumedStatsEvent> resumedActivityStream, final long sessionExpirationSeconds, final TimeUnit timeUnit) {
        return showedActivityObservable.flatMap(new Function<ActivityShowEvent, Flowable<LastActivityShowEvent>>() {
            @Override
            public Flowable<LastActivityShowEvent> apply(final ActivityShowEvent showed) {
                // takeUntil subscribes to the resume stream only when this timer starts, so only
                // resumes after this showing can cancel it.
                return Flowable.timer(sessionExpirationSeconds, timeUnit).takeUntil(resumedActivityStream).map(new Function<Long, LastActivityShowEvent>() {
                    @Override
                    public LastActivityShowEvent apply(Long topActivityPausedEvent) {
                        return new LastActivityShowEvent(showed);
                    }
                });
            }
        });
    }

    /**
     * Merges the very first resume with the next resume after every expiry event. Each inner
     * firstElement subscribes at the moment its expiry arrives, so a resume that came before the
     * expiry is not picked.
     */
    static Flowable<ActivityResumedStatsEvent> firstResumedActivity(final Flowable<ActivityResumedStatsEvent> resumedActivityStream, Flowable<LastActivityShowEvent> lastShowedActivityObservable) {
        return
            resumedActivityStream
                .firstElement()
                .toFlowable()
                .mergeWith(
                    lastShowedActivityObservable
                        .flatMap(new Function<LastActivityShowEvent, Flowable<ActivityResumedStatsEvent>>() {
                            @Override
                            public Flowable<ActivityResumedStatsEvent> apply(LastActivityShowEvent lastShowed) {
                                return resumedActivityStream
                                        .firstElement()
                                        .toFlowable();
                            }
                        })
                );
    }

    /**
     * Pairs each resume with the latest showing or expiry; the merge lets an expiry replace the
     * last showing as the latest value. The third constructor argument is true when that latest
     * value is an expiry. Events whose newSession flag is set are filtered out, and resumes that
     * arrive before any showing or expiry are dropped.
     */
    static Flowable<ActivitiesSwitchEvent> switchActivities(Flowable<ActivityShowEvent> showedActivityObservable, Flowable<LastActivityShowEvent> lastShowedActivityObservable, Flowable<ActivityResumedStatsEvent> resumedActivityStream) {
        return resumedActivityStream.withLatestFrom(
            showedActivityObservable.mergeWith(lastShowedActivityObservable),
            new BiFunction<ActivityResumedStatsEvent, ActivityShowEvent, ActivitiesSwitchEvent>() {
                @Override
                public ActivitiesSwitchEvent apply(ActivityResumedStatsEvent resumed, ActivityShowEvent showed) {
                    return new ActivitiesSwitchEvent(showed, resumed, showed instanceof LastActivityShowEvent);
                }
            }
        ).filter(new Predicate<ActivitiesSwitchEvent>() {
            @Override
            public boolean test(ActivitiesSwitchEvent activitiesSwitchEvent) {
                return !activitiesSwitchEvent.newSession;
            }
        });
    }

    /**
     * Applies the same matching as showingActivity, but to screens compared with equals: a
     * deactivation yields a showing only when the latest activation is of the same screen.
     */
    static Flowable<ScreenShowEvent> showingScreen(Flowable<ScreenActivationStatsEvent> screenActivatedObservable, Flowable<ScreenDeactivationStatsEvent> screenDeactivatedObservable) {
        return screenDeactivatedObservable
                .withLatestFrom(screenActivatedObservable, new BiFunction<ScreenDeactivationStatsEvent, ScreenActivationStatsEvent, AtomicReference<ScreenShowEvent>>() {
                    @Override
                    public AtomicReference<ScreenShowEvent> apply(ScreenDeactivationStatsEvent screenDeactivationStatsEvent, ScreenActivationStatsEvent screenActivatedStatsEvent) {
                        if (screenActivatedStatsEvent.screen.equals(screenDeactivationStatsEvent.screen)) {
                            return new AtomicReference<ScreenShowEvent>(new ScreenShowEvent(screenActivatedStatsEvent, screenDeactivationStatsEvent));
                        } else {
                            return new AtomicReference<ScreenShowEvent>();
                        }
                    }
                })
                .filter(new Predicate<AtomicReference<ScreenShowEvent>>() {
                    @Override
                    public boolean test(AtomicReference<ScreenShowEvent> screenShowingRef) {
                        return screenShowingRef.get() != null;
                    }
                })
                .map(new Function<AtomicReference<ScreenShowEvent>, ScreenShowEvent>() {
                    @Override
                    public ScreenShowEvent apply(AtomicReference<ScreenShowEvent> screenShowingRef) {
                        return screenShowingRef.get();
                    }
                });
    }

    static Flowable<ScreensSwitchEvent> switchScreens(Flowable<ScreenShowEvent> showingScreenObservable, Flowable<LastActivityShowEvent> lastShowedActivityObservable, Flowable<ScreenActivationStatsEvent> screenActivatedObservable) {
        // The merged stream mixes two types, so its latest value arrives as Object and is
        // type-checked before the cast.
        return screenActivatedObservable
                .withLatestFrom(Flowable.merge(showingScreenObservable, lastShowedActivityObservable), new BiFunction<ScreenActivationStatsEvent, Object, AtomicReference<ScreensSwitchEvent>>() {
                    @Override
                    public AtomicReference<ScreensSwitchEvent> apply(ScreenActivationStatsEvent screenActivatedStatsEvent, Object o) {
                        // After an expiry, the next activation starts fresh and is not reported as
                        // a switch.
                        if (o instanceof LastActivityShowEvent) {
                            return new AtomicReference<ScreensSwitchEvent>();
                        }
                        ScreenShowEvent screenShowEvent = (ScreenShowEvent) o;
                        // Re-activating the screen that was just deactivated is not a switch.
                        // Example: a showing of X followed by activating X yields nothing, while a
                        // showing of X followed by activating Y yields a switch from X to Y.
                        if (screenActivatedStatsEvent.screen.equals(screenShowEvent.deactivation.screen)) {
                            return new AtomicReference<ScreensSwitchEvent>();
                        } else {
                            return new AtomicReference<ScreensSwitchEvent>(new ScreensSwitchEvent(screenShowEvent, screenActivatedStatsEvent));
                        }
                    }
                })
                .filter(new Predicate<AtomicReference<ScreensSwitchEvent>>() {
                    @Override
                    public boolean test(AtomicReference<ScreensSwitchEvent> ref) {
                        return ref.get() != null;
                    }
                })
                .map(new Function<AtomicReference<ScreensSwitchEvent>, ScreensSwitchEvent>() {
                    @Override
                    public ScreensSwitchEvent apply(AtomicReference<ScreensSwitchEvent> ref) {
                        return ref.get();
                    }
                });
    }

    /**
     * Splits showings into windows that close whenever the expiry stream fires, and folds each
     * window into one ActivitySession that is emitted when the window completes. A new
     * ActivitySession is created per window inside apply, so sessions never share state. Because
     * reduce with a seed emits the seed even for an empty window, a window with no showings still
     * yields an ActivitySession.
     */
    static Flowable<ActivitySession> activitiesSession(Flowable<ActivityShowEvent> showedActivityObservable, Flowable<LastActivityShowEvent> lastShowedActivityObservable, final ErrorHandler errorHandler) {
        return showedActivityObservable.window(lastShowedActivityObservable)
                .flatMap(new Function<Flowable<ActivityShowEvent>, Flowable<ActivitySession>>() {
                    @Override
                    public Flowable<ActivitySession> apply(Flowable<ActivityShowEvent> activityShowEventObservable) {
                        // Up to 1000 showings are buffered per window while downstream lags. On
                        // overflow the oldest is dropped, and if errorHandler is non-null an
                        // IllegalArgumentException is reported; the session then misses that
                        // showing.
                        return activityShowEventObservable.onBackpressureBuffer(1000L, new Action() {
                            @Override
                            public void run() {
                                if (errorHandler != null) {
                                    errorHandler.onError(new IllegalArgumentException("Drop event @ activity session"));
                                }
                            }
                        }, io.reactivex.BackpressureOverflowStrategy.DROP_OLDEST)
                                .reduce(new ActivitySession(), new BiFunction<ActivitySession, ActivityShowEvent, ActivitySession>() {
                                    @Override
                                    public ActivitySession apply(ActivitySession activitySession, ActivityShowEvent activityShowEvent) {
                                        // consume mutates the accumulator in place, and the same
                                        // instance is returned as the new state.
                                        activitySession.consume(activityShowEvent);
                                        return activitySession;
                                    }
                                })
                                .toFlowable();
                    }
                });
    }

    /**
     * Tags each listener event with the latest screen activation. Deactivations are not consulted,
     * so a click after a screen is deactivated still carries that screen until another activation
     * arrives.
     */
    static Flowable<ClickEvent> clickListener(Flowable<ScreenActivationStatsEvent> screenActivationObservable, Flowable<ListenerStatsEvent> listenerStatsEventObservable) {
        return listenerStatsEventObservable
                .withLatestFrom(screenActivationObservable, new BiFunction<ListenerStatsEvent, ScreenActivationStatsEvent, ClickEvent>() {
                    @Override
                    public ClickEvent apply(ListenerStatsEvent listenerStatsEvent, ScreenActivationStatsEvent screenActivated) {
                        return new ClickEvent(listenerStatsEvent, screenActivated);
                    }
                });
    }
}
