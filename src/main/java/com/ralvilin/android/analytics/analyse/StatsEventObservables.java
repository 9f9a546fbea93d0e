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

import x.ej.h;
import x.en.a;
import x.en.c;
import x.en.j;

/**
 * Static builders used by ActivityStats. Several builders take the same input stream more than
 * once, such as resumed events or last-shown events.
 */
final class StatsEventObservables {
    /**
     * The cast holds because the test lets through only instances of filterEvent.
     */
    @SuppressWarnings("unchecked")
    static <E> h<E> filter(h<StatsEvent> statsEventObservable, final Class<E> filterEvent) {
        return (h<E>) statsEventObservable.b(new j<StatsEvent>() {
            @Override
            public boolean test(StatsEvent statsEvent) {
                return filterEvent.isInstance(statsEvent);
            }
        });
    }

    static h<ActivityShowEvent> showingActivity(h<ActivityResumedStatsEvent> resumedActivitiesObservable, h<ActivityPausedStatsEvent> pausedActivitiesObservable) {
        return
            pausedActivitiesObservable
                .a(resumedActivitiesObservable, new c<ActivityPausedStatsEvent, ActivityResumedStatsEvent, AtomicReference<ActivityShowEvent>>() {
                    @Override
                    public AtomicReference<ActivityShowEvent> apply(ActivityPausedStatsEvent pausedActivityStatsEvent, ActivityResumedStatsEvent resumed) {
                        // A show event exists only when the pause and the resume belong to the
                        // same activity class. equals is called on the paused class, so that class
                        // must not be null.
                        if (pausedActivityStatsEvent.activityClass.equals(resumed.activityClass)) {
                            return new AtomicReference<ActivityShowEvent>(new ActivityShowEvent(resumed, pausedActivityStatsEvent));
                        } else {
                            // An empty reference marks a mismatched pair. The test below rejects
                            // empty references, so the unwrap step never returns null.
                            return new AtomicReference<ActivityShowEvent>();
                        }
                    }
                })
                .b(new j<AtomicReference<ActivityShowEvent>>() {
                    @Override
                    public boolean test(AtomicReference<ActivityShowEvent> activityShowEventAtomicReference) {
                        return activityShowEventAtomicReference.get() != null;
                    }
                })
                .b(new x.en.h<AtomicReference<ActivityShowEvent>, ActivityShowEvent>() {
                    @Override
                    public ActivityShowEvent apply(AtomicReference<ActivityShowEvent> activityShowEventAtomicReference) {
                        return activityShowEventAtomicReference.get();
                    }
                });
    }

    static h<LastActivityShowEvent> lastShowedActivity(h<ActivityShowEvent> showedActivityObservable, final h<ActivityResumedStatsEvent> resumedActivityStream, final long sessionExpirationSeconds, final TimeUnit timeUnit) {
        return showedActivityObservable.a(new x.en.h<ActivityShowEvent, h<LastActivityShowEvent>>() {
            @Override
            public h<LastActivityShowEvent> apply(final ActivityShowEvent showed) {
                // The Long argument is ignored. Only the captured show is wrapped, so each
                // LastActivityShowEvent carries the show it was built from.
                return h.d(sessionExpirationSeconds, timeUnit).b(resumedActivityStream).b(new x.en.h<Long, LastActivityShowEvent>() {
                    @Override
                    public LastActivityShowEvent apply(Long topActivityPausedEvent) {
                        return new LastActivityShowEvent(showed);
                    }
                });
            }
        });
    }

    /**
     * The resumed stream is treated the same way twice: once on its own and once again for each
     * last-shown event.
     */
    static h<ActivityResumedStatsEvent> firstResumedActivity(final h<ActivityResumedStatsEvent> resumedActivityStream, h<LastActivityShowEvent> lastShowedActivityObservable) {
        return
            resumedActivityStream
                .Ok()
                .Of()
                .a(
                    lastShowedActivityObservable
                        .a(new x.en.h<LastActivityShowEvent, h<ActivityResumedStatsEvent>>() {
                            @Override
                            public h<ActivityResumedStatsEvent> apply(LastActivityShowEvent lastShowed) {
                                return resumedActivityStream
                                        .Ok()
                                        .Of();
                            }
                        })
                );
    }

    static h<ActivitiesSwitchEvent> switchActivities(h<ActivityShowEvent> showedActivityObservable, h<LastActivityShowEvent> lastShowedActivityObservable, h<ActivityResumedStatsEvent> resumedActivityStream) {
        return resumedActivityStream.a(
            showedActivityObservable.a(lastShowedActivityObservable),
            new c<ActivityResumedStatsEvent, ActivityShowEvent, ActivitiesSwitchEvent>() {
                @Override
                public ActivitiesSwitchEvent apply(ActivityResumedStatsEvent resumed, ActivityShowEvent showed) {
                    // newSession is true exactly when the paired show is a LastActivityShowEvent.
                    // The test at the end drops those, so a resume after a last-shown event never
                    // counts as a switch.
                    return new ActivitiesSwitchEvent(showed, resumed, showed instanceof LastActivityShowEvent);
                }
            }
        ).b(new j<ActivitiesSwitchEvent>() {
            @Override
            public boolean test(ActivitiesSwitchEvent activitiesSwitchEvent) {
                return !activitiesSwitchEvent.newSession;
            }
        });
    }

