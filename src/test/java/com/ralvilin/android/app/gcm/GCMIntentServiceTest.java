/*
 * Checks which incoming push intents GCMIntentService forwards to the app bus, by replacing the
 * created service's appBus with one that records every post.
 */
package com.ralvilin.android.app.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ralvilin.android.bus.AppBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GCMIntentServiceTest {

    @Test
    public void onlyPlainMessagesReachTheBus() {
        List<Object> posted = new ArrayList<>();
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        // register and unRegister do nothing; both post paths add to the same list, so the counts
        // hold whichever path the service uses.
        service.appBus = new AppBus() {
            @Override public void register(Object listener) {}
            @Override public void unRegister(Object listener) {}
            @Override public void post(Object event) { posted.add(event); }
            @Override public void postOverBackground(Object event) { posted.add(event); }
        };

        // A deleted-messages notice must post nothing at all.
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertTrue(posted.isEmpty());

        // A message without a message_type must post exactly one GCMIntentEvent, wrapping a
        // PushNotificationEvent whose extras keep the intent's, here room 7.
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("room", "7"));
        assertEquals(1, posted.size());
        PushNotificationEvent push = (PushNotificationEvent) ((GCMIntentEvent) posted.get(0)).event;
        assertEquals("7", push.extras.getString("room"));
    }
}
