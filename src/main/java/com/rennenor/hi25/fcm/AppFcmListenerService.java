/*
 * Receives Firebase Cloud Messaging callbacks and reposts them on the app bus as GCMIntentEvent
 * objects, so bus subscribers handle both new tokens and incoming messages. The bus is injected
 * lazily on the first callback.
 */
package com.rennenor.hi25.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvilin.android.app.device.DeviceTokenRegistrationEvent;
import com.ralvilin.android.app.gcm.GCMIntentEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.util.LogUtils;
import com.rennenor.hi25.Hi25App;

import javax.inject.Inject;

import static com.ralvilin.android.util.LogUtils.LOGD;

public class AppFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = LogUtils.makeLogTag(AppFcmListenerService.class);

    @Inject
    AppBus appBus;

    private void initService() {
        // The system creates this service, not Dagger, so the field is filled from the application
        // component on first use; the null check stops later callbacks from injecting again.
        if(appBus == null)
            ((Hi25App) getApplicationContext()).component().inject(this);
    }

    @Override
    public void onNewToken(String token) {
        LOGD(TAG, "Received new token: " + token);
        initService();
        // The token is wrapped as a registration event so that it takes the same bus path as
        // messages.
        appBus.postOverBackground(new GCMIntentEvent(null, new DeviceTokenRegistrationEvent(token)));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LOGD(TAG, "Received message: " + message);
        initService();
        appBus.postOverBackground(new GCMIntentEvent(null, message));
    }

}