    static h<ScreenShowEvent> showingScreen(h<ScreenActivationStatsEvent> screenActivatedObservable, h<ScreenDeactivationStatsEvent> screenDeactivatedObservable) {
        return screenDeactivatedObservable
                .a(screenActivatedObservable, new c<ScreenDeactivationStatsEvent, ScreenActivationStatsEvent, AtomicReference<ScreenShowEvent>>() {
                    @Override
                    public AtomicReference<ScreenShowEvent> apply(ScreenDeactivationStatsEvent screenDeactivationStatsEvent, ScreenActivationStatsEvent screenActivatedStatsEvent) {
                        // equals is called on the activated screen, so that screen must not be
                        // null.
                        if (screenActivatedStatsEvent.screen.equals(screenDeactivationStatsEvent.screen)) {
                            return new AtomicReference<ScreenShowEvent>(new ScreenShowEvent(screenActivatedStatsEvent, screenDeactivationStatsEvent));
                        } else {
                            return new AtomicReference<ScreenShowEvent>();
                        }
                    }
                })
                .b(new j<AtomicReference<ScreenShowEvent>>() {
                    @Override
                    public boolean test(AtomicReference<ScreenShowEvent> screenShowingRef) {
                        return screenShowingRef.get() != null;
                    }
                })
                .b(new x.en.h<AtomicReference<ScreenShowEvent>, ScreenShowEvent>() {
                    @Override
                    public ScreenShowEvent apply(AtomicReference<ScreenShowEvent> screenShowingRef) {
                        return screenShowingRef.get();
                    }
                });
    }

    static h<ScreensSwitchEvent> switchScreens(h<ScreenShowEvent> showingScreenObservable, h<LastActivityShowEvent> lastShowedActivityObservable, h<ScreenActivationStatsEvent> screenActivatedObservable) {
        return screenActivatedObservable
                .a(h.a(showingScreenObservable, lastShowedActivityObservable), new c<ScreenActivationStatsEvent, Object, AtomicReference<ScreensSwitchEvent>>() {
                    @Override
                    public AtomicReference<ScreensSwitchEvent> apply(ScreenActivationStatsEvent screenActivatedStatsEvent, Object o) {
                        // A last-shown event ends a session, so the first activation paired with
                        // it produces no switch.
                        if (o instanceof LastActivityShowEvent) {
                            return new AtomicReference<ScreensSwitchEvent>();
                        }
                        // Any other paired value is taken to be a ScreenShowEvent. Another type
                        // would throw ClassCastException.
                        ScreenShowEvent screenShowEvent = (ScreenShowEvent) o;
                        // Reactivating the screen that was just deactivated is not a switch. For
                        // example, A deactivated then A activated yields nothing, while A
                        // deactivated then B activated yields a switch from A's show to B.
                        if (screenActivatedStatsEvent.screen.equals(screenShowEvent.deactivation.screen)) {
                            return new AtomicReference<ScreensSwitchEvent>();
                        } else {
                            return new AtomicReference<ScreensSwitchEvent>(new ScreensSwitchEvent(screenShowEvent, screenActivatedStatsEvent));
                        }
                    }
                })
                .b(new j<AtomicReference<ScreensSwitchEvent>>() {
                    @Override
                    public boolean test(AtomicReference<ScreensSwitchEvent> ref) {
                        return ref.get() != null;
                    }
                })
                .b(new x.en.h<AtomicReference<ScreensSwitchEvent>, ScreensSwitchEvent>() {
                    @Override
                    public ScreensSwitchEvent apply(AtomicReference<ScreensSwitchEvent> ref) {
                        return ref.get();
                    }
                });
    }

    static h<ActivitySession> activitiesSession(h<ActivityShowEvent> showedActivityObservable, h<LastActivityShowEvent> lastShowedActivityObservable, final ErrorHandler errorHandler) {
        return showedActivityObservable.c(lastShowedActivityObservable)
                .a(new x.en.h<h<ActivityShowEvent>, h<ActivitySession>>() {
                    @Override
                    public h<ActivitySession> apply(h<ActivityShowEvent> activityShowEventObservable) {
                        // The callback only reports the drop; the event under DROP_OLDEST is still
                        // lost. A null errorHandler skips the report.
                        return activityShowEventObservable.a(1000L, new a() {
                            @Override
                            public void run() {
                                if (errorHandler != null) {
                                    errorHandler.onError(new IllegalArgumentException("Drop event @ activity session"));
                                }
                            }
                        }, x.ej.a.DROP_OLDEST)
                                .a(new ActivitySession(), new c<ActivitySession, ActivityShowEvent, ActivitySession>() {
                                    @Override
                                    public ActivitySession apply(ActivitySession activitySession, ActivityShowEvent activityShowEvent) {
                                        activitySession.consume(activityShowEvent);
                                        return activitySession;
                                    }
                                })
                                .Of();
                    }
                });
    }

    static h<ClickEvent> clickListener(h<ScreenActivationStatsEvent> screenActivationObservable, h<ListenerStatsEvent> listenerStatsEventObservable) {
        return listenerStatsEventObservable
                .a(screenActivationObservable, new c<ListenerStatsEvent, ScreenActivationStatsEvent, ClickEvent>() {
                    @Override
                    public ClickEvent apply(ListenerStatsEvent listenerStatsEvent, ScreenActivationStatsEvent screenActivated) {
                        return new ClickEvent(listenerStatsEvent, screenActivated);
                    }
                });
    }
}
