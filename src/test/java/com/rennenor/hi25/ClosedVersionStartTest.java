package com.rennenor.hi25;

import android.content.Intent;

import com.rennenor.hi25.standin.StandInServer;
import com.rennenor.hi25.ui.launcher.Launcher;
import com.rennenor.hi25.ui.wrong.WrongVersionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server's kill switch: when it has closed the app's version, the handshake refuses the app
 * and the launcher hands over to the wrong-version screen, not to the rooms. (Own class: one app
 * per test JVM, see Hi25AppStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class ClosedVersionStartTest {

    private StandInServer server;

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void closedVersionShowsWrongVersionScreen() throws Exception {
        server = Hi25AppStartTest.startStandIn("target/standin-closed", 0);
        server.state.closeVersion("1.0");

        Robolectric.buildActivity(Launcher.class).setup();

        Intent next = Hi25AppStartTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WrongVersionActivity.class.getName(), next.getComponent().getClassName());
    }
}
