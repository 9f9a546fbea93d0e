/*
 * Pairs the raw messaging intent with the event derived from it, so bus subscribers receive both.
 */
package com.ralvilin.android.app.gcm;

import android.content.Intent;

public class GCMIntentEvent {

    /**
     * incoming GCMMessage intent
     */
    public final Object intent;

    /**
     * resolved event
     */
    public final Object event;

    public GCMIntentEvent(Intent intent, Object event) {
        this.intent = intent;
        this.event = event;
    }
}
