/*
 * Handles each wakefully started messaging intent on the IntentService worker thread and sorts it
 * by action into a registration result or an incoming message. Each path turns the intent into an
 * event: token registered, token unregistered or push notification. That event is wrapped with the
 * intent in a GCMIntentEvent and posted on the app bus from the background. Dependencies are
 * injected lazily on the first intent through the application's component. The wake lock taken by
 * GCMBroadcastReceiver is released after every intent, whatever the outcome.
 */
package com.ralvilin.android.app.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.ralvilin.android.app.device.DeviceTokenRegistrationEvent;
import com.ralvilin.android.app.device.DeviceTokenUnRegisteredEvent;
import com.ralvilin.android.app.user.sign.SignModel;
import com.ralvilin.android.bus.AppBus;

import javax.inject.Inject;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.LOGW;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

public class GCMIntentService extends IntentService {

    private static final String TAG = makeLogTag(GCMIntentService.class);

    @Inject
    AppBus appBus;

    @Inject
    SignModel signModel;

    public GCMIntentService() {
        // The tag also names the worker thread, on which IntentService handles one intent at a
        // time.
        super(TAG);
    }

    /**
     * Injects only while appBus is still null, so later intents skip it; the application context
     * must implement DaggerApplication or the cast throws ClassCastException.
     */
    private void initService() {
        if (appBus == null) {
            DaggerApplication application = (DaggerApplication) getApplicationContext();
            GCMSupportComponent component = application.component();
            component.inject(this);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            initService();

            final String action = intent.getAction();

            // Any other action falls through unhandled, and the finally block still releases the
            // wake lock.
            switch (action) {
                case "com.google.android.c2dm.intent.REGISTRATION":
                    handleRegistration(intent);
                    break;
                case "com.google.android.c2dm.intent.RECEIVE":
                    handleMessage(intent);
                    break;
            }

        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GCMBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * An error extra takes priority and is only logged. Otherwise an unregistered extra yields an
     * unregistered event, and failing that a registration_id yields a registration event. With
     * none of the three extras, nothing is posted.
     */
    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        final String error = intent.getStringExtra("error");

        if (error != null) {
            // Registration failed, should try again later.
            LOGW(TAG, "Registration failed, should try again later.");
        } else {
            String unregistered = intent.getStringExtra("unregistered");

            if (unregistered != null) {
                // Unregistration done, new messages from the authorized sender will be rejected
                LOGI(TAG, "Unregistration done, new messages from the authorized sender will be rejected.");
                DeviceTokenUnRegisteredEvent event = new DeviceTokenUnRegisteredEvent();
                appBus.postOverBackground(new GCMIntentEvent(intent, event));

            } else if (registrationId != null) {
                LOGI(TAG, "New registration id: " + registrationId);
                DeviceTokenRegistrationEvent event = new DeviceTokenRegistrationEvent(registrationId);
                appBus.postOverBackground(new GCMIntentEvent(intent, event));
            }
        }
    }

    private void handleMessage(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing or empty bundle has nothing to report, so the message-type lookup and the bus
        // are skipped.
        if (extras == null || extras.isEmpty()) {
            return;
        }

        // Filter messages based on message type; unrecognized types are only logged.
        GoogleCloudMessaging messageTypeResolver = GoogleCloudMessaging.getInstance(this);
        final String messageType = messageTypeResolver.getMessageType(intent);

        switch (messageType) {
            case "send_error":
                LOGW(TAG, "Message send error: " + extras.toString());
                break;

            case "deleted_messages":
                LOGW(TAG, "Deleted messages on server: " + extras.toString());
                break;

            case "gcm":
                LOGD(TAG, "Received message: " + extras.toString());

                // Only ordinary data messages reach the bus, carrying the whole extras bundle.
                PushNotificationEvent event = new PushNotificationEvent(extras);
                appBus.postOverBackground(new GCMIntentEvent(intent, event));
                break;

            default:
                LOGD(TAG, "Unsupported message type: " + messageType);
                break;
        }
    }

    /**
     * The Application object must implement this, because initService casts the application
     * context to it.
     */
    public interface DaggerApplication {

        GCMSupportComponent component();

    }

    /**
     * The component that fills this service's injected fields; LocalizableComponent extends it.
     */
    public interface GCMSupportComponent {

        void inject(GCMIntentService service);

    }
}
