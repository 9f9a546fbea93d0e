/*
 * Runs the real ClientFacade client against LoopbackServer instances on loopback sockets. Each
 * test calls connect(), which builds a facade with the server's KEY_ID and KEY and starts its
 * primary connector. Every handshake success pushes its userId into the shared events queue, and
 * the tests read that queue or poll the connector's state. Each server's lambda runs on its side
 * of the connection once the handshake is answered. The connector is disposed before
 * try-with-resources closes the servers.
 */
package com.ralvilin.app.net;

import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.net.LoopbackServer;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;
import com.ralvilin.net.client.util.ConnectFailuresCounter;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.cloud.handshake.IHandshakeListener;
import com.ralvilin.net.transport.socket.ISocketAddress;
import com.ralvilin.net.transport.socket.SocketAddress;
import com.ralvilin.util.Bits;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The client against a stand-in server on a loopback socket: handshake, RC4 on, one request and
 * its response; endpoints sent by the server; a connection the server closes.
 */
public class ClientFacadeLoopbackTest {

    /**
     * JUnit makes a new test instance for each method, so each test starts with an empty queue; it
     * holds handshake userIds and response data in arrival order.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Test
    public void handshakeThenEncryptedRequestAndResponse() throws Exception {
        try (LoopbackServer server = new LoopbackServer(0, s -> {
            // The server side checks the request tuple: element 1 must be 0, and element 4 carries
            // the number sent. The reply reuses elements 2 and 3 from the request and adds 1 to
            // the number, so the 7 sent below must come back as 8.
            CloudObjTuple request = s.receive();
            assertEquals(0L, (long) request.getLong(1));
            long number = ((CloudObjLong) request.element(4)).getValue();
            s.send(2, request.getLong(2), request.getLong(3), new CloudObjLong(number + 1));
        })) {
            IConnector connector = connect(server.getPort());
            try {
                // The first event is the userId from the handshake, expected to be 77.
                assertEquals(77L, events.poll(10, TimeUnit.SECONDS));
                // Waits up to 5 seconds, polling every 50 ms, for the connector to report
                // Connected before sending. The loop ends quietly if that never happens, and the
                // later assertions fail instead.
                for (int i = 0; i < 100 && connector.getState() != IConnector.State.Connected; i++) {
                    Thread.sleep(50);
                }
                // Inspects the handshake bytes that the server recorded, so the client is shown to
                // have sent the configured key id.
                assertEquals(3, server.handshake[0]);
                assertEquals(LoopbackServer.KEY_ID, Bits.get(server.handshake, 9, 8));

                // Data, errors and timeouts all go into the same queue, so an error or timeout
                // arrives as a string and fails the equality check on the next poll instead of
                // leaving the test waiting.
                connector.sendRequest(42L, new CloudObjLong(7), new IResponseListener() {
                    @Override
                    public void responseReceived(Long requestId, Long commandId, Object data) {
                        events.add(data);
                    }

                    @Override
                    public void errorReceived(Long requestId, Long commandId, Object data) {
                        events.add("error");
                    }

                    @Override
                    public void timeout(Long requestId, Long commandId, long registered) {
                        events.add("timeout");
                    }
                });
                assertEquals(new CloudObjLong(8), events.poll(10, TimeUnit.SECONDS));
            } finally {
                connector.dispose();
            }
        }
    }

    @Test
    public void endpointsSentByServerTakeOverOnReconnect() throws Exception {
        // second is declared first so its port is known when first's lambda builds the address;
        // try-with-resources then closes first before second.
        try (LoopbackServer second = new LoopbackServer(0, s -> { });
             LoopbackServer first = new LoopbackServer(0, s -> {
                 // The last two bytes start as zero and are filled by Bits.set with second's port
                 // at offset 11; the server sends the whole array as a CloudObjBinary.
                 byte[] address = {0, 9, 'l', 'o', 'c', 'a', 'l', 'h', 'o', 's', 't', 0, 0};
                 Bits.set(address, 11, second.getPort(), 2);
                 s.send(5, 1, 2, new CloudObjBinary(address));
             })) {
            IConnector connector = connect(first.getPort());
            try {
                // Two handshake successes are expected: one with the first server, and one after
                // the client moves to the address it was sent. second recording a handshake whose
                // first byte is 3 confirms the second handshake went to it.
                assertEquals(77L, events.poll(10, TimeUnit.SECONDS));
                assertEquals(77L, events.poll(10, TimeUnit.SECONDS));
                assertEquals(3, second.handshake[0]);
            } finally {
                connector.dispose();
            }
        }
    }

    @Test
    public void connectionClosedByTheServerIsNoticedAtOnce() throws Exception {
        // The server answers the handshake, then closes the socket a second later.
        try (LoopbackServer server = new LoopbackServer(0, s -> {
            Thread.sleep(1000);
            throw new IOException("closed by the server");
        })) {
            IConnector connector = connect(server.getPort());
            try {
                // Allows up to 5 seconds to reach Connected, then up to 5 more to leave it. The
                // server closes after about 1 second, so a connector that notices the close leaves
                // Connected well inside the second loop.
                for (int i = 0; i < 100 && connector.getState() != IConnector.State.Connected; i++) {
                    Thread.sleep(50);
                }
                assertEquals(IConnector.State.Connected, connector.getState());
                for (int i = 0; i < 100 && connector.getState() == IConnector.State.Connected; i++) {
                    Thread.sleep(50);
                }
                assertNotEquals(IConnector.State.Connected, connector.getState());
            } finally {
                connector.dispose();
            }
        }
    }

    private IConnector connect(int port) {
        // The same single-endpoint array is passed for both endpoint arguments of
        // ClientFacadeConfig.
        ISocketAddress[] endpoints = {new SocketAddress("localhost", port)};
        ClientFacadeConfig config = new ClientFacadeConfig((byte) 1, "model", "14", "1.0",
                LoopbackServer.KEY_ID, LoopbackServer.KEY, "us", endpoints, endpoints);
        // Only success is acted on, queuing the userId from the handshake parameters; the other
        // callbacks ignore their calls.
        IConnector connector = new ClientFacade(new ClientExternalizatorNumerableFactory(), config, new ConnectFailuresCounter(),
                new IHandshakeListener() {
                    @Override
                    public void success(IConnector connector, Map<String, Object> params) {
                        events.add(params.get("userId"));
                    }

                    @Override
                    public void unavailable(IConnector connector) {
                    }

                    @Override
                    public void changeServer(IConnector connector, ISocketAddress[] targetServers) {
                    }

                    @Override
                    public void wrongAuthKey(IConnector connector) {
                    }

                    @Override
                    public void appVersionClosed(IConnector connector) {
                    }
                }).getPrimaryConnector();
        // The connector is returned right after connect() is called, and callers wait on the
        // events queue or on its state for the handshake.
        connector.connect();
        return connector;
    }
}
