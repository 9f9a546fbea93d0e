/*
 * Carries the extras bundle of a received data message to bus subscribers.
 */
package com.ralvilin.android.app.gcm;

import android.os.Bundle;

public class PushNotificationEvent {

    public final Bundle extras;

    public PushNotificationEvent(Bundle extras) {
        this.extras = extras;
    }
}
