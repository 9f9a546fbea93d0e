/*
 * Checks that AppBusOttoImpl delivers one posted event to both kinds of @BusSubscribe handler on
 * the same subscriber. The plain handler must run on a thread named AppBusHandler, and the
 * handlerUI handler must run on the main looper's thread. The test waits on a latch for the bus
 * handler, then idles the Robolectric main looper until the UI handler has run.
 */
package com.ralvilin.android.bus.otto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBusOttoImplTest {

    static class Event {}

    static class SubEvent extends Event {}

    public static class Subscriber {
        final CountDownLatch received = new CountDownLatch(1);
        /**
         * Volatile because the handlers write these fields on other threads while the test thread
         * reads them.
         */
        volatile Thread busThread;
        volatile Thread uiThread;

        @BusSubscribe
        public void handle(Event event) {
            busThread = Thread.currentThread();
            received.countDown();
        }

        @BusSubscribe(handlerUI = true)
        public void handleOnUi(Event event) {
            uiThread = Thread.currentThread();
        }
    }

    @Test
    public void postedEventReachesBusAndUiHandlers() throws Exception {
        AppBus bus = new AppBusOttoImpl();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);

        // Posted from the main thread, so it is delivered on the bus thread; a subclass reaches
        // handlers of its superclass.
        bus.post(new SubEvent());

        assertTrue(subscriber.received.await(5, TimeUnit.SECONDS));
        assertEquals("AppBusHandler", subscriber.busThread.getName());
        // The UI handler runs only when the main looper is idled, so this loop idles it every 10
        // ms for up to about 5 seconds and stops as soon as uiThread is set.
        for (int i = 0; i < 500 && subscriber.uiThread == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper().getThread(), subscriber.uiThread);
    }
}
