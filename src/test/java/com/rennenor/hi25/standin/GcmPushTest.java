/*
 * Starts the app against a StandInServer, waits for the Launcher to move on, and then writes promo
 * notifications straight into the server's State. The first promo is only listed: posting
 * CheckNotificationsEvent makes the app read the server's list, and the test waits until the
 * server marks it confirmed. The other two come in as pushes with identical display data, one
 * through AppFcmListenerService and one as a legacy C2DM broadcast. The broadcast receiver starts
 * GCMIntentService, and the test then runs that service by hand. Both pushes must be confirmed,
 * and exactly two notifications must show the same title and text. Every read and write of State
 * is made inside synchronized(state).
 */
package com.rennenor.hi25.standin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralvilin.android.app.gcm.GCMIntentService;
import com.rennenor.hi25.Hi25App;
import com.rennenor.hi25.Hi25AppStartTest;
import com.rennenor.hi25.ShadowDrawableInflater;
import com.rennenor.hi25.fcm.AppFcmListenerService;
import com.rennenor.hi25.notification.CheckNotificationsEvent;
import com.rennenor.hi25.ui.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job "a push from the server": the app, started against the stand-in, shows a legacy GCM message
 * sent through GCMBroadcastReceiver as it shows the FCM message with the same data, and confirms
 * both to the server. A promo that comes in the server's notification list, without push data,
 * is confirmed too. In this package to put the notifications into the stand-in's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class GcmPushTest {

    @Test
    public void gcmMessageShowsTheFcmNotificationAndIsConfirmed() throws Exception {
        StandInServer server = Hi25AppStartTest.startStandIn("target/standin-gcm", 0);
        try {
            Hi25App app = (Hi25App) RuntimeEnvironment.getApplication();
            Robolectric.buildActivity(Launcher.class).setup();
            Hi25AppStartTest.await(() -> shadowOf(app).getNextStartedActivity());
            // This promo is never pushed, so only the app's read of the list can confirm it.
            State.Notification listed = promo(server.state, "l");
            app.component().getAppBus().postOverBackground(new CheckNotificationsEvent());
            // false is mapped to null so that await keeps polling until the server has the
            // confirmation.
            Hi25AppStartTest.await(() -> isConfirmed(server.state, listed) ? true : null);

            State.Notification fcm = promo(server.state, "f");
            State.Notification gcm = promo(server.state, "g");

            // The FCM path is driven directly through the service's onMessageReceived.
            Robolectric.buildService(AppFcmListenerService.class).create().get()
                    .onMessageReceived(new RemoteMessage(extras(fcm)));
            // The legacy receive action, with the same extras as the FCM message.
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras(gcm)));
            // Idling delivers the broadcast; the receiver starts a service, which Robolectric only
            // records.
            shadowOf(app.getMainLooper()).idle();
            Intent wakeful = shadowOf(app).getNextStartedService();
            // The recorded intent is used to build GCMIntentService and run one start command on
            // it, with flags 0 and start id 1.
            Robolectric.buildService(GCMIntentService.class, wakeful).create().startCommand(0, 1);

            Hi25AppStartTest.await(() -> isConfirmed(server.state, fcm) && isConfirmed(server.state, gcm) ? true : null);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // Two, not three: the listed promo has no push data and shows nothing.
            assertEquals(2, shown.size());
            for (Notification notification : shown) {
                assertEquals("Promo", shadowOf(notification).getContentTitle());
                assertEquals("Rooms are open", shadowOf(notification).getContentText());
            }
        } finally {
            server.stop();
        }
    }

    /** A promo notification for the app's user, stored as the server stores those it pushes. */
    private static State.Notification promo(State state, String collapseId) {
        // The state object is locked because the server's threads read and change the same list.
        synchronized (state) {
            State.Notification n = new State.Notification();
            n.id = state.newId();
            // Relies on the app's user being the first key that the users map yields.
            n.userId = state.users.keySet().iterator().next();
            n.type = 2;
            state.notifications.add(n);
            return n;
        }
    }

    private static Bundle extras(State.Notification n) {
        Bundle extras = new Bundle();
        // Every value goes in as a string, in the keys that both push paths read.
        extras.putString("n_id", String.valueOf(n.id));
        extras.putString("n_user_id", String.valueOf(n.userId));
        extras.putString("n_type", String.valueOf(n.type));
        extras.putString("n_time", String.valueOf(n.created));
        // The collapse id is built from the notification id, so the two pushes get different keys.
        extras.putString("n_collapse_id", "promo_" + n.id);
        extras.putString("n_title", "Promo");
        extras.putString("n_message", "Rooms are open");
        return extras;
    }

    private static boolean isConfirmed(State state, State.Notification n) {
        synchronized (state) {
            // Read under the same lock the server uses when it sets the flag, so its write is
            // seen.
            return n.confirmed;
        }
    }
}
