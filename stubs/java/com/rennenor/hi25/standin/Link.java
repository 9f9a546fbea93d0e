/*
 * Stand-in for the app server's end of one connector link (primary or resource): frames, the
 * handshake with its status codes, RC4 after it, pings, requests, error responses and pushes.
 */
package com.rennenor.hi25.standin;

import com.ralvilin.app.model.request.CommandBean;
import com.ralvilin.app.model.request.CommandRequestBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjTuple;
import com.ralvilin.cloud.objs.converter.impl.StrictCloudObjConverterFactory;
import com.ralvilin.cloud.objs.externalizable.converter.ExtConverterFactory;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.net.cloud.transport.CloudObjSerializationStrategy;
import com.ralvilin.net.transport.encryption.impl.RC4Cipher;
import com.ralvilin.util.Bits;
import com.ralvilin.videchat.model.AppVideoChatExternalizatorFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Wire codes as the client uses them: command types ClientRequest 0, ClientAsynchRequest 1,
 * ServerResponse 2, ServerErrorResponse 3, ServerRequest 4, System 5; system command ids 0 ping,
 * 1 pong, 7 handshake result. Handshake statuses: 0 ok, 2 wrong auth key, 3 unavailable, 4 app
 * version closed.
 */
class Link {

    private static final ExtConverterFactory CONVERTERS =
            new ExtConverterFactory(new StrictCloudObjConverterFactory(), new AppVideoChatExternalizatorFactory());

    private static final CloudObjSerializationStrategy STRATEGY = new CloudObjSerializationStrategy();

    private final Socket socket;
    private final State state;
    private DataInputStream in;
    private OutputStream out;
    /** RC4 keyed with the link's auth key, the client's own cipher. */
    private RC4Cipher cipher;
    private long pushId;
    /** The auth key of this link and whether it is a resource link (connector type 1). */
    long authKeyId;
    boolean resource;
    /** The locale whose texts this link subscribed to. */
    volatile String locale;

    Link(Socket socket, State state) {
        this.socket = socket;
        this.state = state;
    }

    void run() throws IOException {
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        try {
            if (handshake()) {
                while (true) {
                    received((CloudObjTuple) STRATEGY.unpack(cipher.decode(readFrame())));
                }
            }
        } finally {
            state.detach(this);
        }
    }

    /**
     * Reads u8 3, u16 encryption, u16 serialization, u8 1, u8 connector type, u16 commands
     * version, u64 auth key id, u8 n, version[n], client info; answers unencrypted.
     */
    private boolean handshake() throws IOException {
        byte[] h = readFrame();
        if (h.length < 18 || h[0] != 3) {
            return false;
        }
        resource = h[6] == 1;
        authKeyId = Bits.get(h, 9, 8);
        String version = new String(h, 18, h[17] & 0xFF);
        byte[] answer = new byte[17];
        byte[] key = state.authKey(authKeyId);
        cipher = key == null ? null : new RC4Cipher(key);
        answer[0] = (byte) (key == null ? 2 : state.isVersionClosed(version) ? 4 : 0);
        Bits.set(answer, 1, System.currentTimeMillis(), 8);
        Bits.set(answer, 9, answer[0] == 0 ? state.attach(this) : 0, 8);
        write(command(5, 0, 7, new CloudObjBinary(answer)), false);
        return answer[0] == 0;
    }

    private void received(CloudObjTuple command) throws IOException {
        long type = command.getLong(1);
        long rid = command.getLong(2);
        long cid = command.getLong(3);
        CloudObj data = command.element(4);
        if (type == 5) {
            if (cid == 0) {
                write(command(5, rid, 1, data), true);
            }
            return;
        }
        if (type != 0 && type != 1) {
            return;
        }
        Object reply;
        try {
            if (resource) {
                reply = state.resources.handle(authKeyId, (CloudObjTuple) data);
            } else {
                Object request = CONVERTERS.createFromConverter().fromCloudObj(null, data);
                reply = request instanceof CommandRequestBean
                        ? state.handle(this, (CommandRequestBean) request)
                        : State.error(ErrorExt.Type.validation, "bad_request");
            }
        } catch (Exception e) {
            reply = State.error(ErrorExt.Type.validation, "bad_request");
        }
        if (type == 0 && reply != null) {
            send(reply instanceof AppError ? 3 : 2, rid, cid, reply);
        }
    }

    /** A server push: ServerRequest under the bean's command id, from the server's own ids. */
    void push(CommandBean bean) {
        try {
            long id;
            synchronized (this) {
                id = ++pushId;
            }
            send(4, id, bean.getCommandId().getCommandId(), bean);
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignore) {
        }
    }

    private void send(long type, long rid, long cid, Object data) throws IOException {
        try {
            CloudObj obj = data instanceof CloudObj ? (CloudObj) data : CONVERTERS.createToConverter().toCloudObj(null, data);
            write(command(type, rid, cid, obj), true);
        } catch (CloudDecodeException e) {
            throw new IOException(e);
        }
    }

    private static CloudObj command(long type, long rid, long cid, CloudObj data) {
        return new CloudObjTuple(new CloudObjLong(type), new CloudObjLong(rid), new CloudObjLong(cid), data);
    }

    private byte[] readFrame() throws IOException {
        byte[] packet = new byte[in.readUnsignedShort()];
        in.readFully(packet);
        return packet;
    }

    private synchronized void write(CloudObj command, boolean encrypted) throws IOException {
        byte[] packet;
        try {
            packet = STRATEGY.pack(command);
        } catch (CloudDecodeException e) {
            throw new IOException(e);
        }
        if (encrypted) {
            packet = cipher.encode(packet);
        }
        out.write(Bits.set(new byte[2], 0, packet.length, 2));
        out.write(packet);
        out.flush();
    }
}
