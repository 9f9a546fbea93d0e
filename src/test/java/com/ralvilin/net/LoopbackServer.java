/*
 * Serves one client connection on a loopback port, from a background thread the constructor
 * starts. Frames in both directions are a 2-byte length followed by the payload. The thread keeps
 * the first frame in handshake and answers it with a plain command; only for status 0 does it then
 * run the Conversation. receive and send pack tuples with the serialization strategy and pass them
 * through the shared RC4Cipher. They use the streams the thread sets up, so they work only once
 * the connection is accepted, as inside the Conversation.
 */
package com.ralvilin.net;

import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.net.cloud.transport.CloudObjSerializationStrategy;
import com.ralvilin.net.transport.encryption.impl.RC4Cipher;
import com.ralvilin.util.Bits;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in app server for one connection on a loopback port: reads the handshake frame, answers
 * it (status, server time, user 77) unencrypted, then after status 0 runs the given conversation
 * with RC4 on, keyed with KEY.
 */
public class LoopbackServer implements Closeable {

    public static final byte[] KEY = "0123456789abcdef".getBytes();
    public static final long KEY_ID = 0x1122334455667788L;

    public interface Conversation {
        void run(LoopbackServer server) throws Exception;
    }

    private final ServerSocket serverSocket;
    private final CloudObjSerializationStrategy strategy = new CloudObjSerializationStrategy();
    private final RC4Cipher rc4 = new RC4Cipher(KEY);
    private DataInputStream in;
    private OutputStream out;
    public volatile byte[] handshake;

    public LoopbackServer(int status, Conversation conversation) throws IOException {
        // Backlog 1 and a single accept, so the server takes one connection only.
        serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = serverSocket.accept()) {
                in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                handshake = readFrame();
                // The 17-byte answer holds the status byte at 0, the current time in 8 bytes from
                // index 1, and user 77 in 8 bytes from index 9.
                byte[] answer = new byte[17];
                answer[0] = (byte) status;
                Bits.set(answer, 1, System.currentTimeMillis(), 8);
                Bits.set(answer, 9, 77L, 8);
                // Packed as a command tuple of type 5, request 1, command 7, but written without
                // rc4.encode.
                writeFrame(command(5, 1, 7, new CloudObjBinary(answer)));
                if (status == 0) {
                    conversation.run(this);
                }
                // Blocks until the client sends another byte or closes, which keeps the socket
                // open after the conversation. Any exception in the thread ends it without a
                // report.
                in.read();
            } catch (Exception ignore) {
            }
        }).start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Next command from the client: {type, request id, command id, data}.
     */
    public CloudObjTuple receive() throws IOException {
        return (CloudObjTuple) strategy.unpack(rc4.decode(readFrame()));
    }

    public void send(long type, long requestId, long commandId, CloudObj data) throws Exception {
        writeFrame(rc4.encode(command(type, requestId, commandId, data)));
    }

    private byte[] command(long type, long requestId, long commandId, CloudObj data) throws Exception {
        return strategy.pack(new CloudObjTuple(new CloudObjLong(type), new CloudObjLong(requestId), new CloudObjLong(commandId), data));
    }

    private byte[] readFrame() throws IOException {
        // readUnsignedShort reads a big-endian 2-byte length, so a frame holds at most 65535
        // bytes. readFully then blocks until the whole payload has arrived.
        byte[] packet = new byte[in.readUnsignedShort()];
        in.readFully(packet);
        return packet;
    }

    private void writeFrame(byte[] packet) throws IOException {
        // The length goes out in 2 bytes through Bits.set ahead of the payload, and flush pushes
        // the whole frame to the client at once.
        out.write(Bits.set(new byte[2], 0, packet.length, 2));
        out.write(packet);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Closing the server socket makes a pending accept throw, which ends the thread. A socket
        // that was already accepted is closed by the thread's try-with-resources.
        serverSocket.close();
    }
}
