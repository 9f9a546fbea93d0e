/*
 * Drives ServerController over a loopback socket to a LoopbackServer on localhost and watches the
 * events it posts to the bus. Each test builds a controller, starts it with NetworkAvailableEvent
 * and then waits for expected events, which await also finds if they arrived before an earlier
 * wait. One test expects a handshake for user 77, the Connected state and the server's pushed
 * CloudObjLong(5); the other expects an AuthKeyWrongEvent and then the Disposed state.
 */
package com.ralvilin.android.app.net;

import com.ralvilin.android.authkey.AuthKeyModel;
import com.ralvilin.android.authkey.AuthKeyWrongEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.app.user.model.authkey.AuthKeyBean;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.net.LoopbackServer;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.util.ConnectFailuresCounter;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * ServerController against a stand-in server on a loopback socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerControllerTest {

    /**
     * Filled from the controller's own threads, hence a blocking queue; seen is only touched by
     * the test thread inside await.
     */
    private final BlockingQueue<Object> posted = new LinkedBlockingQueue<>();
    private final List<Object> seen = new ArrayList<>();
    private final AuthKeyBean key = new AuthKeyBean();

    @Test
    public void connectsAndPostsHandshakeStateAndServerPush() throws Exception {
        // The server's callback pushes a CloudObjLong(5) to the client, and the controller must
        // pass it on to the bus.
        try (LoopbackServer server = new LoopbackServer(0, s -> s.send(4, 1, 99, new CloudObjLong(5)))) {
            ServerController controller = controller(server.getPort());
            controller.handle(new NetworkAvailableEvent());
            try {
                HandshakeSuccessEvent handshake = (HandshakeSuccessEvent) await(HandshakeSuccessEvent.class::isInstance);
                assertEquals(Long.valueOf(77), handshake.userId);
                await(e -> e instanceof PrimaryConnectorStateChangedEvent
                        && ((PrimaryConnectorStateChangedEvent) e).connectorState == IConnector.State.Connected);
                await(new CloudObjLong(5)::equals);
                assertTrue(controller.isConnected());
            } finally {
                // Disposing in finally tears the controller's connection down even when an
                // assertion fails, before the server is closed.
                controller.handle(new NetworkDisposeEvent());
            }
        }
    }

    @Test
    public void wrongAuthKeyIsReportedAndConnectorDisposed() throws Exception {
        try (LoopbackServer server = new LoopbackServer(2, null)) {
            ServerController controller = controller(server.getPort());
            controller.handle(new NetworkAvailableEvent());
            // The event must carry the very AuthKeyBean the storage proxy hands out, not an equal
            // copy.
            assertSame(key, ((AuthKeyWrongEvent) await(AuthKeyWrongEvent.class::isInstance)).wrongKey);
            await(e -> e instanceof PrimaryConnectorStateChangedEvent
                    && ((PrimaryConnectorStateChangedEvent) e).connectorState == IConnector.State.Disposed);
        }
    }

    /**
     * Puts LoopbackServer's key id and key into the shared bean before building the controller, so
     * AuthKeyModel reads those credentials through the storage proxy.
     */
    private ServerController controller(int port) {
        key.setId(LoopbackServer.KEY_ID);
        key.setKey(LoopbackServer.KEY);
        // Records posts from either path into the queue; registration calls are ignored.
        AppBus bus = new AppBus() {
            @Override
            public void register(Object listener) {
            }

            @Override
            public void unRegister(Object listener) {
            }

            @Override
            public void post(Object event) {
                posted.add(event);
            }

            @Override
            public void postOverBackground(Object event) {
                posted.add(event);
            }
        };
        // Strings "us" (a valid country), host localhost, the server's port, no timeout lists.
        NetworkModuleConfig config = proxy(NetworkModuleConfig.class, name -> name.equals("getServerPort") ? port
                : name.equals("getServerHost") ? "localhost" : name.startsWith("getDevice") || name.equals("getAppVersion") ? "us" : null);
        // Every storage call answers with the same key bean, whatever the method or its arguments.
        KeyValueStorage storage = proxy(KeyValueStorage.class, name -> key);
        return new ServerController(bus, config, new ConnectFailuresCounter(), new ClientExternalizatorNumerableFactory(),
                new AuthKeyModel(storage));
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.util.function.Function<String, Object> answer) {
        // Answers each interface call by method name alone; the arguments and the proxy instance
        // are ignored.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> answer.apply(m.getName()));
    }

    private Object await(Predicate<Object> wanted) throws InterruptedException {
        // Events taken off the queue by an earlier await are checked first, so a test can wait for
        // events in any order.
        for (Object event : seen) {
            if (wanted.test(event)) {
                return event;
            }
        }
        // Each poll waits up to 10 seconds, so the loop ends on a match or after 10 seconds with
        // no new event, however long it ran before.
        for (Object event; (event = posted.poll(10, TimeUnit.SECONDS)) != null; ) {
            seen.add(event);
            if (wanted.test(event)) {
                return event;
            }
        }
        // The message lists every event seen so far, in arrival order.
        throw new AssertionError("not posted; seen " + seen);
    }
}
