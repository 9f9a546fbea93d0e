/*
 * Checks that an upload answered with 500 is kept and delivered again. LoopbackAcceptor records
 * the refused batch anyway. After the status turns to 200, the next registered event brings that
 * batch first and the new one after it.
 */
package com.ralvilin.android.tracker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerDeliveryTest {
    private LoopbackAcceptor acceptor;

    @After
    public void stopAcceptor() {
        // The acceptor is created inside the test, so this stops the server that the test started.
        acceptor.stop();
    }

    @Test
    public void refusedUploadStaysStoredAndIsSentWithTheNextEvent() throws Exception {
        acceptor = new LoopbackAcceptor();
        acceptor.status = 500;
        Tracker tracker = TrackerFactory.create(RuntimeEnvironment.getApplication(), "refused", acceptor.url(),
                false, Log.INFO, 1000, 1, 100, null);

        new EventBuilder(tracker, "First").register();
        assertEquals("First", eventName(acceptor));

        acceptor.status = 200;
        new EventBuilder(tracker, "Second").register();
        assertEquals("First", eventName(acceptor));
        assertEquals("Second", eventName(acceptor));
    }

    /**
     * Reads the name field n of the first entry in the upload's e array.
     */
    private static String eventName(LoopbackAcceptor acceptor) throws Exception {
        return acceptor.next().getJSONArray("e").getJSONObject(0).getString("n");
    }
}
