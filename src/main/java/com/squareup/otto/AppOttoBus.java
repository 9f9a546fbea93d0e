package com.squareup.otto;

import static com.ralvilin.android.util.LogUtils.LOGE;

/**
 * Otto bus built with the project's handler finder (the 3-argument constructor is package-private).
 * A failing handler is logged, so the other handlers of the event still run.
 */
public class AppOttoBus extends Bus {

    public AppOttoBus(ThreadEnforcer enforcer, String identifier, BusSubscribeHandlerFinder handlerFinder) {
        super(enforcer, identifier, handlerFinder);
    }

    @Override
    protected void dispatch(Object event, EventHandler wrapper) {
        try {
            super.dispatch(event, wrapper);
        } catch (RuntimeException e) {
            LOGE("AppOttoBus", "error in handler " + wrapper + " of " + event, e);
        }
    }
}
