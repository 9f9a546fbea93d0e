package com.rennenor.hi25;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.rennenor.hi25.standin.StandInServer;
import com.rennenor.hi25.ui.launcher.Launcher;
import com.rennenor.hi25.ui.main.MainActivity;
import com.rennenor.hi25.ui.rooms.RoomsFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.function.Supplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job "start the app" end to end: Hi25App builds the graph, the launcher opens, and against the
 * stand-in server the app gets its auth key, handshakes, signs up anonymously and then shows the
 * rooms screen. Hi25App registers the protocol beans in a process-wide factory, which refuses a
 * second registration, and Robolectric keeps statics between tests of one sandbox: one test here
 * creates the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawableInflater.class)
public class Hi25AppStartTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the app's ports are fixed; only the host is set (to this machine)
        server = startStandIn("target/standin-start", 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void freshInstallSignsUpAnonymouslyAndShowsRooms() {
        Hi25App app = (Hi25App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Launcher.class).setup();

        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.component().getServerController().isConnected());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment rooms = await(() -> main.getSupportFragmentManager().findFragmentByTag("rooms"));
        assertTrue(rooms instanceof RoomsFragment && rooms.isResumed());
    }

    /** The stand-in server on the app's fixed ports, with the app pointed at it and trusting it. */
    public static StandInServer startStandIn(String dir, int httpPort) throws Exception {
        StandInServer server = new StandInServer(new File(dir), 22225, 22223, httpPort);
        System.setProperty("hi25.server.host", "127.0.0.1");
        SSLContext.setDefault(trusting(server.trustStore));
        return server;
    }

    /** Runs the main looper until the supplier gives a value (the app works on its own threads). */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) {
                return t;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static SSLContext trusting(File trustStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(trustStore)) {
            ks.load(in, StandInServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }
}
