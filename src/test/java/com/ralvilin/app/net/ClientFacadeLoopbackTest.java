package com.ralvilin.app.net;

import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.net.client.IResponseListener;
import com.ralvilin.net.client.util.ConnectFailuresCounter;
import com.ralvilin.net.cloud.ext.ClientExternalizatorNumerableFactory;
import com.ralvilin.net.cloud.handshake.IHandshakeListener;
import com.ralvilin.net.cloud.transport.CloudObjSerializationStrategy;
import com.ralvilin.net.transport.encryption.impl.RC4Cipher;
import com.ralvilin.net.transport.socket.ISocketAddress;
import com.ralvilin.net.transport.socket.SocketAddress;
import com.ralvilin.util.Bits;

import org.junit.After;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The client against a small server on a loopback socket that speaks the frame, handshake and RC4
 * formats.
 */
public class ClientFacadeLoopbackTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final long KEY_ID = 0x1122334455667788L;

    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final CloudObjSerializationStrategy strategy = new CloudObjSerializationStrategy();
    private ServerSocket server;
    private IConnector connector;
    private volatile byte[] handshake;

    @After
    public void tearDown() throws IOException {
        connector.dispose();
        server.close();
    }

    @Test
    public void handshakeThenEncryptedRequestAndResponse() throws Exception {
        startServer(0);
        connect();
        assertEquals(77L, events.poll(10, TimeUnit.SECONDS));
        waitState(IConnector.State.Connected);
        assertEquals(3, handshake[0]);
        assertEquals(KEY_ID, Bits.get(handshake, 9, 8));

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
    }

    @Test
    public void wrongAuthKeyDisposesConnector() throws Exception {
        startServer(2);
        connect();
        assertEquals("wrongAuthKey", events.poll(10, TimeUnit.SECONDS));
        waitState(IConnector.State.Disposed);
    }

    private void connect() {
        ISocketAddress[] endpoints = {new SocketAddress("localhost", server.getLocalPort())};
        ClientFacadeConfig config = new ClientFacadeConfig((byte) 1, "model", "14", "1.0", KEY_ID, KEY, "us", endpoints, endpoints);
        connector = new ClientFacade(new ClientExternalizatorNumerableFactory(), config, new ConnectFailuresCounter(), new IHandshakeListener() {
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
                events.add("wrongAuthKey");
            }

            @Override
            public void appVersionClosed(IConnector connector) {
            }
        }).getPrimaryConnector();
        connector.connect();
    }

    private void waitState(IConnector.State state) throws InterruptedException {
        for (int i = 0; i < 100 && connector.getState() != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, connector.getState());
    }

    /**
     * Answers the handshake with the given status (user 77); after an OK it answers one encrypted
     * request with its number plus one.
     */
    private void startServer(int status) throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                handshake = readFrame(in);
                byte[] answer = new byte[17];
                answer[0] = (byte) status;
                Bits.set(answer, 1, System.currentTimeMillis(), 8);
                Bits.set(answer, 9, 77L, 8);
                writeFrame(out, command(5, 1, 7, new CloudObjBinary(answer)));
                if (status == 0) {
                    RC4Cipher rc4 = new RC4Cipher(KEY);
                    CloudObjTuple request = (CloudObjTuple) strategy.unpack(rc4.decode(readFrame(in)));
                    assertEquals(0L, (long) request.getLong(1));
                    long number = ((CloudObjLong) request.element(4)).getValue();
                    writeFrame(out, rc4.encode(command(2, request.getLong(2), request.getLong(3), new CloudObjLong(number + 1))));
                }
                in.read();
            } catch (Exception ignore) {
            }
        }).start();
    }

    private byte[] command(long type, long requestId, long commandId, CloudObj data) throws Exception {
        return strategy.pack(new CloudObjTuple(new CloudObjLong(type), new CloudObjLong(requestId), new CloudObjLong(commandId), data));
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] packet = new byte[in.readUnsignedShort()];
        in.readFully(packet);
        return packet;
    }

    private static void writeFrame(OutputStream out, byte[] packet) throws IOException {
        out.write(Bits.set(new byte[2], 0, packet.length, 2));
        out.write(packet);
        out.flush();
    }
}
